/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.animations.Transition;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.layouts.Layout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

import java.util.Vector;

/**
 * A screen: a title, a content pane that scrolls vertically, and a soft-key bar. With one or two
 * commands they sit on the left and right soft keys (the back command on the right); with more the
 * left soft key opens a menu of them. UP/DOWN/LEFT/RIGHT move the focus through the focusable
 * components in order, scrolling the content; the other keys go to the focused component.
 */
public class Form extends Container {
    /** MIDP key codes of the soft keys and the clear key. */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;
    private static final Command MENU = new Command("Menu");
    private static final Command CANCEL = new Command("Cancel");
    private static final Command SELECT = new Command("Select");

    final Label title = new Label();
    final Container contentPane = new Container(new FlowLayout());
    final Vector commands = new Vector();
    private final Vector commandListeners = new Vector();
    private Command backCommand;
    private Component focused;
    boolean menuShowing;
    private int menuIndex;
    /** Where the title and content go; the whole screen above the soft-key bar for a form. */
    int frameX, frameY, frameW, frameH;

    public Form() { this(""); }

    public Form(String title) {
        super(new FlowLayout());
        setUIID("Form");
        this.title.setUIID("Title");
        this.title.setText(title);
        this.title.setAlignment(CENTER);
        this.title.parent = this;
        contentPane.parent = this;
        contentPane.setScrollableY(true);
        setWidth(Display.getInstance().getDisplayWidth());
        setHeight(Display.getInstance().getDisplayHeight());
    }

    public String getTitle() { return title.getText(); }

    public void setTitle(String t) { title.setText(t); }

    public Container getContentPane() { return contentPane; }

    public void setLayout(Layout l) { contentPane.setLayout(l); }

    public void addComponent(Component c) { contentPane.addComponent(c); }

    public void addComponent(Object constraint, Component c) { contentPane.addComponent(constraint, c); }

    public void removeComponent(Component c) { contentPane.removeComponent(c); }

    public void removeAll() { contentPane.removeAll(); }

    public int getComponentCount() { return contentPane.getComponentCount(); }

    public Component getComponentAt(int i) { return contentPane.getComponentAt(i); }

    public void setScrollable(boolean b) { contentPane.setScrollableY(b); }

    public void setScrollableX(boolean b) { contentPane.setScrollableX(b); }

    public void setScrollableY(boolean b) { contentPane.setScrollableY(b); }

    public void setTransitionInAnimator(Transition t) { }

    public void setTransitionOutAnimator(Transition t) { }

    public void addCommand(Command c) {
        if (!commands.contains(c)) commands.addElement(c);
        repaint();
    }

    /** Adds the command at that place in the list of commands. */
    public void addCommand(Command c, int index) {
        commands.removeElement(c);
        commands.insertElementAt(c, Math.max(0, Math.min(index, commands.size())));
        repaint();
    }

    private MenuBar menuBar;

    public MenuBar getMenuBar() {
        if (menuBar == null) menuBar = new MenuBar(this);
        return menuBar;
    }

    /** A form is not a box over another screen: nothing to close. Dialog closes itself. */
    public void dispose() { }

    public void removeCommand(Command c) {
        commands.removeElement(c);
        repaint();
    }

    public void setBackCommand(Command c) { backCommand = c; }

    /** Focus moves stop at the first and last component in the stand-in, so nothing changes. */
    public void setCyclicFocus(boolean cyclic) { }

    Command defaultCommand;

    /** The command FIRE on a list without action listeners runs. */
    public void setDefaultCommand(Command c) { defaultCommand = c; }

    /** Takes the styles of the title, the content and the soft keys from the current theme again. */
    public void refreshTheme() {
        super.refreshTheme();
        title.refreshTheme();
        contentPane.refreshTheme();
        repaint();
    }

    public void addCommandListener(ActionListener l) { if (!commandListeners.contains(l)) commandListeners.addElement(l); }

    /** Runs the command, then the form's command listeners. */
    public void dispatchCommand(Command cmd, ActionEvent evt) {
        cmd.actionPerformed(evt);
        for (int i = 0; i < commandListeners.size(); i++) {
            ((ActionListener) commandListeners.elementAt(i)).actionPerformed(evt);
        }
    }

    /** Makes this form the current screen. */
    public void show() { Display.getInstance().setCurrent(this); }

    public Component getFocused() { return focused; }

    public void setFocused(Component c) {
        if (c == focused) return;
        Component old = focused;
        focused = c;
        if (old != null) {
            old.setFocus(false);
            old.fireFocus(false);
        }
        if (c != null) {
            c.setFocus(true);
            c.fireFocus(true);
            scrollComponentToVisible(c);
        }
        repaint();
    }

