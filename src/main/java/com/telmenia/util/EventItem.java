package com.telmenia.util;

/**
 * A result for the game, sent on as "id|code|msg" to Event_callBack.
 */
public class EventItem extends EventBase {
    private String id;
    private int code;
    private String msg;

    public void setInfo(String id, int code, String msg) {
        this.id = id;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public int getEventType() {
        return 0;
    }

    public String getID() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
