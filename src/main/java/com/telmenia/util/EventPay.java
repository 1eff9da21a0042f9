/*
 * An immutable record of one payment outcome: the constructor sets every field, and getEventType
 * returns 1 so that a receiver can tell it from the other EventBase types. PayAgent builds it with
 * code 200, 301, 302 or 300 together with the order number.
 */
package com.telmenia.util;

/**
 * A payment result for the game, sent on to Pay_callBack.
 */
public class EventPay extends EventBase {
    private final int code;
    private final String msg;
    private final int uid;
    private final int gid;
    private final int price;
    /**
     * Holds the chargeType that was passed to PayAgent.PayGoods.
     */
    private final int payType;
    private final String orderNum;
    private final String goodsName;
    private final String goodsDesc;
    /**
     * The channel's own result code as text, e.g. "-18004", which PayAgent maps to code 302.
     */
    private final String result;

    public EventPay(int code, String msg, int uid, int gid, int price, int payType, String orderNum,
                    String goodsName, String goodsDesc, String result) {
        this.code = code;
        this.msg = msg;
        this.uid = uid;
        this.gid = gid;
        this.price = price;
        this.payType = payType;
        this.orderNum = orderNum;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
        this.result = result;
    }

    @Override
    public int getEventType() {
        return 1;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getUid() {
        return uid;
    }

    public int getGid() {
        return gid;
    }

    public int getPrice() {
        return price;
    }

    public int getPayType() {
        return payType;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public String getResult() {
        return result;
    }
}
