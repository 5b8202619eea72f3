/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.html;

import java.io.IOException;
import java.io.InputStream;

/** Gives an HTMLComponent the content of the page at a URL. */
public interface DocumentRequestHandler {
    InputStream resourceRequested(String url) throws IOException;
}
