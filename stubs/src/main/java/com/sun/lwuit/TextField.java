/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.DataChangedListener;

import java.util.Vector;

/**
 * A one-line text field; it edits through the native editor like a TextArea. Its data change
 * listeners hear of every new text, set or edited.
 */
public class TextField extends TextArea {

    public TextField() { this(""); }

    public TextField(String text) {
        super(text);
        setUIID("TextField");
    }

    public TextField(int columns) { this("", columns); }

    public TextField(String text, int columns) {
        this(text);
        setColumns(columns);
    }

    /**
     * Whether a field being edited puts its own commands on the menu soft key. The stand-in edits in
     * the native TextBox, which has its own commands, so the flag changes nothing it shows.
     */
    public static void setReplaceMenuDefault(boolean replace) { }

    /** Input modes, T9 and QWERTY detection belong to the native editor the stand-in edits in. */
    public static void setT9Text(String text) { }

    public static void setQwertyAutoDetect(boolean detect) { }

    public static boolean isQwertyDevice() { return false; }

    public void setInputModeOrder(String[] order) { }

    public static void setClearText(String text) { }

    /** "123" edits digits only; other modes edit any text. */
    public void setInputMode(String mode) { if ("123".equals(mode)) setConstraint(NUMERIC); }

    private final Vector dataChangeListeners = new Vector();

    public void addDataChangeListener(DataChangedListener l) { dataChangeListeners.addElement(l); }

    public void setText(String t) {
        super.setText(t);
        for (int i = 0; i < dataChangeListeners.size(); i++) ((DataChangedListener) dataChangeListeners.elementAt(i)).dataChanged(0, -1);
    }
}