    /** Drops the focus when the focused component leaves the form. */
    void componentRemoved(Component c) {
        for (Component f = focused; f != null; f = f.parent) {
            if (f == c) {
                // It no longer paints as focused either, should it come back.
                focused.setFocus(false);
                focused = null;
                return;
            }
        }
    }

    Vector focusables() {
        Vector v = new Vector();
        contentPane.collectFocusable(v);
        return v;
    }

    /** Called when the form becomes current: the first focusable component takes the focus. */
    void shown() {
        painted = false;
        layoutForm();
        Vector v = focusables();
        if ((focused == null || !v.contains(focused)) && !v.isEmpty()) setFocused((Component) v.elementAt(0));
    }

    public void scrollComponentToVisible(Component c) {
        layoutForm();
        // A container inside that scrolls by itself first brings the component into its own view.
        for (Container p = c.parent; p != null && p != contentPane; p = p.parent) {
            if (!p.isScrollableY()) continue;
            int at = c.getAbsoluteY() - p.getAbsoluteY(), extent = 0;
            if (at < 0 || c.getHeight() > p.getHeight()) p.scrollY += at;
            else if (at + c.getHeight() > p.getHeight()) p.scrollY += at + c.getHeight() - p.getHeight();
            for (int i = 0; i < p.getComponentCount(); i++) extent = Math.max(extent, p.getComponentAt(i).getY() + p.getComponentAt(i).getHeight());
            p.scrollY = Math.max(0, Math.min(p.scrollY, extent + p.getStyle().getPadding(BOTTOM) - p.getHeight()));
        }
        int top = c.getAbsoluteY() - contentPane.getAbsoluteY();
        int view = contentPane.getHeight();
        if (top < 0 || c.getHeight() > view) contentPane.scrollY += top;
        else if (top + c.getHeight() > view) contentPane.scrollY += top + c.getHeight() - view;
        clampScroll();
        repaint();
    }

    private int contentHeight;

    private void clampScroll() {
        contentPane.scrollY = Math.max(0, Math.min(contentPane.scrollY, contentHeight - contentPane.getHeight()));
    }

    /** Sets the frame of the title and content; a dialog overrides it. */
    void computeFrame() {
        frameX = 0;
        frameY = 0;
        frameW = Display.getInstance().getDisplayWidth();
        frameH = Display.getInstance().getDisplayHeight() - softBarHeight();
    }

    int softBarHeight() {
        Style s = UIManager.getInstance().getComponentStyle("SoftButton");
        return s.getFont().getHeight() + s.getPadding(TOP) + s.getPadding(BOTTOM);
    }

    /**
     * Places the title and the content pane, the content at its full height when it scrolls. The
     * event thread and the painting thread both call it, one at a time.
     */
    synchronized void layoutForm() {
        computeFrame();
        setWidth(Display.getInstance().getDisplayWidth());
        setHeight(Display.getInstance().getDisplayHeight());
        int titleH = 0;
        if (title.getText() != null && title.getText().length() > 0) {
            title.setWidth(frameW);
            titleH = title.getPreferredH();
        }
        title.setX(frameX);
        title.setY(frameY);
        title.setWidth(frameW);
        title.setHeight(titleH);
        int view = Math.max(0, frameH - titleH);
        contentPane.setX(frameX);
        contentPane.setY(frameY + titleH);
        contentPane.setWidth(frameW);
        contentHeight = view;
        if (contentPane.isScrollableY()) contentHeight = Math.max(view, contentPane.getPreferredH());
        contentPane.setHeight(contentHeight);
        contentPane.layoutContainer();
        contentPane.setHeight(view);
        clampScroll();
    }

    protected Dimension calcPreferredSize() { return new Dimension(getWidth(), getHeight()); }

    // ---- keys

