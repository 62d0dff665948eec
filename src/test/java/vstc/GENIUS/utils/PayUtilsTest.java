/*
 * Checks how PayUtils builds a payment bill and what its pay call reports. Channel codes map to
 * channel types. The fee stays in fen, while getMoneyFormat renders it in yuan. pay answers
 * through a BCCallback on another thread, and the test waits for that answer through a one-slot
 * queue.
 */
package vstc.GENIUS.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    /** The bill carries channel, title, fee in fen (shown as yuan), bill number and order_id; billing answers unpaid. */
    @Test
    public void billIsBuiltAndAnsweredUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // USERID is static and feeds the bill number, which starts with ANDROID followed by the id
        // in upper case.
        PayUtils.USERID = "u10001";
        BCPay.PayParams bill = PayUtils.getInstances().setParams(1, "Cloud 30 days", 12345, "order-9");
        assertEquals(BCReqParams.BCChannelTypes.WX_APP, bill.channelType);
        // Channel code 1 gives WX_APP and code 7 gives ALI_APP.
        assertEquals(BCReqParams.BCChannelTypes.ALI_APP, PayUtils.getInstances().setParams(7, "t", 1, "o").channelType);
        assertEquals(Integer.valueOf(12345), bill.billTotalFee);
        assertTrue(bill.billNum.startsWith("ANDROIDU10001"));
        assertEquals("order-9", bill.optional.get("order_id"));
        // Fen to yuan with two decimals: 12345 becomes 123.45, 50 becomes 0.50 and 5 becomes 0.05,
        // so leading zeros are kept.
        assertEquals("123.45", PayUtils.getInstances().getMoneyFormat(12345));
        assertEquals("0.50", PayUtils.getInstances().getMoneyFormat(50));
        assertEquals("0.05", PayUtils.getInstances().getMoneyFormat(5));

        // Capacity one is enough for the single callback; poll waits up to five seconds and
        // returns null if no answer came.
        final BlockingQueue<BCResult> answer = new ArrayBlockingQueue<>(1);
        PayUtils.getInstances().pay(app, bill, new BCCallback() {
            @Override
            public void done(BCResult result) {
                answer.add(result);
            }
        });
        BCPayResult result = (BCPayResult) answer.poll(5, TimeUnit.SECONDS);
        assertEquals(BCPayResult.RESULT_FAIL, result.getResult());
        assertEquals("unpaid", result.getErrMsg());
    }
}
