/*
 * Stand-in for the LWUIT browser add-on, which no registry serves: written from the calls of
 * 006_valmefen (see README); not the add-on's own code.
 */
package com.sun.lwuit.browser;

import com.sun.lwuit.html.DocumentRequestHandler;
import com.sun.lwuit.html.HTMLComponent;

/** The browser's HTML component: an HTMLComponent that programs outside the package can make. */
public class ExtHTMLComponent extends HTMLComponent {

    public ExtHTMLComponent(DocumentRequestHandler handler) { super(handler); }
}
