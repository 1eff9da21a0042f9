package com.telmenia.util;

/**
 * Asks the game screen to show a URL in its web view.
 */
public class EventWeb extends EventBase {
    private final String url;

    public EventWeb(String url) {
        this.url = url;
    }

    @Override
    public int getEventType() {
        return 2;
    }

    public String getUrl() {
        return url;
    }
}
