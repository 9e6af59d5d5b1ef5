/*
 * Checks the user's report list: three measurements are made, the list screen opens with the
 * current measure id cleared, and tapping the last of the three rows must start the simple report
 * screen with the first measurement's id set as the app's measure id.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity;
import com.lorvarex.mfoot.Ui.Mine.Report.ReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyReportsTest extends AppTest {

    @Test
    public void myReportsListTheUsersReportsAndOpenTheRightScreen() throws Exception {
        // Only this first measurement's id is kept, because the final assertion expects the row at
        // position 2 to carry it.
        String simple = measured(11, 250);
        measured(10, 245);
        ExclusiveReportTest.measuredExclusive();
        // Cleared so the last assertion can only pass if the row tap itself sets the id.
        MyApplication.getApplication().setMeasure_id("");
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3);
        // Laid out so findViewHolderForAdapterPosition returns a holder rather than null for
        // position 2.
        layout(rows);
        tap(rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.container));
        assertEquals(SimpleReportActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(simple, MyApplication.getApplication().getMeasure_id());
    }
}
