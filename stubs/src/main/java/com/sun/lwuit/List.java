/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.SelectionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListCellRenderer;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

/**
 * Items in a column, one of them selected. UP and DOWN move the selection (and, at either end, the
 * focus); FIRE tells the action listeners. With a renderer each item is painted by the renderer's
 * component, and the list scrolls its own items to keep the selected one in the part that shows.
 */
public class List extends Component {
    private ListModel model = new DefaultListModel();
    private int selected;
    private final Vector listeners = new Vector();

    public List() {
        setUIID("List");
        setFocusable(true);
    }

    public List(ListModel model) {
        this();
        setModel(model);
    }

    /** A list showing the vector's items as they are now and later. */
    public List(final Vector items) {
        this(new ListModel() {
            public int getSize() { return items.size(); }

            public Object getItemAt(int index) { return items.elementAt(index); }
        });
    }

    public void setModel(ListModel model) {
        this.model = model;
        selected = 0;
        repaint();
    }

    public ListModel getModel() { return model; }

    /** Adds to a DefaultListModel. */
    public void addItem(Object item) {
        ((DefaultListModel) model).addItem(item);
        repaint();
    }

    public int size() { return model.getSize(); }

    public int getSelectedIndex() { return selected < model.getSize() ? selected : -1; }

    public void setSelectedIndex(int index) {
        int old = selected;
        selected = index;
        if (old != index) fireSelection(old, index);
        repaint();
    }

    /** Selects the item; the stand-in always scrolls it into view. */
    public void setSelectedIndex(int index, boolean scrollToSelection) { setSelectedIndex(index); }

    private final Vector selectionListeners = new Vector();

    public void addSelectionListener(SelectionListener l) { selectionListeners.addElement(l); }

    public void removeSelectionListener(SelectionListener l) { selectionListeners.removeElement(l); }

    private void fireSelection(int old, int index) {
        for (int i = 0; i < selectionListeners.size(); i++) ((SelectionListener) selectionListeners.elementAt(i)).selectionChanged(old, index);
    }

    /** A tap selects the item under it and tells the action listeners. */
    public void pointerReleased(int x, int y) {
        int at = getAbsoluteY();
        for (int i = renderer != null ? top : 0; i < size(); i++) {
            at += renderer != null ? cell(i).getHeight() : getStyle().getFont().getHeight() + 2;
            if (y < at) {
                setSelectedIndex(i);
                fireActionEvent();
                return;
            }
        }
    }

    /** The selected item, or null when the list is empty. */
    public Object getSelectedItem() {
        int i = getSelectedIndex();
        return i < 0 ? null : model.getItemAt(i);
    }

    public void addActionListener(ActionListener l) { listeners.addElement(l); }

    public void setFireOnClick(boolean b) { }

    public void setFixedSelection(int mode) { }

    public void setNumericKeyActions(boolean b) { }

    boolean scrollInside(int gameAction) {
        int old = selected;
        if (gameAction == Display.GAME_DOWN && selected + 1 < size()) selected++;
        else if (gameAction == Display.GAME_UP && selected > 0) selected--;
        else return false;
        fireSelection(old, selected);
        repaint();
        return true;
    }

    public void keyReleased(int keyCode) {
        if (isFire(keyCode)) fireActionEvent();
    }

    /** Tells the action listeners; with none, runs the form's default command, if it has one. */
    void fireActionEvent() {
        ActionEvent evt = new ActionEvent(this);
        for (int i = 0; i < listeners.size(); i++) ((ActionListener) listeners.elementAt(i)).actionPerformed(evt);
        Form f = getComponentForm();
        if (listeners.isEmpty() && f != null && f.defaultCommand != null) f.dispatchCommand(f.defaultCommand, new ActionEvent(f.defaultCommand));
    }

    /** The items shown: all of them. */
    int shownRows() { return size(); }

    protected Dimension calcPreferredSize() {
        if (renderer != null) return rendererSize();
        Style s = getStyle();
        Font f = s.getFont();
        int w = 0;
        for (int i = 0; i < size(); i++) w = Math.max(w, f.stringWidth(itemText(i)));
        return new Dimension(w + 8 + s.getPadding(LEFT) + s.getPadding(RIGHT), Math.max(1, shownRows()) * (f.getHeight() + 2) + s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    String itemText(int i) {
        Object o = model.getItemAt(i);
        return o == null ? "" : o.toString();
    }

    /** Paints one row, highlighted when it is the selection of a focused list. */
    void paintRow(Graphics g, int i, int x, int y, int w, boolean highlight) {
        Style s = getStyle();
        Font f = s.getFont();
        if (highlight) {
            g.setColor(0x3366cc);
            g.fillRect(x, y, w, f.getHeight() + 2);
        }
        g.setColor(highlight ? 0xffffff : s.getFgColor());
        g.setFont(f);
        g.drawString(itemText(i), x + 4, y + 1);
    }

    public void paint(Graphics g) {
        if (renderer != null) {
            paintRendered(g);
            return;
        }
        Style s = paintStyle();
        int x = getX() + s.getMargin(LEFT) + s.getPadding(LEFT), y = getY() + s.getMargin(TOP) + s.getPadding(TOP);
        int w = getWidth() - s.getMargin(LEFT) - s.getMargin(RIGHT) - s.getPadding(LEFT) - s.getPadding(RIGHT);
        for (int i = 0; i < size(); i++, y += s.getFont().getHeight() + 2) paintRow(g, i, x, y, w, i == selected && hasFocus());
    }

    ListCellRenderer renderer;
    private int top;
    private Label plain;

    public void setRenderer(ListCellRenderer r) {
        renderer = r;
        repaint();
    }

    public void setListCellRenderer(ListCellRenderer r) { setRenderer(r); }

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
    private synchronized Dimension rendererSize() {
        int w = 0, h = 0;
        for (int i = 0; i < model.getSize(); i++) {
            Component c = cell(i);
            w = Math.max(w, c.getPreferredW());
            if (i < shownRows()) h += c.getHeight();
        }
        return new Dimension(w, h);
    }

    /** The height of the part of the list inside the form's content on screen. */
    private int shownHeight() {
        Form f = getComponentForm();
        if (f == null) return getHeight();
        return Math.max(0, Math.min(getHeight(), f.contentPane.getAbsoluteY() + f.contentPane.getHeight() - getAbsoluteY()));
    }

    private synchronized void paintRendered(Graphics g) {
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
            // The renderer's focus component is painted behind the selected item of a focused list.
            Component focus = i == selected && hasFocus() ? renderer.getListFocusComponent(this) : null;
            if (focus != null) {
                focus.setX(getX());
                focus.setY(y);
                focus.setWidth(getWidth());
                focus.setHeight(c.getHeight());
                focus.paintComponent(g);
            }
            c.paintComponent(g);
            y += c.getHeight();
        }
    }
}
