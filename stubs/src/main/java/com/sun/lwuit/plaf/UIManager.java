/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Holds the theme and the localisation bundle. Theme keys are "UIID.property" for the unselected
 * style and "UIID.sel#property" for the selected one; properties: fgColor and bgColor (hex RGB),
 * transparency (0-255), padding and margin ("top,bottom,left,right"), font (a Font) and bgImage (an
 * Image). Built-in defaults apply where the theme is silent.
 */
public class UIManager {
    private static UIManager instance = new UIManager();

    private final Hashtable theme = new Hashtable();
    private Hashtable bundle;

    private UIManager() {
        String[] defaults = {
            "Form.bgColor", "ffffff", "Form.transparency", "255",
            "Title.bgColor", "2a4f8f", "Title.fgColor", "ffffff", "Title.transparency", "255", "Title.padding", "2,2,3,3",
            "SoftButton.bgColor", "303030", "SoftButton.fgColor", "ffffff", "SoftButton.transparency", "255", "SoftButton.padding", "2,2,3,3",
            "Menu.bgColor", "f0f0f0", "Menu.transparency", "255", "Menu.sel#bgColor", "3366cc", "Menu.sel#fgColor", "ffffff",
            "Dialog.bgColor", "f4f4f4", "Dialog.transparency", "255", "Dialog.padding", "3,3,3,3",
            "DialogTitle.bgColor", "2a4f8f", "DialogTitle.fgColor", "ffffff", "DialogTitle.transparency", "255", "DialogTitle.padding", "2,2,3,3",
            "Label.padding", "1,1,2,2",
            "ListRenderer.padding", "1,1,2,2", "ListRenderer.sel#bgColor", "3366cc", "ListRenderer.sel#fgColor", "ffffff", "ListRenderer.sel#transparency", "255",
            "Tab.padding", "2,2,2,2", "Tab.sel#bgColor", "3366cc", "Tab.sel#fgColor", "ffffff", "Tab.sel#transparency", "255",
            "Button.bgColor", "e4e4e4", "Button.transparency", "255", "Button.padding", "3,3,3,3", "Button.margin", "1,1,1,1",
            "Button.sel#bgColor", "3366cc", "Button.sel#fgColor", "ffffff", "Button.sel#transparency", "255",
            "MenuButton.sel#bgColor", "3366cc", "MenuButton.sel#fgColor", "ffffff", "MenuButton.sel#transparency", "255",
            "ButtonX.bgColor", "e4e4e4", "ButtonX.transparency", "255", "ButtonX.padding", "3,3,3,3", "ButtonX.margin", "1,1,1,1",
            "ButtonX.sel#bgColor", "3366cc", "ButtonX.sel#fgColor", "ffffff", "ButtonX.sel#transparency", "255",
            "TextArea.padding", "2,2,2,2", "TextArea.margin", "1,1,1,1", "TextArea.bgColor", "ffffff", "TextArea.transparency", "255",
            "TextArea.sel#bgColor", "fff6c8", "TextArea.sel#transparency", "255",
            "TextField.padding", "2,2,2,2", "TextField.margin", "1,1,1,1", "TextField.bgColor", "ffffff", "TextField.transparency", "255",
            "TextField.sel#bgColor", "fff6c8", "TextField.sel#transparency", "255",
        };
        for (int i = 0; i < defaults.length; i += 2) theme.put(defaults[i], defaults[i + 1]);
    }

    public static UIManager getInstance() { return instance; }

    private final LookAndFeel lookAndFeel = new LookAndFeel();

    public LookAndFeel getLookAndFeel() { return lookAndFeel; }

    /** Adds the given theme properties over the current ones; components made after it use them. */
    public void setThemeProps(Hashtable props) {
        for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
            Object k = e.nextElement();
            theme.put(k, props.get(k));
        }
    }

    public void setResourceBundle(Hashtable bundle) { this.bundle = bundle; }

    /** The bundle's text for the key, or the default when there is none. */
    public String localize(String key, String defaultValue) {
        if (bundle != null && key != null) {
            Object v = bundle.get(key);
            if (v != null) return v.toString();
        }
        return defaultValue;
    }

    /** A new style for the component id, unselected, from the theme. */
    public Style getComponentStyle(String uiid) { return style(uiid, ""); }

    /** A new style for the component id, selected (focused), from the theme. */
    public Style getComponentSelectedStyle(String uiid) {
        Style s = style(uiid, "");
        apply(s, uiid, "sel#");
        return s;
    }

    private Style style(String uiid, String prefix) {
        Style s = new Style();
        apply(s, uiid, prefix);
        return s;
    }

    private void apply(Style s, String uiid, String prefix) {
        String p = uiid + "." + prefix;
        Object v;
        if ((v = theme.get(p + "fgColor")) != null) s.setFgColor(Integer.parseInt(v.toString(), 16));
        if ((v = theme.get(p + "bgColor")) != null) s.setBgColor(Integer.parseInt(v.toString(), 16));
        if ((v = theme.get(p + "transparency")) != null) s.setBgTransparency(Integer.parseInt(v.toString()));
        if ((v = theme.get(p + "font")) instanceof Font) s.setFont((Font) v);
        if ((v = theme.get(p + "bgImage")) instanceof Image) s.setBgImage((Image) v);
        int[] sides;
        if ((sides = sides(theme.get(p + "padding"))) != null) s.setPadding(sides[0], sides[1], sides[2], sides[3]);
        if ((sides = sides(theme.get(p + "margin"))) != null) s.setMargin(sides[0], sides[1], sides[2], sides[3]);
    }

    private static int[] sides(Object v) {
        if (v == null) return null;
        String text = v.toString();
        int[] r = new int[4];
        for (int i = 0, from = 0; i < 4; i++) {
            int comma = text.indexOf(',', from);
            String part = comma < 0 ? text.substring(from) : text.substring(from, comma);
            r[i] = Integer.parseInt(part.trim());
            from = comma + 1;
            if (comma < 0) {
                for (int j = i + 1; j < 4; j++) r[j] = r[i];
                break;
            }
        }
        return r;
    }
}
