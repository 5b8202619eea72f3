/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.FlowLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;

/**
 * A form shown in a box over the current screen. show() blocks its caller until a command or
 * dispose() closes the dialog (the event thread keeps handling events meanwhile); the screen below
 * comes back as it was, without its show() being called again.
 */
public class Dialog extends Form {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_INFO = 4;

    Command lastCommand;
    /** Milliseconds after which the shown dialog closes itself; 0 for never. */
    long timeout;
    boolean disposed = true;
    Form below;

    public Dialog() { this(""); }

    public Dialog(String title) {
        super(title);
        setUIID("Dialog");
        this.title.setUIID("DialogTitle");
    }

    /** The dialog closes itself that many milliseconds after it shows; 0 for never. */
    public void setTimeout(long time) { timeout = time; }

    /** Shows the dialog and waits until it is closed. */
    public void show() { showDialog(); }

    Command showDialog() { return Display.getInstance().showDialog(this); }

    public void dispose() { Display.getInstance().disposeDialog(this); }

    /** A command closes the dialog, then reaches its listeners. */
    public void dispatchCommand(Command cmd, ActionEvent evt) {
        lastCommand = cmd;
        dispose();
        super.dispatchCommand(cmd, evt);
    }

    /** The style of the dialog's box. */
    public Style getDialogStyle() { return getStyle(); }

    /** Margins from the screen's edges (above the soft keys) of a dialog shown at a place; null to centre it. */
    private int[] margins;

    /** Shows the dialog with those margins from the top, bottom, left and right edges, and waits like show(). */
    public Command show(int top, int bottom, int left, int right, boolean includeTitle) {
        margins = new int[] {top, bottom, left, right};
        try {
            return showDialog();
        } finally {
            margins = null;
        }
    }

    void computeFrame() {
        int w = Display.getInstance().getDisplayWidth(), h = Display.getInstance().getDisplayHeight() - softBarHeight();
        if (margins != null) {
            frameX = margins[2];
            frameY = margins[0];
            frameW = w - margins[2] - margins[3];
            frameH = Math.max(0, h - margins[0] - margins[1]);
            contentPane.setWidth(frameW);
            return;
        }
        frameX = 6;
        frameW = w - 12;
        contentPane.setWidth(frameW);
        title.setWidth(frameW);
        int titleH = title.getText() != null && title.getText().length() > 0 ? title.getPreferredH() : 0;
        frameH = Math.min(h - 12, titleH + contentPane.getPreferredH());
        frameY = (h - frameH) / 2;
    }

    void paintFrame(Graphics g) {
        super.paintFrame(g);
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.drawRect(frameX - 1, frameY - 1, frameW + 1, frameH + 1);
    }

    /** Shows a message with an OK and a cancel command, leaving out one whose text is null or empty; true for OK. */
    public static boolean show(String title, String text, String okText, String cancelText) {
        Command ok = okText == null || okText.length() == 0 ? null : new Command(okText);
        Command cancel = cancelText == null || cancelText.length() == 0 ? null : new Command(cancelText);
        Command[] cmds = ok == null ? new Command[] {cancel} : cancel == null ? new Command[] {ok} : new Command[] {ok, cancel};
        Command chosen = show(title, body(text), cmds);
        return ok != null && chosen == ok;
    }

    /** Shows the component with the commands as soft keys and returns the one chosen. */
    public static Command show(String title, Component body, Command[] cmds) { return show(title, body, cmds, TYPE_NONE, null, 0); }

    static TextArea body(String text) {
        TextArea t = new TextArea(UIManager.getInstance().localize(text, text));
        t.setEditable(false);
        t.setFocusable(false);
        return t;
    }

    /** Shows a message with the commands like show(title, body, cmds, type, icon, timeout). */
    public static Command show(String title, String text, Command[] cmds, int type, Image icon, long timeout) {
        return show(title, body(text), cmds, type, icon, timeout);
    }

    /** As show(title, text, okText, cancelText); the type and icon are not shown. */
    public static boolean show(String title, String text, int type, Image icon, String okText, String cancelText) {
        return show(title, text, okText, cancelText);
    }

    private static boolean commandsAsButtons;

    /** Whether dialogs fit their size to their content; the stand-in's dialogs always do. */
    public static void setAutoAdjustDialogSize(boolean auto) { }

    /** Whether the dialogs shown after it also show their commands as buttons under the content. */
    public static void setCommandsAsButtons(boolean asButtons) { commandsAsButtons = asButtons; }

    /**
     * Shows the component like show(title, body, cmds); with a timeout above 0 the dialog closes
     * itself after that many milliseconds and null is returned unless a command closed it first.
     * The type and icon are not shown.
     */
    public static Command show(String title, Component body, Command[] cmds, int type, Image icon, long timeout) {
        Dialog d = new Dialog(title);
        d.setLayout(new BorderLayout());
        d.addComponent(BorderLayout.CENTER, body);
        for (int i = 0; cmds != null && i < cmds.length; i++) d.addCommand(cmds[i]);
        d.addCommandButtons(cmds);
        d.timeout = timeout;
        return d.showDialog();
    }

    /** With commands as buttons, puts a button for each command under the content. */
    private void addCommandButtons(Command[] cmds) {
        if (!commandsAsButtons || cmds == null || cmds.length == 0) return;
        Container row = new Container(new FlowLayout());
        for (int i = 0; i < cmds.length; i++) {
            final Command c = cmds[i];
            Button b = new Button(c.getCommandName());
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) { dispatchCommand(c, new ActionEvent(c)); }
            });
            row.addComponent(b);
        }
        addComponent(BorderLayout.SOUTH, row);
    }
    /**
     * Shows the dialog sized to its content. A modal one blocks like show() and returns the chosen
     * command; otherwise it shows over the current screen and returns null at once.
     */
    public Command showPacked(String position, boolean modal) {
        if (modal) return showDialog();
        Form current = Display.getInstance().getCurrent();
        if (current != this) below = current;
        disposed = false;
        lastCommand = null;
        Display.getInstance().setCurrent(this);
        return null;
    }

    /** Shows the dialog like showPacked; the stand-in centres it instead of keeping the margins. */
    public Command show(int top, int bottom, int left, int right, boolean includeTitle, boolean modal) {
        return showPacked(null, modal);
    }

    /** Whether the dialog is on the screen (shown and not yet disposed). */
    public boolean isVisible() { return !disposed; }
}