    public void keyPressed(int keyCode) {
        if (menuShowing) {
            menuKey(keyCode);
            return;
        }
        Command[] soft = softCommands();
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            Command c = soft[keyCode == SOFT_LEFT ? 0 : 1];
            if (c == MENU) {
                menuShowing = true;
                menuIndex = 0;
                repaint();
            } else if (c != null) {
                dispatchCommand(c, new ActionEvent(c, keyCode));
            }
            return;
        }
        if (keyCode == CLEAR && backCommand != null && !(focused instanceof TextArea && ((TextArea) focused).isEditable())) {
            dispatchCommand(backCommand, new ActionEvent(backCommand, keyCode));
            return;
        }
        int game = Display.getInstance().getGameAction(keyCode);
        if (gameKeyListeners != null && gameKeyListeners.get(new Integer(game)) != null) {
            fireGameKey(game);
            return;
        }
        if (game == Display.GAME_UP || game == Display.GAME_DOWN || game == Display.GAME_LEFT || game == Display.GAME_RIGHT) {
            navigate(game);
            return;
        }
        if (focused != null) focused.keyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT || menuShowing) return;
        int game = Display.getInstance().getGameAction(keyCode);
        if (game == Display.GAME_UP || game == Display.GAME_DOWN || game == Display.GAME_LEFT || game == Display.GAME_RIGHT) return;
        if (focused != null) focused.keyReleased(keyCode);
    }

    public void keyRepeated(int keyCode) {
        keyPressed(keyCode);
        keyReleased(keyCode);
    }

    private void navigate(int game) {
        layoutForm();
        if (focused != null && focused.scrollInside(game)) return;
        Component set = focused == null ? null : focused.nextFocus(game);
        if (set != null && set.getComponentForm() == this && set.isFocusable()) {
            setFocused(set);
            return;
        }
        boolean forward = game == Display.GAME_DOWN || game == Display.GAME_RIGHT;
        Vector v = focusables();
        int i = focused == null ? (forward ? 0 : v.size() - 1) : v.indexOf(focused) + (forward ? 1 : -1);
        if (i >= 0 && i < v.size()) {
            Component next = (Component) v.elementAt(i);
            // Scroll first when the next component is far outside the visible part.
            int top = next.getAbsoluteY() - contentPane.getAbsoluteY();
            if (forward && top > contentPane.getHeight() * 2 || !forward && top + next.getHeight() < -contentPane.getHeight()) {
                scrollBy(forward);
            } else {
                setFocused(next);
            }
        } else if (game == Display.GAME_UP || game == Display.GAME_DOWN) {
            scrollBy(forward);
        }
    }

    private void scrollBy(boolean down) {
        int step = Math.max(1, contentPane.getHeight() / 2);
        contentPane.scrollY += down ? step : -step;
        clampScroll();
        repaint();
    }

    /** The commands on the left and right soft keys; MENU stands for the menu of all of them. */
    Command[] softCommands() {
        Command[] r = new Command[2];
        if (menuShowing) {
            r[0] = SELECT;
            r[1] = CANCEL;
            return r;
        }
        Vector rest = menuCommands();
        if (backCommand != null && commands.contains(backCommand)) {
            r[1] = backCommand;
        } else if (rest.size() == 2) {
            r[0] = (Command) rest.elementAt(0);
            r[1] = (Command) rest.elementAt(1);
            return r;
        }
        r[0] = rest.size() == 1 ? (Command) rest.elementAt(0) : rest.size() > 1 ? MENU : null;
        return r;
    }

    private Vector menuCommands() {
        Vector v = new Vector();
        for (int i = 0; i < commands.size(); i++) if (!commands.elementAt(i).equals(backCommand)) v.addElement(commands.elementAt(i));
        return v;
    }

    /** The list the menu shows the commands in; a form may order or filter them. */
    protected List createCommandList(Vector commands) { return new List(commands); }

    /** The commands the menu shows, as createCommandList gives them. */
    private Vector menuItems() {
        com.sun.lwuit.list.ListModel m = createCommandList(menuCommands()).getModel();
        Vector v = new Vector();
        for (int i = 0; i < m.getSize(); i++) v.addElement(m.getItemAt(i));
        return v;
    }

    /** The stand-in paints the menu itself. */
    public void setMenuCellRenderer(com.sun.lwuit.list.ListCellRenderer r) { }

    /** A key on the open menu: UP/DOWN move, FIRE or the left soft key choose, the right one or clear cancel. */
    void menuKey(int keyCode) {
        Vector items = menuItems();
        int game = keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT || keyCode == CLEAR ? 0 : Display.getInstance().getGameAction(keyCode);
        if (game == Display.GAME_DOWN) menuIndex = (menuIndex + 1) % items.size();
        else if (game == Display.GAME_UP) menuIndex = (menuIndex + items.size() - 1) % items.size();
        else if (keyCode == SOFT_LEFT || game == Display.GAME_FIRE) {
            menuShowing = false;
            Command c = (Command) items.elementAt(menuIndex);
            dispatchCommand(c, new ActionEvent(c, keyCode));
        } else if (keyCode == SOFT_RIGHT || keyCode == CLEAR) {
            menuShowing = false;
        }
        repaint();
    }

    // ---- touch

    private Component pressed, pointerTarget;

    /**
     * A touch focuses the focusable component under it and goes to the deepest visible component
     * there, which also gets its drag and release; on the soft-key bar or an open menu it waits for
     * the release.
     */
    public void pointerPressed(int x, int y) {
        pressed = pointerTarget = null;
        if (menuShowing || y >= Display.getInstance().getDisplayHeight() - softBarHeight()) return;
        pressed = componentAt(x, y);
        if (pressed != null) setFocused(pressed);
        pointerTarget = contentPane.contains(x, y) ? componentAt(contentPane, x, y) : null;
        if (pointerTarget != null) pointerTarget.pointerPressed(x, y);
    }

    public void pointerDragged(int x, int y) {
        if (pointerTarget != null) pointerTarget.pointerDragged(x, y);
    }

    /**
     * The release goes to the component pressed; released on the focusable one pressed, that one
     * takes it too (as FIRE, unless it takes touches itself). On the soft-key bar it is the soft key of
     * that half; on an open menu, the command of that row (elsewhere the menu closes).
     */
    public void pointerReleased(int x, int y) {
        int w = Display.getInstance().getDisplayWidth(), bar = Display.getInstance().getDisplayHeight() - softBarHeight();
        Component target = pointerTarget;
        pointerTarget = null;
        if (y >= bar) {
            // On an open menu the soft keys are the menu's alone, as its keys are.
            if (menuShowing) menuKey(x < w / 2 ? SOFT_LEFT : SOFT_RIGHT);
            else keyPressed(x < w / 2 ? SOFT_LEFT : SOFT_RIGHT);
        } else if (menuShowing) {
            int rowH = UIManager.getInstance().getComponentStyle("Menu").getFont().getHeight() + 4;
            int rows = menuItems().size(), row = (y - (bar - rowH * rows)) / rowH;
            if (x < w * 2 / 3 && y >= bar - rowH * rows) {
                menuIndex = row;
                menuKey(SOFT_LEFT);
            } else {
                menuKey(SOFT_RIGHT);
            }
        } else {
            if (target != null) target.pointerReleased(x, y);
            if (pressed != null && pressed != target && pressed == componentAt(x, y)) pressed.pointerReleased(x, y);
        }
        pressed = null;
    }

    /** The last focusable component whose bounds hold the point, or null. */
    private Component componentAt(int x, int y) {
        layoutForm();
        Vector v = focusables();
        for (int i = v.size() - 1; i >= 0; i--) {
            Component c = (Component) v.elementAt(i);
            int cx = c.getAbsoluteX(), cy = c.getAbsoluteY();
            if (x >= cx && x < cx + c.getWidth() && y >= cy && y < cy + c.getHeight()) return c;
        }
        return null;
    }

    // ---- painting

    /** Paints the whole form: soft keys, background, title, content and the open menu. */
    synchronized void paintForm(Graphics g) {
        painted = true;
        layoutForm();
        paintSoftBar(g);
        paintFrame(g);
        if (menuShowing) paintMenu(g);
    }

    void paintFrame(Graphics g) {
        Style s = getStyle();
        g.setClip(frameX, frameY, frameW, frameH);
        if ((s.getBgTransparency() & 0xff) != 0) {
            g.setColor(s.getBgColor());
            g.fillRect(frameX, frameY, frameW, frameH);
        }
        if (s.getBgImage() != null) g.drawImage(s.getBgImage(), frameX, frameY);
        g.setClip(0, 0, Display.getInstance().getDisplayWidth(), Display.getInstance().getDisplayHeight());
        paint(g);
    }

    /** Paints the title and the content, each inside its bounds; a form that paints itself overrides it. */
    public void paint(Graphics g) {
        title.paintComponent(g);
        contentPane.paintComponent(g);
    }

    private void paintSoftBar(Graphics g) {
        int w = Display.getInstance().getDisplayWidth(), h = Display.getInstance().getDisplayHeight(), bar = softBarHeight();
        Style s = UIManager.getInstance().getComponentStyle("SoftButton");
        g.setClip(0, h - bar, w, bar);
        g.setColor(s.getBgColor());
        g.fillRect(0, h - bar, w, bar);
        g.setColor(s.getFgColor());
        g.setFont(s.getFont());
        Command[] soft = softCommands();
        int y = h - bar + s.getPadding(TOP);
        if (soft[0] != null) g.drawString(name(soft[0]), s.getPadding(LEFT), y);
        if (soft[1] != null) g.drawString(name(soft[1]), w - s.getPadding(RIGHT) - s.getFont().stringWidth(name(soft[1])), y);
        g.setClip(0, 0, w, h);
    }

    private void paintMenu(Graphics g) {
        Vector items = menuItems();
        Style plain = UIManager.getInstance().getComponentStyle("Menu"), sel = UIManager.getInstance().getComponentSelectedStyle("Menu");
        Font f = plain.getFont();
        int rowH = f.getHeight() + 4, w = Display.getInstance().getDisplayWidth() * 2 / 3;
        int y = Display.getInstance().getDisplayHeight() - softBarHeight() - rowH * items.size();
        for (int i = 0; i < items.size(); i++, y += rowH) {
            Style s = i == menuIndex ? sel : plain;
            g.setColor(s.getBgColor());
            g.fillRect(0, y, w, rowH);
            g.setColor(s.getFgColor());
            g.setFont(f);
            g.drawString(name((Command) items.elementAt(i)), 4, y + 2);
        }
        g.setColor(0x000000);
        g.drawRect(0, y - rowH * items.size(), w - 1, rowH * items.size() - 1);
    }

    static String name(Command c) {
        String n = c.getCommandName();
        return n == null ? "" : UIManager.getInstance().localize(n, n);
    }

    private java.util.Hashtable gameKeyListeners;

    /** The listener hears ActionEvent(form, game action) when that game key is pressed, instead of the focus moving. */
    public void addGameKeyListener(int gameAction, ActionListener l) {
        if (gameKeyListeners == null) gameKeyListeners = new java.util.Hashtable();
        Vector v = (Vector) gameKeyListeners.get(new Integer(gameAction));
        if (v == null) gameKeyListeners.put(new Integer(gameAction), v = new Vector());
        v.addElement(l);
    }

    private void fireGameKey(int game) {
        Vector v = (Vector) gameKeyListeners.get(new Integer(game));
        ActionEvent evt = new ActionEvent(this, game);
        for (int i = 0; i < v.size(); i++) ((ActionListener) v.elementAt(i)).actionPerformed(evt);
    }

    /** The older name of addCommandListener. */
    public void setCommandListener(ActionListener l) { addCommandListener(l); }

    public void setMenuTransitions(Transition in, Transition out) { }

    public void replace(Component current, Component next, Transition t) { contentPane.replace(current, next, t); }

    /** The image drawn behind the title and the content. */
    public void setBgImage(Image bg) {
        getStyle().setBgImage(bg);
        repaint();
    }

    private Container softBar;

    /** The button of soft key i, in a bar that has the soft-key bar's height. */
    public Button getSoftButton(int i) {
        if (softBar == null) {
            softBar = new Container();
            softBar.addComponent(new Button());
            softBar.addComponent(new Button());
            softBar.setPreferredH(softBarHeight());
            softBar.setHeight(softBarHeight());
        }
        return (Button) softBar.getComponentAt(i);
    }

    public int getSoftButtonCount() { return 2; }

    private int tintColor;

    /** The tint kept for a dialog shown over the form; the stand-in does not tint. */
    public int getTintColor() { return tintColor; }

    public void setTintColor(int c) { tintColor = c; }

    /** Called with the screen's new size when it changes. */
    protected void sizeChanged(int w, int h) { }

    private final Vector animated = new Vector();
    /** Whether the form has been painted since it was shown; animations run from then on. */
    boolean painted;

    public void registerAnimated(com.sun.lwuit.animations.Animation a) { if (!animated.contains(a)) animated.addElement(a); }

    public void deregisterAnimated(com.sun.lwuit.animations.Animation a) { animated.removeElement(a); }

    /** One animation step of the form itself and of what is registered; repaints when one asks for it. */
    void animateAll() {
        boolean again = animate();
        for (int i = 0; i < animated.size(); i++) again |= ((com.sun.lwuit.animations.Animation) animated.elementAt(i)).animate();
        if (again) repaint();
    }

    /** The deepest visible component of the content under the point, or null. */
    private Component componentAt(Container c, int x, int y) {
        for (int i = c.getComponentCount() - 1; i >= 0; i--) {
            Component child = c.getComponentAt(i);
            if (!child.isVisible() || !child.contains(x, y)) continue;
            Component inner = child instanceof Container ? componentAt((Container) child, x, y) : null;
            return inner != null ? inner : child;
        }
        return null;
    }

    /** Gives the focus to the first focusable component when the form on the screen has none. */
    void componentAdded(Component c) {
        if (focused != null || Display.getInstance().getCurrent() != this) return;
        Vector v = focusables();
        if (!v.isEmpty()) setFocused((Component) v.elementAt(0));
    }
}
