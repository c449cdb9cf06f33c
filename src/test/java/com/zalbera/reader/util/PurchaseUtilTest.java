/*
 * Exercises PurchaseUtil's SMS payment. purchaseDirectly sends a text whose body holds a price
 * code followed by the user and content ids. The outcome arrives only through the success or
 * failed callback, and both callbacks append to the shared results list. A reply is fed in as an
 * SMS_RECEIVED broadcast carrying a raw PDU: a low-balance reply must yield failed and the payment
 * confirmation must yield paid, while no reply leaves the list empty.
 */
package com.zalbera.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;

/** A sale book is paid by SMS; with no operator's reply it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PurchaseUtilTest {
    private Activity activity;
    /**
     * The list is shared by the callbacks of every purchase a test makes, so
     * onlyTheOperatorsConfirmationPays clears it between its two purchases.
     */
    private final List<String> results = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Both callbacks are wired before purchaseDirectly, and the main looper is idled so the sent
     * SMS can be inspected afterwards. Per the asserts, price 5 sends the code 050 and price 2
     * sends 020, each ahead of #u1|c1.
     */
    private PurchaseUtil purchase(int price) {
        PurchaseUtil purchase = new PurchaseUtil(activity, "u1", "c1");
        purchase.setPrice(price);
        purchase.setPurchaseSuccessCallBack(new PurchaseUtil.PurchaseSuccessCallBack() {
            public void onPurchaseSuccess(String msg) { results.add("paid"); }
        });
        purchase.setPurchaseFailedCallBack(new PurchaseUtil.PurchaseFailedCallBack() {
            public void onPurchaseFailed(String msg) { results.add("failed"); }
        });
        purchase.purchaseDirectly();
        shadowOf(Looper.getMainLooper()).idle();
        return purchase;
    }

    /** The operator's reply, as the phone would deliver it (a GSM SMS-DELIVER in UCS-2). */
    private void operatorReplies(String body) throws Exception {
        // The body travels as UTF-16BE, two bytes per character, and the header's last byte
        // carries that byte count: a four-character reply gives 8.
        byte[] text = body.getBytes("UTF-16BE");
        byte[] head = {0x00, 0x04, 0x08, (byte) 0x81, 0x01, 0x56, 0x08, (byte) 0x80, 0x00, 0x08,
                0x21, 0x10, 0x61, 0x21, 0x43, 0x65, 0x00, (byte) text.length};
        byte[] pdu = new byte[head.length + text.length];
        System.arraycopy(head, 0, pdu, 0, head.length);
        System.arraycopy(text, 0, pdu, head.length, text.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The PDU goes in the pdus extra as an Object array, which is the shape an SMS_RECEIVED
        // receiver reads.
        intent.putExtra("pdus", new Object[] {pdu});
        activity.getApplicationContext().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void purchaseSmsGoesOutAndStaysUnpaid() {
        purchase(5);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("1065800800000", sms.getDestinationAddress());
        assertEquals("050#u1|c1", sms.getText());
        assertTrue(results.isEmpty());
    }

    @Test
    public void onlyTheOperatorsConfirmationPays() throws Exception {
        purchase(2); // two yuan needs no second confirmation
        assertEquals("020#u1|c1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        operatorReplies("余额不足");
        assertEquals("[failed]", results.toString());
        results.clear();
        purchase(2);
        operatorReplies("您已通过通信账户支付2元");
        assertEquals("[paid]", results.toString());
    }
}
