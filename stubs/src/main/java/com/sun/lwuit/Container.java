/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.Layout;

import java.util.Vector;

/** Holds components and places them with its layout (a FlowLayout unless another is set). */
public class Container extends Component {
    private final Vector components = new Vector();
    private Layout layout;
    private boolean scrollableX, scrollableY;

    public Container() { this(new FlowLayout()); }

    public Container(Layout layout) {
        this.layout = layout;
        setUIID("Container");
    }

    public void setLayout(Layout layout) { this.layout = layout; }

    public void addComponent(Component c) {
        if (c.parent != null) c.parent.removeComponent(c);
        components.addElement(c);
        c.parent = this;
        if (getComponentForm() != null) getComponentForm().componentAdded(c);
        repaint();
    }

    /** Adds at the index among the components. */
    public void addComponent(int index, Component c) {
        addComponent(c);
        components.removeElement(c);
        components.insertElementAt(c, index);
    }

    /** Adds with a layout constraint, such as a BorderLayout place. */
    public void addComponent(Object constraint, Component c) {
        if (layout instanceof BorderLayout) ((BorderLayout) layout).addLayoutComponent(constraint, c, this);
        addComponent(c);
    }

    public void removeComponent(Component c) {
        if (components.removeElement(c)) {
            c.parent = null;
            Form f = getComponentForm();
            if (f != null) f.componentRemoved(c);
            repaint();
        }
    }

    public void removeAll() {
        while (!components.isEmpty()) removeComponent((Component) components.lastElement());
    }

    public int getComponentCount() { return components.size(); }

    public Component getComponentAt(int i) { return (Component) components.elementAt(i); }

    /** Places the components, and theirs, for the current size. */
    public void layoutContainer() {
        layout.layoutContainer(this);
        for (int i = 0; i < components.size(); i++) {
            Object c = components.elementAt(i);
            if (c instanceof Container) ((Container) c).layoutContainer();
        }
    }

    protected Dimension calcPreferredSize() { return layout.getPreferredSize(this); }

    /** The width the layout has: the container's, or before it is placed, its parent's or the screen's. */
    public int getLayoutWidth() {
        if (getWidth() > 0) return getWidth();
        return parent != null ? parent.getLayoutWidth() : Display.getInstance().getDisplayWidth();
    }

    /** The height the layout has, found like getLayoutWidth(). */
    public int getLayoutHeight() {
        if (getHeight() > 0) return getHeight();
        return parent != null ? parent.getLayoutHeight() : Display.getInstance().getDisplayHeight();
    }

    public void setScrollable(boolean b) { scrollableY = b; }

    /** Takes the styles of the container and everything in it from the current theme again. */
    public void refreshTheme() {
        super.refreshTheme();
        for (int i = 0; i < components.size(); i++) ((Component) components.elementAt(i)).refreshTheme();
    }

    public void setScrollableX(boolean b) { scrollableX = b; }

    public void setScrollableY(boolean b) { scrollableY = b; }

    public boolean isScrollableY() { return scrollableY; }

    /** The focusable components inside, in order, into the vector. */
    void collectFocusable(Vector into) {
        for (int i = 0; i < components.size(); i++) {
            Component c = (Component) components.elementAt(i);
            if (!c.isVisible()) continue;
            if (c.isFocusable()) into.addElement(c);
            if (c instanceof Container) ((Container) c).collectFocusable(into);
        }
    }

    public void paint(Graphics g) {
        int dx = getX() - scrollX, dy = getY() - scrollY;
        g.translate(dx, dy);
        for (int i = 0; i < components.size(); i++) ((Component) components.elementAt(i)).paintComponent(g);
        g.translate(-dx, -dy);
    }

    /** Puts next where current stands; the stand-in shows it at once, without the transition. */
    public void replace(Component current, Component next, com.sun.lwuit.animations.Transition t) {
        int i = components.indexOf(current);
        if (i < 0) return;
        if (next.parent != null) next.parent.removeComponent(next);
        components.setElementAt(next, i);
        next.parent = this;
        current.parent = null;
        Form f = getComponentForm();
        if (f != null) f.componentRemoved(current);
        repaint();
    }
}
