/*
 * Tests the exclusive (type 12) report screens: the plain report, the report detail with its
 * sharing, tag dialogs and size page, and the detail with only one foot measured.
 * measuredExclusive ends a left-foot measurement of 250 by 100 mm and makes it current. Each test
 * starts from that measurement, and the detail tests open it through the base class's
 * reportDetailShowing.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Api.ReportService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.report.ExclusiveReportActivity;
import com.lorvarex.mfoot.Ui.Main.Report.FootFit.FootFitActivity2;
import com.lorvarex.mfoot.Ui.Main.Report.FootReportFitSizeDialog;
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity;
import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExclusiveReportTest extends AppTest {

    /** An exclusive measurement of the left foot, 250 x 100 mm, a Roman foot; it becomes current. */
    static String measuredExclusive() {
        MeasureService service = NetworkFactory.createService(MeasureService.class);
        String id = service.startMeasure2(12, 0, "").blockingFirst().getData().getMeasure_id();
        // The JSON gives the length and width the report divides: 100 / 250 gives the 0.40 ratio
        // checked below.
        service.endMeasure_exclusive(1, id, "", "{\"footLength\":250,\"footWidth\":100}", 1, "", "1", "3", 2).blockingFirst();
        MyApplication.getApplication().setMeasure_id(id);
        return id;
    }

    @Test
    public void exclusiveReportShowsLengthWidthRatioAndFootType() throws Exception {
        measuredExclusive();

        ExclusiveReportActivity a = Robolectric.buildActivity(ExclusiveReportActivity.class).setup().get();
        TextView type = a.findViewById(R.id.tv_foot_type_title);
        // The title is filled only once the report has loaded, so the test waits for it before it
        // reads the ratio.
        await(() -> type.getText().toString().equals("脚型：罗马脚"));
        assertEquals("左脚：0.40", ((TextView) a.findViewById(R.id.foot_left_ratio)).getText().toString());
        tap(a.findViewById(R.id.tv_next));
        // Next leads from the report to the measurement preparation screen.
        assertEquals(MeasurePrepareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aReportDetailIsSharedOnlyWhileOpenItsTagsExplainThemselvesAndItsSizeFitsTheLongerFoot() throws Exception {
        String id = measuredExclusive();
        // Ending the same measurement for foot 2 adds a second foot, 252 by 101 mm, which is
        // longer than the left one.
        NetworkFactory.createService(MeasureService.class)
                .endMeasure_exclusive(2, id, "", "{\"footLength\":252,\"footWidth\":101}", 1, "", "1", "3", 2).blockingFirst();
        // The test waits until the detail shows its exclusive view before using it.
        ReportDetailActivity a = reportDetailShowing(R.id.rexclusiveview);
        View report = a.findViewById(R.id.rexclusiveview);
        tap(report.findViewById(R.id.tv_share));
        // While the report is open, a share tap raises no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // tv_open closes the report; the test polls the server until the report's show field reads
        // "0".
        tap(report.findViewById(R.id.tv_open));
        ReportService reports = NetworkFactory.createService(ReportService.class);
        await(() -> "0".equals(reports.getReportOne(id).blockingFirst().getData().getShow()));
        // The screen reloads the report once it is closed; a share tap after that is refused.
        for (int i = 0; i < 10 && !a.getString(R.string.report_share).equals(ShadowToast.getTextOfLatestToast()); i++) {
            tap(report.findViewById(R.id.tv_share));
        }
        // The loop above allows up to ten share taps, because the reload can reach the screen
        // after several taps; the latest toast must be the refusal.
        assertEquals(a.getString(R.string.report_share), ShadowToast.getTextOfLatestToast());

        tap(report.findViewById(R.id.tv2));
        // tv2's dialog shows the left length, 250.0, formatted with the mm string.
        assertEquals(String.format(a.getString(R.string.mm), "250.0"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_length_left)).getText().toString());
        tap(report.findViewById(R.id.tv3));
        // tv3 opens the fit size dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof FootReportFitSizeDialog);
        tap(report.findViewById(R.id.tv4));
        // tv4's dialog title names the Roman foot type, and the title is shown.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString().contains("罗马脚"));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title).isShown());
        ShadowDialog.getLatestDialog().dismiss();

        tap(report.findViewById(R.id.tv_fit));
        FootFitActivity2 sizes = next(a, FootFitActivity2.class);
        // The size page gives 255 on the Chinese standard, fitting the 252 mm right foot, the
        // longer of the two.
        assertEquals("255", ((TextView) sizes.findViewById(R.id.tv_cn_standard)).getText().toString());
    }

    @Test
    public void withOneFootMeasuredTheFootCodeAndFitTagsOpen() throws Exception {
        measuredExclusive();
        View report = reportDetailShowing(R.id.rexclusiveview).findViewById(R.id.rexclusiveview);
        // tv3 gets its text only when the report loads, so the test waits for that before tapping
        // any tag.
        await(() -> ((TextView) report.findViewById(R.id.tv3)).getText().length() > 0);
        tap(report.findViewById(R.id.tv1));
        // With one foot measured, tv1's dialog opens with its content shown.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content).isShown());
        ShadowDialog.getLatestDialog().dismiss();
        tap(report.findViewById(R.id.tv3));
        // tv3's dialog gives the left foot's length, 250.0mm.
        assertEquals("250.0mm", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }
}
