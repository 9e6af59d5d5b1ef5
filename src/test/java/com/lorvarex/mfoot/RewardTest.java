/*
 * Checks the reward screen after an invited friend's order is paid. The withdrawable and today
 * totals must both read 0.99 with one reward row. Picking day 1 on the start-date calendar must
 * close the dialog and rewrite the start date to the first of its month.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvarex.mfoot.Ui.Mine.Reward.RewardActivity;
import com.othershe.calendarview.weiget.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RewardTest extends AppTest {


    /**
     * Depth-first search of the view tree: a child group is searched fully before its later
     * siblings, and the first leaf TextView whose text equals the given string wins. When nothing
     * matches, null is returned and tap would then fail.
     */
    private static TextView day(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                TextView found = day((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            } else if (child instanceof TextView && ((TextView) child).getText().toString().equals(text)) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void anInvitedFriendsPaidOrderIsRewardedAndTheStartDateIsPickedOnTheCalendar() throws Exception {
        invitedFriendPaid("13900000031", 11);
        RewardActivity a = Robolectric.buildActivity(RewardActivity.class).setup().get();
        TextView withdrawable = a.findViewById(R.id.tv_withdrawmoney);
        await(() -> withdrawable.getText().toString().equals("0.99"));
        assertEquals("0.99", ((TextView) a.findViewById(R.id.tv_todaymoney)).getText().toString());
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.rv)).getAdapter().getItemCount());

        // The old date is split on dashes so the expected text can reuse its year and month.
        // Integer.parseInt drops a leading zero, so a month shown as 03 is expected back as 3.
        String[] start = ((TextView) a.findViewById(R.id.tv_timestart)).getText().toString().split("-");
        tap(a.findViewById(R.id.tv_timestart));
        Dialog dialog = ShadowDialog.getLatestDialog();
        CalendarView calendar = dialog.findViewById(R.id.calendarView);
        // Only the calendar view is searched, so other texts in the dialog cannot match the 1.
        tap(day(calendar, "1"));
        // Picking a day must close the dialog by itself, with no confirm button tapped.
        assertFalse(dialog.isShowing());
        assertEquals(start[0] + "-" + Integer.parseInt(start[1]) + "-1",
                ((TextView) a.findViewById(R.id.tv_timestart)).getText().toString());
    }
}
