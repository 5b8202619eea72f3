/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** Draws on the screen or on a mutable image, through an lcdui Graphics. */
public final class Graphics {
    final javax.microedition.lcdui.Graphics g;
    private Font font = Font.getDefaultFont();

    Graphics(javax.microedition.lcdui.Graphics g) { this.g = g; }

    public void setColor(int rgb) { g.setColor(rgb & 0xffffff); }

    public int getColor() { return g.getColor(); }

    public void setFont(Font f) { font = f; }

    Font getFont() { return font; }

    public void translate(int x, int y) { g.translate(x, y); }

    public int getTranslateX() { return g.getTranslateX(); }

    public int getTranslateY() { return g.getTranslateY(); }

    public void setClip(int x, int y, int w, int h) { g.setClip(x, y, w, h); }

    void clipRect(int x, int y, int w, int h) { g.clipRect(x, y, w, h); }

    int getClipX() { return g.getClipX(); }

    int getClipY() { return g.getClipY(); }

    int getClipWidth() { return g.getClipWidth(); }

    int getClipHeight() { return g.getClipHeight(); }

    public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }

    public void drawRect(int x, int y, int w, int h) { g.drawRect(x, y, w, h); }

    public void fillRect(int x, int y, int w, int h) { g.fillRect(x, y, w, h); }

    public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) { g.drawRoundRect(x, y, w, h, arcW, arcH); }

    public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) { g.fillRoundRect(x, y, w, h, arcW, arcH); }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) { g.fillTriangle(x1, y1, x2, y2, x3, y3); }

    /** Fills the rectangle with colours running from start to end, across the width when horizontal, else down the height. */
    public void fillLinearGradient(int start, int end, int x, int y, int w, int h, boolean horizontal) {
        int color = g.getColor(), steps = horizontal ? w : h;
        for (int i = 0; i < steps; i++) {
            int c = 0;
            for (int shift = 0; shift <= 16; shift += 8) {
                int a = (start >> shift) & 0xff, b = (end >> shift) & 0xff;
                c |= (a + (b - a) * i / Math.max(1, steps - 1)) << shift;
            }
            g.setColor(c);
            if (horizontal) g.drawLine(x + i, y, x + i, y + h - 1);
            else g.drawLine(x, y + i, x + w - 1, y + i);
        }
        g.setColor(color);
    }

    /** The stand-in draws text as the device does. */
    public void setAntiAliasedText(boolean a) { }

    public void drawString(String s, int x, int y) {
        int color = g.getColor();
        font.drawString(this, s, x, y);
        g.setColor(color);
    }

    /** Draws one character with its top left corner at x, y. */
    public void drawChar(char c, int x, int y) {
        int color = g.getColor();
        font.drawChar(this, c, x, y);
        g.setColor(color);
    }

    public void drawImage(Image img, int x, int y) {
        g.drawImage(img.lcdui(), x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }
}
