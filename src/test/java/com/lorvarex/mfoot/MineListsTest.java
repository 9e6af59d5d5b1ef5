/*
 * Checks the Mine tab's list and information screens against the test server: size tables, the
 * about page, support messages and invites. Each test builds its screen directly and waits with
 * await for data loaded asynchronously, then reads the views. Data a screen needs is first created
 * through other screens or helpers, such as sending a support message or recording a paid invited
 * friend.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerActivity;
import com.lorvarex.mfoot.Ui.Mine.AboutActivity;
import com.lorvarex.mfoot.Ui.Mine.Customer.CustomerDetailActivity;
import com.lorvarex.mfoot.Ui.Mine.Invite.InviteActivity;
import com.lorvarex.mfoot.Ui.Mine.Size.SizeActivity;
import com.lorvarex.mfoot.Ui.Web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The Mine tab's list and information screens, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineListsTest extends AppTest {


    @Test
    public void sizeTablesShowATabPerTable() throws Exception {
        SizeActivity a = Robolectric.buildActivity(SizeActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tab);
        // Tabs are added once the tables load, so the count is awaited; the server returns three
        // tables, and the first is the men's shoe sizes.
        await(() -> tabs.getTabCount() == 3);
        assertEquals("男鞋尺码", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() throws Exception {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version label shows the app version prefixed with "v".
        assertEquals("v3.3.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
        // The agreement link opens WebActivity, passing the agreement's URL in the FLAG_URL extra.
        tap(a.findViewById(R.id.tv_user_agreement));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example/static/cn/user-agreement.html", web.getStringExtra("FLAG_URL"));
    }

    @Test
    public void supportMessagesListWhatTheUserSent() throws Exception {
        CustomerActivity send = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        ((EditText) send.findViewById(R.id.et_content)).setText("尺码偏大");
        // Sending shows a dialog with an ensure button once the server accepts the message; the
        // wait ends only then, so the message is stored before the list is opened.
        tap(send.findViewById(R.id.tv_ensure));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure) != null);

        CustomerDetailActivity a = Robolectric.buildActivity(CustomerDetailActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv);
        // The support history then lists exactly the one message sent.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void invitesShowTheTotalAndEachFriendsDateAndMeasurements() throws Exception {
        // Records one invited friend who paid, so the invite screen has one row to show.
        invitedFriendPaid("13900000033", 12);
        InviteActivity a = Robolectric.buildActivity(InviteActivity.class).setup().get();
        TextView total = a.findViewById(R.id.tv_total);
        await(() -> total.getText().toString().equals("共邀请1人"));
        RecyclerView rows = a.findViewById(R.id.rv);
        // Rows exist only after the RecyclerView is laid out, so layout runs before asking for the
        // first view holder.
        layout(rows);
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // The friend's single paid measurement counts as one exclusive measurement and zero free
        // ones.
        assertEquals("专属测量1次", ((TextView) row.findViewById(R.id.tv_contet1)).getText().toString());
        assertEquals("免费测量0次", ((TextView) row.findViewById(R.id.tv_contet2)).getText().toString());
        // The invite time must be a full date and time in the form yyyy-MM-dd HH:mm:ss.
        assertTrue(((TextView) row.findViewById(R.id.tv_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
    }
}
