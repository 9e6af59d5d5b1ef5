/*
 * Posts a comment on a report through the comment screen, then checks that the user's comment list
 * holds it with both grades. A simple measurement of 245 mm is ended first and made current, so
 * the screen has a report to comment on.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Bean.CommentBean;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Main.Report.CommentReport.CommentReportActivity;
import com.lorvarex.mfoot.Ui.Mine.Comment.CommentAdatper;
import com.lorvarex.mfoot.Ui.Mine.Comment.CommentListActivity;
import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentTest extends AppTest {


    @Test
    public void commentOnAReportIsPostedAndListedUnderMyComments() throws Exception {
        MeasureService service = NetworkFactory.createService(MeasureService.class);
        // Type 11 is a simple measurement; these steps match the base class's measured(11, 245).
        String id = service.startMeasure2(11, 0, "").blockingFirst().getData().getMeasure_id();
        service.endMeasure_simple(1, id, "", "{\"footLength\":245}", 1, "", "1", "3").blockingFirst();
        MyApplication.getApplication().setMeasure_id(id);

        // The screen reads its inputs from a bundle under TAG_BUNDLE; FLAG_1 and FLAG_2 are passed
        // with these values as they stand.
        Bundle bundle = new Bundle();
        bundle.putString("FLAG_1", "9.90");
        bundle.putBoolean("FLAG_2", false);
        CommentReportActivity a = Robolectric.buildActivity(CommentReportActivity.class,
                new Intent().putExtra("TAG_BUNDLE", bundle)).setup().get();
        ((EditText) a.findViewById(R.id.edit_comment)).setText("很准");
        tap(a.findViewById(R.id.tv_ensure));
        // The screen finishes only after the post, so the test waits until it is finishing before
        // it reads the result code.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv);
        // The list loads after setup, so the test waits for exactly one row, the comment just
        // posted.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        // Both rating bars were left at the five stars they show.
        CommentBean posted = ((CommentAdatper) rows.getAdapter()).getData().get(0);
        assertEquals(5, posted.getGrade_a());
        assertEquals(5, posted.getGrade_b());
    }
}
