/*
 * Stand-in for an embedded-browser SDK (see README), written from 005's calls; not the maker's code.
 * 005 opens pages with platformRequest (its internal flag is always set), so this is never reached.
 */
package com.opera.browser;

/** The embedded browser, one per program; it shows nothing. */
public class Browser {
    private static Browser instance;
    private BrowserEventListener listener;

    private Browser() { }

    public static Browser getInstance(Container host) {
        if (instance == null) instance = new Browser();
        return instance;
    }

    public void setBrowserEventListener(BrowserEventListener l) { listener = l; }

    /** Tells the listener that the page loaded, then that the browser was left. */
    public void open(String url, boolean newWindow) {
        if (listener != null) listener.onLoaded(url);
        if (listener != null) listener.notifyBrowserExit(this, 0);
    }

    public void pause() { }
}
