/*
 * Tests the Mine tab's profile editing, the order list with its cancel, pay, refund, report and
 * comment actions, the FAQ, and the measurement log. Each test first creates its data on the test
 * server, through the services or helpers such as Servers.paid and measured, then drives the
 * screens and checks both the views and what the server stored. row and orderTab locate rows after
 * layout and the tab fragments, and await covers every result that arrives asynchronously.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Api.MineService;
import com.lorvarex.mfoot.Base.Api.MyOderService;
import com.lorvarex.mfoot.Base.Api.UserDataService;
import com.lorvarex.mfoot.Base.Bean.MeasureStartBean;
import com.lorvarex.mfoot.Base.Bean.UserInfo;
import com.lorvarex.mfoot.Base.Common.MyApplication;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePay.MeasurePayActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity;
import com.lorvarex.mfoot.Ui.Login.Register.BindMobileActivity;
import com.lorvarex.mfoot.Ui.MainActivity;
import com.lorvarex.mfoot.Ui.Mine.MyOrder.MyOrderActivity;
import com.lorvarex.mfoot.Ui.Mine.OrderDetail.OrderDetailActivity;
import com.lorvarex.mfoot.Ui.Mine.OrderRefund.OrderRefundActivity;
import com.lorvarex.mfoot.Ui.Mine.Problem.NormalProblemActivity;
import com.lorvarex.mfoot.Ui.Mine.Problem.ProblemDetailActivity;
import com.lorvarex.mfoot.Ui.Mine.UserData.UserDataActivity;
import com.network.NetworkFactory;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;


/**
 * Each test begins from the state AppTest prepares, then creates the orders, profile or
 * measurements it needs on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends AppTest {

    /**
     * Lays the list out first, because findViewHolderForAdapterPosition returns null for rows that
     * have not been bound, which would throw here.
     */
    private static View row(Activity a, RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The order list of one tab (0 to measure, 1 finished, 2 cancelled or refunded). */
    private static RecyclerView orderTab(MyOrderActivity a, int tab) throws InterruptedException {
        // The order screen adds its three tab fragments asynchronously; tab indexes only mean
        // something once all three exist.
        await(() -> a.getSupportFragmentManager().getFragments().size() == 3);
        return a.getSupportFragmentManager().getFragments().get(tab).requireView().findViewById(R.id.rv);
    }

    @Test
    public void editProfileSavesWithTheRealMobileAndReturnsOk() throws Exception {
        // Seeds a profile with gender "1" and a nickname, so the edit screen has values to show
        // and keep.
        NetworkFactory.createService(UserDataService.class).updateUserInfo("http://upload-server.example:39831/uploads/head.jpg",
                "", "旧昵称", "1", "3", "11", "1101").blockingFirst();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.ll_mine));
        tap(home.findViewById(R.id.tv_edit));
        UserDataActivity a = next(home, UserDataActivity.class);
        // Tapping the phone field starts the bind screen for a result; peek keeps that request
        // queued so next can still take it.
        tap(a.findViewById(R.id.et_phone));
        Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
        BindMobileActivity bind = next(a, BindMobileActivity.class);
        ((EditText) bind.findViewById(R.id.et_code)).setText(smsCode(bind, "13900000021", "register"));
        ((EditText) bind.findViewById(R.id.et_pwd)).setText("pw");
        tap(bind.findViewById(R.id.tv_ensure));
        await(bind::isFinishing);
        // Robolectric does not pass results between activities built separately, so the bind
        // screen's result is delivered to the edit screen by hand.
        shadowOf(a).receiveResult(request, shadowOf(bind).getResultCode(), null);
        // The screen shows the number masked, keeping its first three and last four digits.
        await(() -> ((TextView) a.findViewById(R.id.et_phone)).getText().toString().equals("139****0021"));
        ((EditText) a.findViewById(R.id.et_nickname)).setText("新昵称");
        // Gender "1" from the seeded profile is shown as 男.
        assertEquals("男", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
        tap(a.findViewById(R.id.tv_ensure));
        await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        com.lorvarex.mfoot.Base.Bean.UserInfo info =
                NetworkFactory.createService(MineService.class).getUserInfo().blockingFirst().getData();
        assertEquals("新昵称", info.getNickname());
        // The server stores the full number, not the masked text shown on screen.
        assertEquals("13900000021", info.getMobile());
    }

    @Test
    public void myOrdersRowButtonsCancelPayAndOpenTheDetail() throws Exception {
        MeasureService measure = NetworkFactory.createService(MeasureService.class);
        // Two unpaid measurements give the to-measure tab two orders.
        measure.startMeasure2(11, 0, "").blockingFirst();
        measure.startMeasure2(11, 0, "").blockingFirst();
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = orderTab(a, 0);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The first row's second button opens the older pay screen, passing the price as the
        // string "9.90" in FLAG_1.
        tap(row(a, list, 0).findViewById(R.id.tv_two));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(MeasurePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("9.90", pay.getBundleExtra("TAG_BUNDLE").getString("FLAG_1"));

        // Tapping the row itself opens the order detail.
        tap(row(a, list, 0).findViewById(R.id.container));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The second row's first button cancels after the dialog is confirmed.
        tap(row(a, list, 1).findViewById(R.id.tv_one));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.txt_ensure));
        MyOderService orders = NetworkFactory.createService(MyOderService.class);
        // The cancel reaches the server asynchronously; the order list queried with 3 and 1 holds
        // one entry once it has.
        await(() -> orders.getOrderList(3, 1).blockingFirst().getData().data.size() == 1);
        // A new order screen is built so the cancelled tab loads the list again from the server.
        RecyclerView cancelled = orderTab(Robolectric.buildActivity(MyOrderActivity.class).setup().get(), 2);
        await(() -> cancelled.getAdapter() != null && cancelled.getAdapter().getItemCount() == 1);
        // The cancelled row is marked with the cancel_has text.
        assertEquals(a.getString(R.string.cancel_has), ((TextView) row(a, cancelled, 0).findViewById(R.id.tv_refund)).getText().toString());
    }

    @Test
    public void aPaidOrderWhoseMeasurementEndsOffersItsReportAndAComment() throws Exception {
        MeasureService measure = NetworkFactory.createService(MeasureService.class);
        MeasureStartBean order = measure.startMeasure2(11, 0, "").blockingFirst().getData();
        // The order is marked paid and its measurement ended with a foot length of 240, so it
        // moves to the finished tab.
        Servers.paid(order.getPayment_info().getOrder_sn());
        measure.endMeasure_simple(1, order.getMeasure_id(), "", "{\"footLength\":240}", 1, "", "1", "3").blockingFirst();
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView finished = orderTab(a, 1);
        await(() -> finished.getAdapter() != null && finished.getAdapter().getItemCount() == 1);
        View row = row(a, finished, 0);
        // A finished order's row offers to check the report and to comment now, with the comment
        // button visible.
        assertEquals(a.getString(R.string.order_btn_checkreport), ((TextView) row.findViewById(R.id.tv_one)).getText().toString());
        assertEquals(a.getString(R.string.order_btn_commentnow), ((TextView) row.findViewById(R.id.tv_two)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_two).getVisibility());
    }

    @Test
    public void aPaidOrderIsRefundedWithTheReasonGiven() throws Exception {
        MeasureStartBean order = NetworkFactory.createService(MeasureService.class).startMeasure2(11, 0, "").blockingFirst().getData();
        // Paid but not measured, so the order stays in the first tab while its detail offers a
        // refund.
        Servers.paid(order.getPayment_info().getOrder_sn());
        MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView list = orderTab(a, 0);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tap(row(a, list, 0).findViewById(R.id.container));
        OrderDetailActivity detail = next(a, OrderDetailActivity.class);
        // The detail's left button becomes the refund action once the order loads.
        await(() -> detail.getString(R.string.order_btn_return).equals(((TextView) detail.findViewById(R.id.tv_left)).getText().toString()));
        tap(detail.findViewById(R.id.tv_left));
        OrderRefundActivity refund = next(detail, OrderRefundActivity.class);
        ((EditText) refund.findViewById(R.id.et_reason)).setText("不想测了");
        tap(refund.findViewById(R.id.tv_ensure));
        // Refunding with a reason finishes the screen with RESULT_OK, and the server's first order
        // then has status 4.
        await(refund::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(refund).getResultCode());
        MyOderService orders = NetworkFactory.createService(MyOderService.class);
        assertEquals(4, orders.getOrderList(3, 1).blockingFirst().getData().data.get(0).getStatus());
    }

    @Test
    public void faqListsTheServersQuestions() throws Exception {
        NormalProblemActivity a = Robolectric.buildActivity(NormalProblemActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.rv);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // The first FAQ row's question is carried to the detail screen, which also shows non-empty
        // content.
        assertEquals("怎样测量最准确？", ((TextView) row(a, list, 0).findViewById(R.id.tv_name)).getText().toString());
        tap(row(a, list, 0));
        ProblemDetailActivity detail = next(a, ProblemDetailActivity.class);
        assertEquals("怎样测量最准确？", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_content)).getText().length() > 0);
    }

    @Test
    public void aMeasureLogEntryReentersThatMeasurementAndFreeTestsStayOut() throws Exception {
        // Two measurements exist, yet the log shows only one row, the free test being left out.
        measured(10, 240);
        NetworkFactory.createService(MeasureService.class).startMeasure2(11, 0, "").blockingFirst();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(home.findViewById(R.id.ll_mine));
        ListView log = home.findViewById(R.id.ml);
        // The child count is awaited as well as the adapter count, so the row view exists before
        // it is tapped.
        await(() -> log.getAdapter() != null && log.getAdapter().getCount() == 1 && log.getChildCount() == 1);
        tap(log.getChildAt(0));
        assertEquals(MeasurePrepareActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Tapping a log row opens prepare and makes that row's measurement the application's
        // current one.
        assertEquals(((UserInfo.MeasureLog) log.getAdapter().getItem(0)).getId(), MyApplication.getApplication().getMeasure_id());

        // A measurement started since comes in on a pull to refresh, at the top; its row opens it.
        String later = NetworkFactory.createService(MeasureService.class).startMeasure2(12, 0, "").blockingFirst().getData().getMeasure_id();
        // Walks up the parents from the list to the refresh layout that wraps the Mine page, whose
        // pull to refresh reloads the log.
        View mine = log;
        while (!(mine instanceof SmartRefreshLayout)) {
            mine = (View) mine.getParent();
        }
        ((SmartRefreshLayout) mine).autoRefresh();
        // Runs the refresh's delayed tasks on the paused main looper so the reload is requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the refresh, the new measurement is listed first, and tapping its row makes it
        // current.
        await(() -> log.getAdapter().getCount() == 2 && log.getChildCount() == 2);
        tap(log.getChildAt(0));
        assertEquals(later, MyApplication.getApplication().getMeasure_id());
    }
}
