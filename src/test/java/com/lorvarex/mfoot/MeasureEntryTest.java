/*
 * Follows the measurement entry screen and the pay screen it leads to, while the measurement is
 * locked and after it is unlocked. One helper reaches the pay screen for the simple measurement
 * through MeasureEntryActivity.enterSimpleMeasure, and another picks a payment radio button and
 * taps pay. The tests then check four outcomes: the block handed to the pay screen, the
 * unlock-first toast, the WeChat toast, and a paid week block that makes the user VIP. In the VIP
 * case a later entry skips paying and goes straight to the prepare screen.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorvarex.mfoot.Base.Api.CommentService;
import com.lorvarex.mfoot.Tool.Util.LoginUtil;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureEntryActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.MeasureIntroduceUnlockActivity;
import com.lorvarex.mfoot.Ui.Main.Measure3.Pay.MeasurePayActivity;
import com.lorvarex.mfoot.Ui.MainActivity;

import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MeasureEntryTest extends AppTest {


    @Test
    public void whileLockedTheEntryOffersOnlyTheUnlockChallenge() throws Exception {
        // The home screen's image is the way into the measurement entry; the started intent is
        // checked before the entry screen is built from it.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.imageview));
        Intent entryIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MeasureEntryActivity.class.getName(), entryIntent.getComponent().getClassName());
        MeasureEntryActivity entry = Robolectric.buildActivity(MeasureEntryActivity.class, entryIntent).setup().get();
        // While locked, the simple button is only hidden (INVISIBLE, still taking space) and the
        // exclusive button is removed (GONE); only the unlock label is offered.
        assertEquals(android.view.View.INVISIBLE, entry.findViewById(R.id.button_simple).getVisibility());
        assertEquals(android.view.View.GONE, entry.findViewById(R.id.button_exclusive).getVisibility());
        assertEquals(entry.getString(R.string.unlock_measure),
                ((android.widget.TextView) entry.findViewById(R.id.container_unlock)).getText().toString());
        // The expected comment total is read from the same server the screen queries, so the
        // assertion does not hard-code a count.
        Object total = NetworkFactory.createService(CommentService.class).getCommentAll(1, 1).blockingFirst().getData().total;
        // The total arrives asynchronously, so await polls until the label equals the formatted
        // total_common string.
        await(() -> String.format(entry.getString(R.string.total_common), total)
                .equals(((android.widget.TextView) entry.findViewById(R.id.tv_comment_total)).getText().toString()));
        // The unlock button leads to the unlock introduction screen, not to payment.
        tap(entry.findViewById(R.id.button_unlock));
        assertEquals(MeasureIntroduceUnlockActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    /** The simple measurement as the report screens offer it, for a user who is not VIP. */
    private static MeasurePayActivity payScreenForSimpleMeasure() throws Exception {
        // Built fresh on each call, so every test starts from its own home screen and its own pay
        // screen.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeasureEntryActivity.Companion.enterSimpleMeasure(home);
        Intent payIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(MeasurePayActivity.class.getName(), payIntent.getComponent().getClassName());
        // The bundle under TAG_BUNDLE carries FLAG_1 as an int; 1 is the block the simple
        // measurement selects.
        assertEquals(1, payIntent.getBundleExtra("TAG_BUNDLE").getInt("FLAG_1"));
        MeasurePayActivity pay = Robolectric.buildActivity(MeasurePayActivity.class, payIntent).setup().get();
        // Waits until the pay button shows the price fetched from the server, so the caller never
        // taps pay before the price is loaded.
        await(() -> ((android.widget.TextView) pay.findViewById(R.id.tv_pay)).getText().toString().contains("9.90"));
        return pay;
    }

    /** Picks the way to pay and pays. */
    private static void payWith(MeasurePayActivity pay, int way) throws Exception {
        // The payment way is chosen before pay is tapped; way is the id of a radio button such as
        // R.id.radio_ali or R.id.radio_wx.
        tap(pay.findViewById(way));
        tap(pay.findViewById(R.id.tv_pay));
    }

    @Test
    public void theChosenBlockReachesThePayScreenWithItsPrice() throws Exception {
        MeasurePayActivity pay = payScreenForSimpleMeasure();
        // The block chosen on the entry side must match the block the pay screen holds, here 1.
        assertEquals(pay.getPayBlock(), 1);
    }

    @Test
    public void payingWhileLockedAsksToUnlockFirstAndPaysNothing() throws Exception {
        MeasurePayActivity pay = payScreenForSimpleMeasure();
        payWith(pay, R.id.radio_ali);
        // A locked measurement stops at a toast asking to unlock first, and no payment screen or
        // result screen is started.
        await(() -> pay.getString(R.string.unlock_first).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void onceUnlockedWeChatPayReportsItCannotPayHere() throws Exception {
        // Puts the app into the unlocked state before the pay screen is built, so paying gets past
        // the unlock check.
        UnlockChallengeTest.unlocked();
        MeasurePayActivity pay = payScreenForSimpleMeasure();
        payWith(pay, R.id.radio_wx);
        // With WeChat chosen, the toast asks to install WeChat and nothing is started.
        await(() -> pay.getString(R.string.install_wx).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    @Config(shadows = OrderPayTest.PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void aPaidWeekBlockMakesTheUserVipWhoThenSkipsPay() throws Exception {
        UnlockChallengeTest.unlocked();
        MeasurePayActivity pay = payScreenForSimpleMeasure();
        // Switches from the default block to block_2 before paying.
        tap(pay.findViewById(R.id.block_2));
        payWith(pay, R.id.radio_ali);
        // The payment result arrives asynchronously; peek leaves the intent queued, so the next
        // line can still take it.
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(MeasurePrepareActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // A paid week block marks the user as VIP.
        assertTrue(LoginUtil.Companion.isVip(pay));

        // A fresh entry for a VIP user skips the pay screen and starts the prepare screen
        // directly.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeasureEntryActivity.Companion.enterSimpleMeasure(home);
        assertEquals(MeasurePrepareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
