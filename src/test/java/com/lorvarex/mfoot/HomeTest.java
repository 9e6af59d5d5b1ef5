package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hl.mushroomcredit.Exception.ExceptionActivity;
import com.lorvarex.mfoot.Base.Api.CustomService;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Exception.CrashHandler;
import com.lorvarex.mfoot.Ui.Main.Customer.CustomerActivity;
import com.lorvarex.mfoot.Ui.Main.FootList.FootListActivity;
import com.lorvarex.mfoot.Ui.Main.Main.ViewHolder.BannerViewHolder;
import com.lorvarex.mfoot.Ui.Main.Measure3.report.SimpleReportActivity;
import com.lorvarex.mfoot.Ui.Main.Message.MessageActivity;
import com.lorvarex.mfoot.Ui.Main.Report.ReportDetailActivity;
import com.lorvarex.mfoot.Ui.MainActivity;
import com.lorvarex.mfoot.Ui.Web.WebActivity;
import com.lorvarex.mfoot.Ui.Web.WebType;
import com.network.NetworkFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {



    /** A newly opened home screen, on the screen, once its feed has its eight rows, laid out. */
    private static MainActivity filledHome() throws InterruptedException {
        // visible() attaches the window, so the isShown checks made on rows can come out true.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView feed = home.findViewById(R.id.rv);
        await(() -> feed.getAdapter() != null && feed.getAdapter().getItemCount() == 8);
        // A RecyclerView makes row views only when laid out; without this,
        // findViewHolderForAdapterPosition would find no holder.
        layout(feed);
        return home;
    }

    @Test
    public void bannerTapOpensThatBannersLink() throws Exception {
        MainActivity home = filledHome();
        RecyclerView feed = home.findViewById(R.id.rv);
        // Position 0 is the banner row, and the banner's first child is the ViewPager that holds
        // the pages.
        ViewPager pages = (ViewPager) ((ViewGroup) ((BannerViewHolder) feed.findViewHolderForAdapterPosition(0)).banner).getChildAt(0);
        // The first page's link reaches the web screen in the FLAG_URL extra.
        tap(pages.getChildAt(0));
        assertEquals("http://app.example:39831/static/cn/measure.html", shadowOf(home).getNextStartedActivity().getStringExtra("FLAG_URL"));
        // Page 1 is made current at once, without scrolling, before its view is tapped.
        pages.setCurrentItem(1, false);
        tap(pages.getChildAt(1));
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.example:39831/static/cn/size.html", web.getStringExtra("FLAG_URL"));
    }

    /** The same-foot row of a newly opened home screen. */
    private static View sameFootRow() throws InterruptedException {
        return ((RecyclerView) filledHome().findViewById(R.id.rv)).findViewHolderForAdapterPosition(3).itemView;
    }

    @Test
    public void sameFootRowListsOtherUsersWithTheUsersFootCodeInPlaceOfItsEmptyText() throws Exception {
        // With only the user's own 441 mm measurement, the row has no one to list and shows the
        // no_fate text.
        measured(11, 441);
        Robolectric.buildActivity(MainActivity.class).setup(); // the first home screen shows what the start loaded
        View alone = sameFootRow();
        assertTrue(alone.findViewById(R.id.tv_content1).isShown());
        assertEquals(alone.getContext().getString(R.string.no_fate), ((TextView) alone.findViewById(R.id.tv_content1)).getText().toString());

        // Another user's 442 mm measurement then fills the row's list with one entry, and the
        // empty text and tv_ensure are hidden.
        measuredByAnotherUser(11, 442);
        View row = sameFootRow();
        assertEquals(1, ((RecyclerView) row.findViewById(R.id.rv)).getAdapter().getItemCount());
        assertFalse(row.findViewById(R.id.tv_content1).isShown());
        assertFalse(row.findViewById(R.id.tv_ensure).isShown());
    }

    @Test
    public void messagesListAndATapOpensTheReport() throws Exception {
        String id = measured(11, 251);
        // The current measurement is cleared, so the check below proves that the message tap set
        // it again.
        MyApplication.getApplication().setMeasure_id("");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv);
        await(() -> list.getAdapter().getItemCount() == 2);
        layout(list);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("报告已生成", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_point).getVisibility());
        // Tapping the message opens the simple report and makes its measurement current.
        tap(first.findViewById(R.id.container));
        assertEquals(SimpleReportActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, MyApplication.getApplication().getMeasure_id());

        // Listed once, the messages are read: no mark, and no count on the home screen.
        MessageActivity again = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView read = again.findViewById(R.id.rv);
        await(() -> read.getAdapter().getItemCount() == 2);
        layout(read);
        // A read message hides its mark as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, read.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_point).getVisibility());
        Robolectric.buildActivity(MainActivity.class).setup(); // the first home screen shows what the start loaded
        // GONE on tv_msgnum means the home screen shows no unread count.
        assertEquals(View.GONE, filledHome().findViewById(R.id.tv_msgnum).getVisibility());
    }

    @Test
    public void leaderboardHighlightsTheUsersOwnRow() throws Exception {
        // Four simple measurements of 300 to 303 mm give the leaderboard rows.
        for (int i = 0; i < 4; i++) {
            measured(11, 300 + i);
        }
        FootListActivity a = Robolectric.buildActivity(FootListActivity.class).setup().visible().get();
        // The leaderboard builds four fragment pages, and the test uses the first page's list.
        await(() -> a.getSupportFragmentManager().getFragments().size() == 4);
        RecyclerView rows = a.getSupportFragmentManager().getFragments().get(0).requireView().findViewById(R.id.rv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        layout(rows);
        View own = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container);
        // The user's own row is first and has the lightblue background.
        assertEquals(a.getResources().getColor(R.color.lightblue), ((ColorDrawable) own.getBackground()).getColor());
        tap(own);
        ReportDetailActivity report = next(a, ReportDetailActivity.class);
        // Tapping it opens the report detail; the test waits until the exclusive view's tv1 has
        // text, which shows the report loaded.
        await(() -> ((TextView) report.findViewById(R.id.rexclusiveview).findViewById(R.id.tv1)).getText().length() > 0);
    }

    @Test
    public void webPageShowsTheExampleTheServerGives() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start intent is captured and built the way the system would build it.
        WebActivity.Companion.start(home, WebType.Companion.getExample_Measure());
        Intent intent = shadowOf(home).getNextStartedActivity();
        WebActivity a = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webview);
        // The page arrives as HTML data, not a URL, so the test waits for the last loaded data and
        // checks it for 测量说明.
        await(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("测量说明"));
    }

    @Test
    public void contactSupportSendsTheMessageAndTheDialogClosesTheScreen() throws Exception {
        CustomerActivity a = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("鞋码不准");
        tap(a.findViewById(R.id.tv_ensure));
        // After the send, a confirm dialog appears; the test waits for it by its tv_ensure.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure));
        // Confirming the dialog finishes the screen.
        assertTrue(a.isFinishing());
        assertEquals("鞋码不准", NetworkFactory.createService(CustomService.class).getCusomterList(1)
                .blockingFirst().getData().data.get(0).getContent());
    }

    @Test
    public void crashOpensTheCrashScreenWhoseButtonsWork() throws Exception {
        // Calling the handler directly, as a dying thread would, makes the application start the
        // crash screen.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent crash = shadowOf(MyApplication.getApplication()).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), crash.getComponent().getClassName());
        ExceptionActivity a = Robolectric.buildActivity(ExceptionActivity.class, crash).setup().get();
        // The crash screen shows the exception's message.
        assertTrue(((TextView) a.findViewById(R.id.txt_content)).getText().toString().contains("boom"));
        tap(a.findViewById(R.id.txt_restart));
        // Restart opens the home screen, and exit finishes the crash screen.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        tap(a.findViewById(R.id.txt_exit));
        assertTrue(a.isFinishing());
    }
}
