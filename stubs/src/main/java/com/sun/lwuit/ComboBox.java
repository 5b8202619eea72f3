/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.list.DefaultListModel;

import java.util.Vector;

/**
 * Shows the selected item; FIRE opens a popup list of all items, and choosing one there selects it
 * and tells the action listeners. UP and DOWN move the focus as for any component.
 */
public class ComboBox extends List {

    public ComboBox(Vector items) {
        DefaultListModel model = new DefaultListModel();
        for (int i = 0; i < items.size(); i++) model.addItem(items.elementAt(i));
        setModel(model);
        setUIID("ComboBox");
    }

    public ComboBox(Object[] items) {
        setModel(new DefaultListModel(items));
        setUIID("ComboBox");
    }

    boolean scrollInside(int gameAction) { return false; }

    int shownRows() { return 1; }

    public void keyReleased(int keyCode) {
        if (!isFire(keyCode)) return;
        final Dialog popup = new Dialog();
        final List choices = new List(getModel());
        choices.setRenderer(renderer);
        choices.setSelectedIndex(getSelectedIndex());
        final boolean[] chosen = new boolean[1];
        choices.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chosen[0] = true;
                popup.dispose();
            }
        });
        popup.setLayout(new BorderLayout());
        popup.addComponent(BorderLayout.CENTER, choices);
        popup.addCommand(new Command("Cancel"));
        popup.showDialog();
        if (chosen[0]) {
            setSelectedIndex(choices.getSelectedIndex());
            fireActionEvent();
        }
    }

    public void paint(Graphics g) {
        com.sun.lwuit.plaf.Style s = paintStyle();
        int x = getX() + s.getMargin(LEFT), y = getY() + s.getMargin(TOP);
        int w = getWidth() - s.getMargin(LEFT) - s.getMargin(RIGHT), h = getHeight() - s.getMargin(TOP) - s.getMargin(BOTTOM);
        paintRow(g, getSelectedIndex(), x + s.getPadding(LEFT), y + s.getPadding(TOP), w - 12, hasFocus());
        g.setColor(0x808080);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawString("v", x + w - 4 - s.getFont().stringWidth("v"), y + s.getPadding(TOP) + 1);
    }
}
