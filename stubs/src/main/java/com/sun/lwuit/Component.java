/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.animations.Animation;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

/**
 * The base of everything on a form. Bounds are relative to the parent container; paint(g) draws at
 * getX(), getY() in the parent's coordinates, as the containers translate the Graphics to their own
 * origin.
 */
public class Component implements Animation {
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;

    private int x, y, width, height, preferredW = -1, preferredH = -1;
    int scrollX, scrollY;
    Container parent;
    private String uiid = "Component", name;
    private Style style, selectedStyle;
    private boolean focusable, focused, visible = true, enabled = true;
    private Vector focusListeners;

    protected Component() { }

    public int getX() { return x; }

    public int getY() { return y; }

    public void setX(int x) { this.x = x; }

    public void setY(int y) { this.y = y; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public void setWidth(int w) { width = w; }

    public void setHeight(int h) { height = h; }

    public int getAbsoluteX() { return parent == null ? x : parent.getAbsoluteX() - parent.scrollX + x; }

    public int getAbsoluteY() { return parent == null ? y : parent.getAbsoluteY() - parent.scrollY + y; }

    public int getScrollX() { return scrollX; }

    public int getScrollY() { return scrollY; }

    protected void setScrollY(int y) { scrollY = y; }

    public Container getParent() { return parent; }

    public Form getComponentForm() {
        Component c = this;
        while (c != null && !(c instanceof Form)) c = c.parent;
        return (Form) c;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getUIID() { return uiid; }

    /** Sets the theme id; the styles are taken from the theme again. */
    public void setUIID(String id) {
        uiid = id;
        style = null;
        selectedStyle = null;
    }

    public Style getStyle() {
        if (style == null) style = UIManager.getInstance().getComponentStyle(getUIID());
        return style;
    }

    public Style getUnselectedStyle() { return getStyle(); }

    public void setUnselectedStyle(Style s) { style = s; }

    public Style getSelectedStyle() {
        if (selectedStyle == null) selectedStyle = UIManager.getInstance().getComponentSelectedStyle(getUIID());
        return selectedStyle;
    }

    public void setSelectedStyle(Style s) { selectedStyle = s; }

    /** Takes the styles from the current theme again. */
    public void refreshTheme() {
        style = null;
        selectedStyle = null;
    }

    /** The style the component paints with now. */
    Style paintStyle() { return focused ? getSelectedStyle() : getStyle(); }

    public void setPreferredW(int w) { preferredW = w; }

    public void setPreferredH(int h) { preferredH = h; }

    public void setPreferredSize(Dimension d) {
        preferredW = d.getWidth();
        preferredH = d.getHeight();
    }

    public int getPreferredW() {
        if (preferredW >= 0) return preferredW;
        Style s = getStyle();
        return calcPreferredSize().getWidth() + s.getMargin(LEFT) + s.getMargin(RIGHT);
    }

    public int getPreferredH() {
        if (preferredH >= 0) return preferredH;
        Style s = getStyle();
        return calcPreferredSize().getHeight() + s.getMargin(TOP) + s.getMargin(BOTTOM);
    }

    /** The size of the content and padding, without margins. */
    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        return new Dimension(s.getPadding(LEFT) + s.getPadding(RIGHT), s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    public boolean isVisible() { return visible; }

    public void setVisible(boolean v) { visible = v; }

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean e) { enabled = e; }

    boolean isFocusable() { return focusable && visible && enabled; }

    public void setFocusable(boolean f) { focusable = f; }

    public boolean hasFocus() { return focused; }

    public void setFocus(boolean f) { focused = f; }

    public void requestFocus() {
        Form f = getComponentForm();
        if (f != null) f.setFocused(this);
    }

    public void addFocusListener(FocusListener l) {
        if (focusListeners == null) focusListeners = new Vector();
        focusListeners.addElement(l);
    }

    void fireFocus(boolean gained) {
        if (focusListeners == null) return;
        for (int i = 0; i < focusListeners.size(); i++) {
            FocusListener l = (FocusListener) focusListeners.elementAt(i);
            if (gained) l.focusGained(this);
            else l.focusLost(this);
        }
    }

    public void setSmoothScrolling(boolean smooth) { }

    private Label labelForComponent;

    /** The label that names this component; the stand-in only keeps it. */
    public void setLabelForComponent(Label l) { labelForComponent = l; }

    public Label getLabelForComponent() { return labelForComponent; }

    public void repaint() { Display.getInstance().repaint(); }

    public boolean animate() { return false; }

    public void keyPressed(int keyCode) { }

    public void keyReleased(int keyCode) { }

    public void keyRepeated(int keyCode) { }

    /** Sends the action of the component to its listeners. */
    void fireActionEvent() { }

    /** Scrolls the component's own content for a navigation key; false when it has nothing to scroll. */
    boolean scrollInside(int gameAction) { return false; }

    /** Whether FIRE with the key code is the key. */
    static boolean isFire(int keyCode) { return Display.getInstance().getGameAction(keyCode) == Display.GAME_FIRE; }

    /** Paints the component with its background, clipped to its bounds. */
    void paintComponent(Graphics g) {
        if (!visible || width <= 0 || height <= 0) return;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, width, height);
        if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
            paintBackground(g);
            paint(g);
            Style s = paintStyle();
            if (s.getBorder() != null) {
                s.getBorder().paint(g, x + s.getMargin(LEFT), y + s.getMargin(TOP), width - s.getMargin(LEFT) - s.getMargin(RIGHT), height - s.getMargin(TOP) - s.getMargin(BOTTOM));
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    protected void paintBackground(Graphics g) {
        Style s = paintStyle();
        int bx = x + s.getMargin(LEFT), by = y + s.getMargin(TOP);
        int bw = width - s.getMargin(LEFT) - s.getMargin(RIGHT), bh = height - s.getMargin(TOP) - s.getMargin(BOTTOM);
        if ((s.getBgTransparency() & 0xff) != 0) {
            g.setColor(s.getBgColor());
            g.fillRect(bx, by, bw, bh);
        }
        if (s.getBackgroundType() == Style.BACKGROUND_GRADIENT_LINEAR_VERTICAL) {
            g.fillLinearGradient(s.getBackgroundGradientStartColor(), s.getBackgroundGradientEndColor(), bx, by, bw, bh, false);
        }
        // The image fills the bounds.
        if (s.getBgImage() != null && bw > 0 && bh > 0) g.drawImage(s.getBgImage().scaled(bw, bh), bx, by);
    }

    public void paint(Graphics g) { }

    /** A tap or click started on the component, at screen coordinates. */
    public void pointerPressed(int x, int y) { }

    /** The pointer moved while pressed on the component, at screen coordinates. */
    public void pointerDragged(int x, int y) { }

    /** The tap or click that started on the component ended, at screen coordinates: a focusable one takes it as FIRE. */
    public void pointerReleased(int x, int y) {
        if (!isFocusable()) return;
        int fire = Display.getInstance().getKeyCode(Display.GAME_FIRE);
        keyPressed(fire);
        keyReleased(fire);
    }

    /** A press held long; the stand-in does not detect it. */
    protected void longPointerPress(int x, int y) { }

    /** Paints a vertical scroll bar; the stand-in draws none. */
    protected void paintScrollbarY(Graphics g) { }

    /** A tap on the component; nothing by default. */
    protected void fireClicked() { }

    /** The stand-in measures again on every layout. */
    public void setShouldCalcPreferredSize(boolean b) { }

    /** The size of the whole content, which may scroll. */
    public com.sun.lwuit.geom.Dimension getScrollDimension() { return calcPreferredSize(); }

    /** Whether the point, in screen coordinates, is inside the component. */
    boolean contains(int px, int py) {
        int ax = getAbsoluteX(), ay = getAbsoluteY();
        return px >= ax && py >= ay && px < ax + width && py < ay + height;
    }

    private Component nextFocusUp, nextFocusDown, nextFocusLeft, nextFocusRight;

    public void setNextFocusUp(Component c) { nextFocusUp = c; }

    public void setNextFocusDown(Component c) { nextFocusDown = c; }

    public void setNextFocusLeft(Component c) { nextFocusLeft = c; }

    public void setNextFocusRight(Component c) { nextFocusRight = c; }

    /** The component set to take the focus from this one for the navigation key, or null. */
    Component nextFocus(int gameAction) {
        return gameAction == Display.GAME_UP ? nextFocusUp : gameAction == Display.GAME_DOWN ? nextFocusDown
                : gameAction == Display.GAME_LEFT ? nextFocusLeft : gameAction == Display.GAME_RIGHT ? nextFocusRight : null;
    }

    private Style pressedStyle, disabledStyle;

    /** The style while pressed; the stand-in keeps it but paints the selected one. */
    public Style getPressedStyle() {
        if (pressedStyle == null) pressedStyle = UIManager.getInstance().getComponentSelectedStyle(getUIID());
        return pressedStyle;
    }

    /** The style while disabled; the stand-in keeps it but paints the unselected one. */
    public Style getDisabledStyle() {
        if (disabledStyle == null) disabledStyle = UIManager.getInstance().getComponentStyle(getUIID());
        return disabledStyle;
    }

    public void setPressedStyle(Style s) { pressedStyle = s; }

    /** The older name of setUnselectedStyle. */
    public void setStyle(Style s) { setUnselectedStyle(s); }

    /** Sets the width and height; a layout that places the component sets them again. */
    public void setSize(Dimension d) {
        setWidth(d.getWidth());
        setHeight(d.getHeight());
    }

    private String divid, divOn, iconUrl;

    /** An id the program looks the component up by. */
    public void setDivid(String id) { divid = id; }

    public String getDivid() { return divid; }

    /** The action string the program runs when the component is pressed. */
    public void setDivOn(String action) { divOn = action; }

    public String getDivOn() { return divOn; }

    /** The address of an icon the program loads for the component later. */
    public void setIconUrl(String url) { iconUrl = url; }

    public String getIconUrl() { return iconUrl; }

    private boolean handlesInput;

    /** Whether the component takes the keys for itself; the stand-in only keeps the flag. */
    public void setHandlesInput(boolean b) { handlesInput = b; }

    public boolean handlesInput() { return handlesInput; }

    /** Paints the component where it stands, as the form does. */
    void paintInternal(Graphics g, boolean background) { paintComponent(g); }
}
