/*
 * Checks what the report screens show for measurements made in the test. Covered are the simple
 * report's left length and pending right foot, the detail screen's loading, failed and free views,
 * and where the simple report's feels-right and feels-wrong buttons lead, down to the support
 * screen with a prefilled message. The screens are built without extras, so they take the
 * measurement from the app's state, either set by measured or through setMeasure_id.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureResultNotOkActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureResultOkActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity;

import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reports made by the API stand-in from the foot the app measured. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest extends AppTest {



    @Test
    public void simpleReportShowsTheMeasuredFootAndAsksForTheOther() throws Exception {
        measured(11, 251.5f);
        SimpleReportActivity a = Robolectric.buildActivity(SimpleReportActivity.class).setup().get();
        TextView left = a.findViewById(R.id.tv_foot_left);
        // A length of 251.5 must come back with one decimal and the millimetre suffix.
        await(() -> left.getText().toString().equals("251.5毫米"));
        assertTrue(((TextView) a.findViewById(R.id.tv_foot_right)).getText().toString().equals("待测量"));
    }

    @Test
    public void aReportDetailWaitsWhileMeasuringAndExplainsAFailure() throws Exception {
        MeasureService service = NetworkFactory.createService(MeasureService.class);
        // The measurement is started but not ended, which leaves it in progress, so the detail
        // must show its loading view.
        String id = service.startMeasure2(12, 0, "").blockingFirst().getData().getMeasure_id();
        MyApplication.getApplication().setMeasure_id(id);
        reportDetailShowing(R.id.rloadingview);

        // Ending that same measurement with these arguments must switch the detail, when it is
        // shown again for the same id, to its failed view.
        service.endMeasure_exclusive(1, id, "", "{}", 1, "", "1", "3", 2).blockingFirst();
        reportDetailShowing(R.id.rfailedview);
    }

    @Test
    public void freeReportDetailShowsTheFreeView() throws Exception {
        measured(10, 238f);
        View free = reportDetailShowing(R.id.rfreeview).findViewById(R.id.rfreeview);
        // A length of 238 is read back as 23.8 cm, so the free view turns millimetres into
        // centimetres with one decimal.
        await(() -> ((TextView) free.findViewById(R.id.tv_length)).getText().toString().equals("左脚长：23.8cm"));
    }

    @Test
    public void aSimpleReportFeltRightOrWrongLeadsOnFromThere() throws Exception {
        measured(11, 251.5f);
        SimpleReportActivity a = Robolectric.buildActivity(SimpleReportActivity.class).setup().get();
        tap(a.findViewById(R.id.tv_feel_ok));
        // Screen a stays usable after starting the feel-ok screen, so the same activity is tapped
        // again for the other branch.
        next(a, MeasureResultOkActivity.class);
        tap(a.findViewById(R.id.tv_feel_not_ok));
        MeasureResultNotOkActivity notOk = next(a, MeasureResultNotOkActivity.class);
        tap(notOk.findViewById(R.id.tv_notok_helpme));
        Intent help = shadowOf(notOk).getNextStartedActivity();
        assertEquals(CustomerActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("感觉不准，帮忙分析一下原因", help.getStringExtra("FLAG_1"));
    }
}
