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

    public void drawString(String s, int x, int y) {
        int color = g.getColor();
        font.drawString(this, s, x, y);
        g.setColor(color);
    }

    public void drawImage(Image img, int x, int y) {
        g.drawImage(img.lcdui(), x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
    }
}
