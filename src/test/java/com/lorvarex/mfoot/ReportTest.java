package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Tool.Util.LoginUtil;
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity;
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity;
import com.lorvarex.mfoot.Ui.MainActivity;
import com.network.NetworkFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reports made by the API stand-in from the foot the app measured. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void servers() throws Exception {
        Servers.api();
    }

    @Before
    public void anonymousStart() throws Exception {
        await(() -> LoginUtil.Companion.isLogin());
    }

    /** A measurement of the left foot of the given type, as the measuring screens end it. */
    private static String measured(int type, float footLength) {
        MeasureService service = NetworkFactory.createService(MeasureService.class);
        String id = service.startMeasure2(type, 0, "").blockingFirst().getData().getMeasure_id();
        service.endMeasure_simple(1, id, "", "{\"footLength\":" + footLength + "}", 1, "", "1", "3").blockingFirst();
        MyApplication.getApplication().setMeasure_id(id);
        return id;
    }

    @Test
    public void simpleReportShowsTheMeasuredFootAndAsksForTheOther() throws Exception {
        measured(11, 251.5f);
        SimpleReportActivity a = Robolectric.buildActivity(SimpleReportActivity.class).setup().get();
        TextView left = a.findViewById(R.id.tv_foot_left);
        await(() -> left.getText().toString().equals("251.5毫米"));
        assertTrue(((TextView) a.findViewById(R.id.tv_foot_right)).getText().toString().equals("待测量"));
    }

    @Test
    public void freeReportDetailShowsTheFreeView() throws Exception {
        measured(10, 240f);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReportDetailActivity.Companion.start(home, true, false, false);
        ReportDetailActivity a = Robolectric.buildActivity(ReportDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        View free = a.findViewById(R.id.rfreeview);
        await(() -> free.getVisibility() == View.VISIBLE);
    }
}
