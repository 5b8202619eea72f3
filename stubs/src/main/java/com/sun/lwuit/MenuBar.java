/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** The soft-key bar of a form, as Form.getMenuBar() hands it out. */
public class MenuBar {
    private final Form form;

    MenuBar(Form form) { this.form = form; }

    /** Puts every command in the menu; the stand-in's bar already does with more than two. */
    public void showAll() { }

    public int getPreferredH() { return form.softBarHeight(); }

    public int getHeight() { return form.softBarHeight(); }
}
