/*
 * Stand-in for an embedded-browser SDK (see README), written from 005's calls; not the maker's code.
 */
package com.opera.browser;

/** The program that hosts the embedded browser. */
public interface Container {
    javax.microedition.lcdui.Display getDisplay();

    String getProperty(String key);

    int Code();

    int getLeftBarCommand();
}
