/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

/**
 * Tabs above one content at a time: a row of the tab titles, each with its icon, and under it the
 * component of the selected tab. LEFT and RIGHT on the focused row choose the tab before or after.
 */
public class TabbedPane extends Container {
    private final Vector titles = new Vector(), icons = new Vector(), contents = new Vector();
    private final Component row = new Row();
    private int selected = -1;

    public TabbedPane() {
        super(new BoxLayout(BoxLayout.Y_AXIS));
        addComponent(row);
    }

    /** The row stands on top whatever the placement. */
    public TabbedPane(int tabPlacement) {
        this();
    }

    public void addTab(String title, Component content) { addTab(title, null, content); }

    public void addTab(String title, Image icon, Component content) {
        titles.addElement(title);
        icons.addElement(icon == null ? (Object) "" : icon);
        contents.addElement(content);
        if (selected < 0) setSelectedIndex(0);
        repaint();
    }

    public int getSelectedIndex() { return selected; }

    public void setSelectedIndex(int index) {
        if (selected >= 0) removeComponent((Component) contents.elementAt(selected));
        selected = index;
        addComponent((Component) contents.elementAt(index));
    }

    /** The focusable row of tab titles. */
    private class Row extends Component {
        Row() {
            setUIID("Tab");
            setFocusable(true);
        }

        private int tabHeight(Style s) {
            int h = s.getFont().getHeight();
            for (int i = 0; i < icons.size(); i++) if (icons.elementAt(i) instanceof Image) h = Math.max(h, ((Image) icons.elementAt(i)).getHeight());
            return h + s.getPadding(TOP) + s.getPadding(BOTTOM);
        }

        protected Dimension calcPreferredSize() {
            Style s = getStyle();
            return new Dimension(TabbedPane.this.getWidth(), tabHeight(s));
        }

        /** Only the selected tab is filled, in paint(). */
        protected void paintBackground(Graphics g) { }

        boolean scrollInside(int gameAction) {
            int next = gameAction == Display.GAME_LEFT ? selected - 1 : gameAction == Display.GAME_RIGHT ? selected + 1 : -1;
            if (next < 0 || next >= contents.size()) return false;
            setSelectedIndex(next);
            repaint();
            return true;
        }

        public void paint(Graphics g) {
            int n = titles.size();
            if (n == 0) return;
            Style plain = getStyle(), sel = getSelectedStyle();
            int w = getWidth() / n;
            for (int i = 0; i < n; i++) {
                Style s = i == selected ? sel : plain;
                int x = getX() + i * w, y = getY();
                if (i == selected && (s.getBgTransparency() & 0xff) != 0) {
                    g.setColor(s.getBgColor());
                    g.fillRect(x, y, w, getHeight());
                }
                int tx = x + s.getPadding(LEFT);
                if (icons.elementAt(i) instanceof Image) {
                    Image icon = (Image) icons.elementAt(i);
                    g.drawImage(icon, tx, y + (getHeight() - icon.getHeight()) / 2);
                    tx += icon.getWidth() + 2;
                }
                g.setColor(s.getFgColor());
                g.setFont(s.getFont());
                g.drawString((String) titles.elementAt(i), tx, y + (getHeight() - s.getFont().getHeight()) / 2);
                g.setColor(hasFocus() ? 0x3366cc : 0x808080);
                g.drawRect(x, y, w - 1, getHeight() - 1);
            }
        }
    }
}
