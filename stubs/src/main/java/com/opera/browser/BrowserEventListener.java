/*
 * Stand-in for an embedded-browser SDK (see README), written from 005's calls; not the maker's code.
 */
package com.opera.browser;

/** Hears of the embedded browser's pages and of its end. */
public interface BrowserEventListener {
    void notifyBrowserExit(Browser browser, int ret);

    void onLoaded(String url);
}
