package com.telmenia.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.telmenia.util.EventPay;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.ypy.eventbus.EventBus;

/**
 * Payment through the channel's billing. The outcome reaches the game as an EventPay, which JNI
 * passes on to Pay_callBack.
 */
public class PayAgent {
    private static final String TAG = "PayAgent";

    /**
     * Goods that may be paid by SMS. This build has no SMS billing, so it stays null.
     */
    public static String GoodsIDList = null;

    private static Activity mActivity;
    private static int mRefPayCode = 1;
    private static String mLuaOrderId;
    private static int mUid;

    // The channel billing needs nothing before the activity exists.
    public static void initOnCreateHead(Context context) {
    }

    public static void initOnCreateBack(Context context) {
    }

    /**
     * Keeps the activity that the payment screen is opened from.
     */
    public static void initAgent(Activity activity) {
        mActivity = activity;
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * Sent with the order as its user info.
     */
    public static void setRefPayCode(int refPayCode) {
        mRefPayCode = refPayCode;
    }

    /**
     * The game's own order id for the next purchase, or null to have one made here.
     */
    public static void setLuaOrderId(String orderId) {
        mLuaOrderId = orderId;
    }

    public static void setUid(int uid) {
        mUid = uid;
    }

    public static boolean isSupportSmsPay() {
        return false;
    }

    /**
     * Starts the channel payment and returns the order number at once; the outcome comes later as
     * an EventPay. prodName is the game's numeric name of the goods and goodsId its text id.
     */
    public static String PayGoods(int productQuantity, int prodId, int prodName, int price, String totalFee,
                                  String goodsId, final int chargeType, int statusCode) {
        final String orderNum = (mLuaOrderId != null) ? mLuaOrderId
                : mUid + "_" + prodId + "_" + System.currentTimeMillis();
        final int uid = mUid;
        final int gid = prodId;
        final int payPrice = price;
        final String goodsName = String.valueOf(prodName);
        final String goodsDesc = goodsId;

        MiBuyInfo buyInfo = new MiBuyInfo();
        buyInfo.setCpOrderId(orderNum);
        buyInfo.setCpUserInfo(String.valueOf(mRefPayCode));
        buyInfo.setAmount(price);
        Log.i(TAG, "pay start => order:" + orderNum + " goods:" + goodsId + " price:" + price);

        MiCommplatform.getInstance().miUniPay(mActivity, buyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                int payCode;
                String msg;
                switch (code) {
                    // 成功
                    case 0:
                        payCode = 200;
                        msg = "success";
                        break;
                    // 取消
                    case -18004:
                        payCode = 302;
                        msg = "cancel";
                        break;
                    // 失败
                    case -18003:
                        payCode = 301;
                        msg = "fail";
                        break;
                    default:
                        payCode = 300;
                        msg = "error";
                        break;
                }
                Log.i(TAG, "pay done => order:" + orderNum + " code:" + code);
                EventBus.getDefault().post(new EventPay(payCode, msg, uid, gid, payPrice, chargeType, orderNum,
                        goodsName, goodsDesc, String.valueOf(code)));
            }
        });
        return orderNum;
    }
}
