/*
 * Stand-in for the LWUIT browser add-on, which no registry serves: written from the calls of
 * 006_valmefen (see README); not the add-on's own code.
 */
package com.sun.lwuit.browser;

import com.sun.lwuit.html.DocumentRequestHandler;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;

/** Gives the browser its pages: a file:/// URL from the program's jar, any other URL over the network. */
public class HttpRequestHandler implements DocumentRequestHandler {

    public InputStream resourceRequested(String url) throws IOException {
        if (url.startsWith("file://")) return getClass().getResourceAsStream(url.substring(7));
        return Connector.openInputStream(url);
    }
}
