/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;

import java.util.Vector;

/** A row of tab buttons above the component of the selected tab; pressing a tab's button selects it. */
public class TabbedPane extends Container {
    private final Container tabs = new Container(new FlowLayout());
    private final Vector contents = new Vector();
    private Component shown;

    public TabbedPane() {
        super(new BoxLayout(BoxLayout.Y_AXIS));
        addComponent(tabs);
    }

    public void addTab(String title, Component content) {
        final Component tab = content;
        contents.addElement(content);
        Button b = new Button(title);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) { select(tab); }
        });
        tabs.addComponent(b);
        if (shown == null) select(content);
    }

    private void select(Component tab) {
        if (shown != null) removeComponent(shown);
        shown = tab;
        addComponent(tab);
    }
}
