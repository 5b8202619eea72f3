/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.list.ListModel;

import java.util.Vector;

/**
 * A vertical list of items, each painted by the renderer's component (a label of the item's text
 * without one). The first item starts selected; UP and DOWN move the selection while it has room,
 * and the list scrolls its own items to keep the selected one in the part that shows.
 */
public class List extends Component {
    private final ListModel model;
    private ListCellRenderer renderer;
    private int selected, top;
    private Label plain;

    public List(final Vector items) {
        setUIID("List");
        setFocusable(true);
        model = new ListModel() {
            public int getSize() { return items.size(); }

            public Object getItemAt(int index) { return items.elementAt(index); }
        };
        selected = items.isEmpty() ? -1 : 0;
    }

    public ListModel getModel() { return model; }

    public int size() { return model.getSize(); }

    public void setRenderer(ListCellRenderer r) {
        renderer = r;
        repaint();
    }

    public int getSelectedIndex() { return selected < model.getSize() ? selected : -1; }

    /** The selected item, or null when the list is empty. */
    public Object getSelectedItem() {
        int i = getSelectedIndex();
        return i < 0 ? null : model.getItemAt(i);
    }

    /** The component that paints item i, sized to the list's width. */
    private Component cell(int i) {
        Component c;
        if (renderer != null) {
            c = renderer.getListCellRendererComponent(this, model.getItemAt(i), i, i == selected && hasFocus());
        } else {
            if (plain == null) plain = new Label("");
            plain.setText(String.valueOf(model.getItemAt(i)));
            plain.setFocus(i == selected && hasFocus());
            c = plain;
        }
        c.setWidth(getWidth());
        c.setHeight(c.getPreferredH());
        return c;
    }

    /** Synchronized with paint: the renderer's one component serves the threads that lay out and paint. */
    protected synchronized Dimension calcPreferredSize() {
        int w = 0, h = 0;
        for (int i = 0; i < model.getSize(); i++) {
            Component c = cell(i);
            w = Math.max(w, c.getPreferredW());
            h += c.getHeight();
        }
        return new Dimension(w, h);
    }

    boolean scrollInside(int gameAction) {
        if (gameAction == Display.GAME_DOWN && selected + 1 < model.getSize()) selected++;
        else if (gameAction == Display.GAME_UP && selected > 0) selected--;
        else return false;
        repaint();
        return true;
    }

    /** The height of the part of the list inside the form's content on screen. */
    private int shownHeight() {
        Form f = getComponentForm();
        if (f == null) return getHeight();
        return Math.max(0, Math.min(getHeight(), f.contentPane.getAbsoluteY() + f.contentPane.getHeight() - getAbsoluteY()));
    }

    public synchronized void paint(Graphics g) {
        int n = model.getSize(), view = shownHeight();
        if (selected >= 0 && selected < top) top = selected;
        while (top < selected) {
            int h = 0;
            for (int i = top; i <= selected; i++) h += cell(i).getHeight();
            if (h <= view) break;
            top++;
        }
        int y = getY();
        for (int i = top; i < n && y < getY() + getHeight(); i++) {
            Component c = cell(i);
            c.setX(getX());
            c.setY(y);
            if (c instanceof Container) ((Container) c).layoutContainer();
            c.paintComponent(g);
            y += c.getHeight();
        }
    }
}
