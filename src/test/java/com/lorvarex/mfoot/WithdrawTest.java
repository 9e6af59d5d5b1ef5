/*
 * Tests the withdrawal flow from the rewards screen to the history screen. A paid invitation
 * leaves 0.99 withdrawable. The test then opens the withdraw form, picks a bank account and first
 * asks for 10, which is refused with a toast while the form stays open. A second request for 0.50
 * closes the form with RESULT_OK. The history screen must then show one record, 0.50 taken today,
 * 0.49 left, and a first row of -0.50 still being applied for. Values that appear later are polled
 * with await, and tap and next move from one screen to the next.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvarex.mfoot.Ui.Mine.Reward.RewardActivity;
import com.lorvarex.mfoot.Ui.Mine.WithDraw.WithdrawActivity;
import com.lorvarex.mfoot.Ui.Mine.WithDrawDetail.WithDrawDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTest extends AppTest {

    @Test
    public void aWithdrawalWithinTheRewardsIsTakenAndShowsInTheHistory() throws Exception {
        // Sets up an invited friend's payment through the AppTest helper; the rewards screen must
        // show 0.99 afterwards, and every amount below is checked against that figure.
        invitedFriendPaid("13900000032", 11);
        RewardActivity rewards = Robolectric.buildActivity(RewardActivity.class).setup().get();
        // The figure is filled in after the screen starts, so the test polls until it reads 0.99
        // before tapping withdraw.
        await(() -> "0.99".equals(((TextView) rewards.findViewById(R.id.tv_withdrawmoney)).getText().toString()));
        tap(rewards.findViewById(R.id.tv_withdraw));
        WithdrawActivity a = next(rewards, WithdrawActivity.class);
        ((EditText) a.findViewById(R.id.et_money)).setText("10");
        // Opens the account-type dialog; tapping its bank entry must set the label to the
        // withdraw_bank string.
        tap(a.findViewById(R.id.tv_accounttype));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_bank));
        assertEquals(a.getString(R.string.withdraw_bank), ((TextView) a.findViewById(R.id.tv_accounttype)).getText().toString());
        ((EditText) a.findViewById(R.id.tv_accounttel)).setText("6222020000000000");
        // 10 is more than the 0.99 available, so the confirm must be refused with the
        // insufficient-balance toast and the form must stay open.
        tap(a.findViewById(R.id.tv_ensure));
        await(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.et_money)).setText("0.50");
        tap(a.findViewById(R.id.tv_ensure));
        // 0.50 fits within 0.99, so this time the form must finish.
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        tap(a.findViewById(R.id.tv_his));
        WithDrawDetailActivity history = next(a, WithDrawDetailActivity.class);
        // The total line is built from the same total_common resource with a count of one record.
        await(() -> String.format(history.getString(R.string.total_common), "1")
                .equals(((TextView) history.findViewById(R.id.tv_total)).getText().toString()));
        assertEquals("0.50", ((TextView) history.findViewById(R.id.tv_todaymoney)).getText().toString());
        // 0.99 available minus the 0.50 just requested leaves 0.49.
        assertEquals("0.49", ((TextView) history.findViewById(R.id.tv_withdrawmoney)).getText().toString());
        RecyclerView rows = history.findViewById(R.id.rv);
        // RecyclerView creates view holders only during layout; without this,
        // findViewHolderForAdapterPosition would return null.
        layout(rows);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The single record shows the amount as negative and its status as still applying.
        assertEquals("-0.50", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(a.getString(R.string.withdraw_applying), ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }
}
