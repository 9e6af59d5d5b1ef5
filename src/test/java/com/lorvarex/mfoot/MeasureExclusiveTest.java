/*
 * Opens the exclusive measurement page from the leaderboard's "measure now" link and checks that
 * its bottom bar shows the price loaded from the server. The leaderboard's started intent is
 * reused to build the page, so the page receives the same extras it would get in the app.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvarex.mfoot.Ui.Main.FootList.FootListActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasureExclusive.MeasureExclusiveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older exclusive page, opened from the leaderboard's "measure now". */
@RunWith(RobolectricTestRunner.class)
public class MeasureExclusiveTest extends AppTest {


    @Test
    public void leaderboardMeasureNowShowsTheServersPrice() throws Exception {
        FootListActivity board = Robolectric.buildActivity(FootListActivity.class).setup().get();
        // Tapping "measure now" only queues an intent; the page is then built from that intent so
        // it gets the same extras.
        tap(board.findViewById(R.id.tv_measurenow));
        Intent intent = shadowOf(board).getNextStartedActivity();
        assertEquals(MeasureExclusiveActivity.class.getName(), intent.getComponent().getClassName());
        MeasureExclusiveActivity a = Robolectric.buildActivity(MeasureExclusiveActivity.class, intent).setup().get();
        View bottom = a.findViewById(R.id.meview);
        // The price is loaded asynchronously, so await polls until the total reads ¥9.90, the
        // price the server returns.
        await(() -> "¥9.90".equals(((TextView) bottom.findViewById(R.id.tv_pricetotal)).getText().toString()));
        // The bottom bar carrying the price must be visible once the price is shown.
        assertEquals(View.VISIBLE, bottom.getVisibility());
    }
}
