/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

/** An image kept as an array of ARGB pixels, row after row; what is drawn is the array as it is then. */
public class RGBImage extends Image {
    private final int[] rgb;
    private final int width, height;

    public RGBImage(int[] rgb, int width, int height) {
        super(null);
        this.rgb = rgb;
        this.width = width;
        this.height = height;
    }

    /** The pixels themselves, not a copy: changes to them show in the image. */
    public int[] getRGB() { return rgb; }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    javax.microedition.lcdui.Image lcdui() { return javax.microedition.lcdui.Image.createRGBImage(rgb, width, height, true); }
}
