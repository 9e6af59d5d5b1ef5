package com.lorvarex.mfoot;

import android.view.View;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Tool.Util.LoginUtil;
import com.network.NetworkFactory;

import org.junit.Before;
import org.junit.BeforeClass;

/** The app as its tests start it: the server stand-ins run and the start's anonymous login has finished. */
public abstract class AppTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.api();
    }

    @Before
    public void anonymousStart() throws Exception {
        Servers.await(() -> LoginUtil.Companion.isLogin());
    }

    /** A measurement of the left foot of the given type, ended as the measuring screens end it; it becomes current. */
    protected static String measured(int type, float footLength) {
        MeasureService service = NetworkFactory.createService(MeasureService.class);
        String id = service.startMeasure2(type, 0, "").blockingFirst().getData().getMeasure_id();
        service.endMeasure_simple(1, id, "", "{\"footLength\":" + footLength + "}", 1, "", "1", "3").blockingFirst();
        MyApplication.getApplication().setMeasure_id(id);
        return id;
    }

    /** Lays a view out on a 1080 x 1920 screen, so its list rows exist. */
    protected static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
