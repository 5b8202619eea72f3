/*
 * Stand-in for the LWUIT browser add-on, which no registry serves: written from the calls of
 * 006_valmefen (see README); not the add-on's own code.
 */
package com.sun.lwuit.browser;

import com.sun.lwuit.html.DocumentRequestHandler;

import java.io.IOException;
import java.io.InputStream;

/** Gives the browser its pages: a file:/// URL from the program's jar; no other page is found. */
public class HttpRequestHandler implements DocumentRequestHandler {

    public InputStream resourceRequested(String url) throws IOException {
        return url.startsWith("file://") ? getClass().getResourceAsStream(url.substring(7)) : null;
    }
}
