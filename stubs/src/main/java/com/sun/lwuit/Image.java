/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit;

import java.io.IOException;
import java.io.InputStream;

/** An image, wrapping an lcdui image. */
public class Image {
    final javax.microedition.lcdui.Image image;

    Image(javax.microedition.lcdui.Image image) { this.image = image; }

    /** Loads a PNG (or another format the host decodes) from the jar. */
    public static Image createImage(String path) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(path));
    }

    public static Image createImage(InputStream in) throws IOException {
        return new Image(javax.microedition.lcdui.Image.createImage(in));
    }

    public static Image createImage(byte[] bytes, int offset, int length) {
        return new Image(javax.microedition.lcdui.Image.createImage(bytes, offset, length));
    }

    /** A mutable image of that size to draw on with getGraphics(). */
    public static Image createImage(int width, int height) {
        return new Image(javax.microedition.lcdui.Image.createImage(width, height));
    }

    public Graphics getGraphics() { return new Graphics(image.getGraphics()); }

    public int getWidth() { return image.getWidth(); }

    public int getHeight() { return image.getHeight(); }
}
