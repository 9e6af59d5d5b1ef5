/*
 * Drives the pay screen for a freshly started order through the Alipay button twice. With the
 * SDK's own PayTask the app must toast its payment-failed text and start no screen. With PayTask
 * shadowed by PaidPayTask it must go on to MeasurePrepareActivity. Both tests build the screen the
 * same way, from an order fetched through MeasureService whose payment fields are passed in as
 * extras.
 */
package com.lorvarex.mfoot;

import static com.lorvarex.mfoot.Servers.await;
import static com.lorvarex.mfoot.Servers.tap;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;
import com.lorvarex.mfoot.Base.Api.MeasureService;
import com.lorvarex.mfoot.Base.Bean.MeasureStartBean;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePay.MeasurePayActivity;
import com.lorvarex.mfoot.Ui.Main.Measure.MeasurePayResult.MeasurePrepareActivity;
import com.network.NetworkFactory;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Paying an unpaid order on the pay screen the order list opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest extends AppTest {

    /** Billing set to paid, by the tests alone. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Takes the place of PayTask.payV2 only in the test whose Config names this shadow and
         * instruments com.alipay.sdk. The map holds just resultStatus, and with this value the app
         * is expected to move on to the prepare screen.
         */
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }


    private static MeasurePayActivity payScreenForAnOrder() {
        // Blocks until the started order comes back, so its payment info is at hand before the
        // screen is built.
        MeasureStartBean order = NetworkFactory.createService(MeasureService.class).startMeasure2(11, 0, "").blockingFirst().getData();
        Bundle bundle = new Bundle();
        bundle.putString("FLAG_1", order.getPayment_info().getPayinfo());
        bundle.putString("FLAG_2", order.getPayment_info().getOrder_sn());
        // The pay string and the order number travel inside a Bundle under TAG_BUNDLE, as FLAG_1
        // and FLAG_2.
        return Robolectric.buildActivity(MeasurePayActivity.class, new Intent().putExtra("TAG_BUNDLE", bundle)).setup().get();
    }

    @Test
    public void alipayAnswersUnpaidAndTheScreenSaysSo() throws Exception {
        MeasurePayActivity pay = payScreenForAnOrder();
        tap(pay.findViewById(R.id.tv_ali));
        // Without the shadow the real SDK answers, and the test waits only for the failure toast's
        // text.
        await(() -> pay.getString(R.string.measure_payfailed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk")
    public void paidOrderGoesOnToPrepare() throws Exception {
        MeasurePayActivity pay = payScreenForAnOrder();
        tap(pay.findViewById(R.id.tv_ali));
        await(() -> {
            // peekNextStartedActivity leaves the intent queued, so polling it again and again
            // inside await consumes nothing.
            Intent next = shadowOf(pay).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(MeasurePrepareActivity.class.getName());
        });
    }
}
