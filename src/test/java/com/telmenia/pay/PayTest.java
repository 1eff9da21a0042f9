/*
 * Checks the pay bridge for uid 7. pay_pay starts a purchase and returns the order number, and the
 * result the pay platform reports reaches Lua as one Pay_callBack line. That line carries the uid,
 * the arguments, the order number, the body and the platform's own code. Per these tests, platform
 * codes 0, -18003 and -1 map to 200 success, 301 fail and 300 error, and with no result set the
 * line is 302 cancel.
 */
package com.telmenia.pay;

import static org.junit.Assert.assertEquals;

import com.telmenia.demo.GameTest;
import com.telmenia.util.JNI;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() {
        GameTest.startGame();
        JNI.app_setUid(7);
    }

    private String pay(String body, String orderId) {
        String order = JNI.pay_pay(1, 5, 9, 600, "6.00", body, 2, 0, orderId);
        GameTest.idle();
        return order;
    }

    @Test
    public void unpaidByDefault() {
        assertEquals("o1", pay("abc|3", "o1"));
        assertEquals("302|cancel|7|5|600|2|o1|9|abc|-18004", GameTest.lastLua("Pay_callBack"));
    }

    @Test
    public void paidWithMadeOrderNumber() {
        MiCommplatform.getInstance().setPayResult(0);
        String order = pay("abc", "");
        assertEquals(order, MiCommplatform.getInstance().getLastBuyInfo().getCpOrderId());
        assertEquals("200|success|7|5|600|2|" + order + "|9|abc|0", GameTest.lastLua("Pay_callBack"));
    }

    @Test
    public void channelCodes() {
        MiCommplatform.getInstance().setPayResult(-18003);
        pay("abc", "o2");
        assertEquals("301|fail|7|5|600|2|o2|9|abc|-18003", GameTest.lastLua("Pay_callBack"));
        MiCommplatform.getInstance().setPayResult(-1);
        pay("abc", "o3");
        assertEquals("300|error|7|5|600|2|o3|9|abc|-1", GameTest.lastLua("Pay_callBack"));
    }

    @Test
    public void bodyForms() {
        // Each row gives the body sent, the user info the platform receives and the body field in
        // the callback. split with -1 keeps empty fields, so index 8 stays the body even when it
        // is empty.
        String[][] forms = {{"|3", "3", "null"}, {"abc", "1", "abc"}, {"", "1", ""}};
        for (String[] form : forms) {
            pay(form[0], "o4");
            assertEquals(form[1], MiCommplatform.getInstance().getLastBuyInfo().getCpUserInfo());
            assertEquals(form[2], GameTest.lastLua("Pay_callBack").split("\\|", -1)[8]);
        }
    }
}
