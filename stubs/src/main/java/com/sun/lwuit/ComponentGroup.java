/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.layouts.BoxLayout;

/** Components grouped in a column, such as a set of buttons. */
public class ComponentGroup extends Container {

    public ComponentGroup() { super(new BoxLayout(BoxLayout.Y_AXIS)); }
}
