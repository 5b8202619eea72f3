/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.list.DefaultListModel;
import com.sun.lwuit.list.ListModel;
import com.sun.lwuit.plaf.Style;

import java.util.Vector;

/**
 * Items in a column, one of them selected. UP and DOWN move the selection (and, at either end, the
 * focus); FIRE tells the action listeners.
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

    public int getSelectedIndex() { return selected; }

    public void setSelectedIndex(int index) {
        selected = index;
        repaint();
    }

    public Object getSelectedItem() { return model.getItemAt(selected); }

    public void addActionListener(ActionListener l) { listeners.addElement(l); }

    public void setFireOnClick(boolean b) { }

    public void setFixedSelection(int mode) { }

    public void setNumericKeyActions(boolean b) { }

    boolean scrollInside(int gameAction) {
        if (gameAction == Display.GAME_DOWN && selected + 1 < size()) selected++;
        else if (gameAction == Display.GAME_UP && selected > 0) selected--;
        else return false;
        repaint();
        return true;
    }

    public void keyReleased(int keyCode) {
        if (isFire(keyCode)) fireActionEvent();
    }

    void fireActionEvent() {
        ActionEvent evt = new ActionEvent(this);
        for (int i = 0; i < listeners.size(); i++) ((ActionListener) listeners.elementAt(i)).actionPerformed(evt);
    }

    /** The items shown: all of them. */
    int shownRows() { return size(); }

    protected Dimension calcPreferredSize() {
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
        Style s = paintStyle();
        int x = getX() + s.getMargin(LEFT) + s.getPadding(LEFT), y = getY() + s.getMargin(TOP) + s.getPadding(TOP);
        int w = getWidth() - s.getMargin(LEFT) - s.getMargin(RIGHT) - s.getPadding(LEFT) - s.getPadding(RIGHT);
        for (int i = 0; i < size(); i++, y += s.getFont().getHeight() + 2) paintRow(g, i, x, y, w, i == selected && hasFocus());
    }
}
