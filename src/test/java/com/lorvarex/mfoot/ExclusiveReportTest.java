package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity;
import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExclusiveReportTest extends AppTest {

    @Test
    public void exclusiveReportShowsLengthWidthRatioAndFootType() throws Exception {
        MeasureService service = NetworkFactory.createService(MeasureService.class);
        String id = service.startMeasure2(12, 0, "").blockingFirst().getData().getMeasure_id();
        service.endMeasure_exclusive(1, id, "", "{\"footLength\":250,\"footWidth\":100}", 1, "", "1", "3", 2).blockingFirst();
        MyApplication.getApplication().setMeasure_id(id);

        ExclusiveReportActivity a = Robolectric.buildActivity(ExclusiveReportActivity.class).setup().get();
        TextView type = a.findViewById(R.id.tv_foot_type_title);
        await(() -> type.getText().toString().equals("脚型：罗马脚"));
        assertEquals("左脚：0.40", ((TextView) a.findViewById(R.id.foot_left_ratio)).getText().toString());
    }
}
