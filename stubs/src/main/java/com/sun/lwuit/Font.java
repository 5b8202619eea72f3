/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/**
 * A font. System fonts wrap an lcdui font; a subclass made with the package constructor measures and
 * draws its own glyphs through charWidth and drawChar.
 */
public class Font {
    public static final int FACE_SYSTEM = javax.microedition.lcdui.Font.FACE_SYSTEM;
    public static final int FACE_MONOSPACE = javax.microedition.lcdui.Font.FACE_MONOSPACE;
    public static final int FACE_PROPORTIONAL = javax.microedition.lcdui.Font.FACE_PROPORTIONAL;
    public static final int STYLE_PLAIN = javax.microedition.lcdui.Font.STYLE_PLAIN;
    public static final int STYLE_BOLD = javax.microedition.lcdui.Font.STYLE_BOLD;
    public static final int STYLE_ITALIC = javax.microedition.lcdui.Font.STYLE_ITALIC;
    public static final int SIZE_SMALL = javax.microedition.lcdui.Font.SIZE_SMALL;
    public static final int SIZE_MEDIUM = javax.microedition.lcdui.Font.SIZE_MEDIUM;
    public static final int SIZE_LARGE = javax.microedition.lcdui.Font.SIZE_LARGE;

    private static Font defaultFont;

    /** The lcdui font of a system font, null for a custom one. */
    javax.microedition.lcdui.Font nativeFont;

    Font() { }

    private Font(javax.microedition.lcdui.Font f) { nativeFont = f; }

    public static Font createSystemFont(int face, int style, int size) {
        return new Font(javax.microedition.lcdui.Font.getFont(face, style, size));
    }

    public static Font getDefaultFont() {
        if (defaultFont == null) defaultFont = createSystemFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
        return defaultFont;
    }

    public int charWidth(char c) { return nativeFont.charWidth(c); }

    public int charsWidth(char[] chars, int offset, int length) {
        if (nativeFont != null) return nativeFont.charsWidth(chars, offset, length);
        int w = 0;
        for (int i = 0; i < length; i++) w += charWidth(chars[offset + i]);
        return w;
    }

    public int stringWidth(String s) {
        return nativeFont != null ? nativeFont.stringWidth(s) : charsWidth(s.toCharArray(), 0, s.length());
    }

    public int substringWidth(String s, int offset, int length) {
        return nativeFont != null ? nativeFont.substringWidth(s, offset, length) : charsWidth(s.toCharArray(), offset, length);
    }

    public int getHeight() { return nativeFont.getHeight(); }

    /** Draws one glyph with its top left corner at x, y. */
    void drawChar(Graphics g, char c, int x, int y) {
        g.g.setFont(nativeFont);
        g.g.drawChar(c, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }

    /** Draws a string with its top left corner at x, y. */
    void drawString(Graphics g, String s, int x, int y) {
        if (nativeFont != null) {
            g.g.setFont(nativeFont);
            g.g.drawString(s, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
            return;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            drawChar(g, c, x, y);
            x += charWidth(c);
        }
    }
}
