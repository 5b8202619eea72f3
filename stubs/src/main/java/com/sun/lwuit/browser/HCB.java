/*
 * Stand-in for the LWUIT browser add-on, which no registry serves: written from the calls of
 * 006_valmefen (see README); not the add-on's own code.
 */
package com.sun.lwuit.browser;

import com.sun.lwuit.Form;
import com.sun.lwuit.html.HTMLCallback;
import com.sun.lwuit.html.HTMLComponent;

/** The browser's HTML callback: the page's title becomes the title of the form that shows it. */
public class HCB implements HTMLCallback {
    private final Form form;

    public HCB(Form form) { this.form = form; }

    public void titleUpdated(HTMLComponent htmlC, String title) { form.setTitle(title); }
}
