/*
 * Checks three report sub-screens. The photo screen is started with four URLs, two of them empty,
 * and must list only the two non-empty ones, captioning the second. After a measurement, the
 * brand-fit screen must list one brand row and show its category text. The same-foot screen, given
 * a foot code and the user's own measurement, must list only other users' reports, and tapping the
 * first row must open a report detail that fills in.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvarex.mfoot.Base.Bean.FootFateBean;
import com.lorvarex.mfoot.Tool.Util.LoginUtil;
import com.lorvarex.mfoot.Ui.Main.Report.FootFit.FootFitActivity;
import com.lorvarex.mfoot.Ui.Main.Report.FootSame.FootSameActivity;
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity;
import com.lorvarex.mfoot.Ui.Main.Report.ReportImg.ReportImgActivity;
import com.lorvarex.mfoot.Ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The report's photos, brand fit and same-foot people. */
@RunWith(RobolectricTestRunner.class)
public class ReportPartsTest extends AppTest {




    @Test
    public void reportPhotosAreCaptionedAndEmptyOnesLeftOut() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Two of the four URLs are empty, so the asserted count of 2 means empty entries are
        // dropped rather than shown blank.
        ReportImgActivity.Companion.start(home, "http://images.example:39831/images/a.png", "", "http://images.example:39831/images/b.png", "");
        // start only queues an intent on home, and the photo screen is built from that intent so
        // it receives the same extras.
        ReportImgActivity a = Robolectric.buildActivity(ReportImgActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv);
        assertEquals(2, rows.getAdapter().getItemCount());
        layout(rows);
        assertEquals("右脚正面图", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void brandFitListsTheServersBrandsForTheSize() throws Exception {
        // A measurement is made first so the screen has a size to look brands up for.
        measured(11, 262);
        FootFitActivity a = Robolectric.buildActivity(FootFitActivity.class, new Intent().putExtra("FLAG_1", true)).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1);
        assertEquals("运动鞋", ((TextView) a.findViewById(R.id.tv1)).getText().toString());
    }

    @Test
    public void sameFootPeopleShareTheFootCode() throws Exception {
        // Another user's measurement gives the list someone to show, and the user's own
        // measurements made next must never appear in it.
        measuredByAnotherUser(11, 233);
        measured(11, 231);
        String mine = measured(11, 234);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FootSameActivity.Companion.start(home, "235", mine);
        FootSameActivity a = Robolectric.buildActivity(FootSameActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView rows = a.findViewById(R.id.rv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 1);
        // getData is the adapter's backing list, so each row's bean can be checked against the
        // logged-in user id.
        for (Object row : ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData()) {
            assertNotEquals(LoginUtil.Companion.getUserId(), String.valueOf(((FootFateBean) row).getUser_id()));
        }
        // Another user's report opens filled.
        layout(rows);
        tap(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container));
        ReportDetailActivity report = next(a, ReportDetailActivity.class);
        // The detail fills in asynchronously after it starts, so the test waits for text inside
        // its exclusive view.
        await(() -> ((TextView) report.findViewById(R.id.rexclusiveview).findViewById(R.id.tv1)).getText().length() > 0);
    }
}
