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

    /** A copy as wide as given, keeping the ratio of its sides. */
    public Image scaledWidth(int width) { return scaledSmallerRatio(width, Integer.MAX_VALUE / 2); }
    /** A copy scaled to exactly width x height. */
    public Image scaled(int width, int height) {
        int w = getWidth(), h = getHeight();
        int[] from = new int[w * h], to = new int[width * height];
        image.getRGB(from, 0, w, 0, 0, w, h);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) to[y * width + x] = from[(y * h / height) * w + x * w / width];
        }
        return new Image(javax.microedition.lcdui.Image.createRGBImage(to, width, height, true));
    }

    /** The part of the image at x, y of that size; the last argument (a transform, always 0) is not used. */
    public Image subImage(int x, int y, int width, int height, int transform) {
        return new Image(javax.microedition.lcdui.Image.createImage(image, x, y, width, height, javax.microedition.lcdui.game.Sprite.TRANS_NONE));
    }

    /** A copy turned by the angle, a multiple of 90 degrees. */
    public Image rotate(int degrees) {
        int t = degrees % 360 == 90 ? javax.microedition.lcdui.game.Sprite.TRANS_ROT90 : degrees % 360 == 180 ? javax.microedition.lcdui.game.Sprite.TRANS_ROT180
                : degrees % 360 == 270 ? javax.microedition.lcdui.game.Sprite.TRANS_ROT270 : javax.microedition.lcdui.game.Sprite.TRANS_NONE;
        return new Image(javax.microedition.lcdui.Image.createImage(image, 0, 0, getWidth(), getHeight(), t));
    }

    /** A copy scaled to fit inside width x height, keeping the ratio of its sides. */
    public Image scaledSmallerRatio(int width, int height) {
        int w = getWidth(), h = getHeight();
        int nw = width, nh = h * width / w;
        if (nh > height) {
            nh = height;
            nw = w * height / h;
        }
        nw = Math.max(1, nw);
        nh = Math.max(1, nh);
        int[] from = new int[w * h], to = new int[nw * nh];
        image.getRGB(from, 0, w, 0, 0, w, h);
        for (int y = 0; y < nh; y++) {
            for (int x = 0; x < nw; x++) to[y * nw + x] = from[(y * h / nh) * w + x * w / nw];
        }
        return new Image(javax.microedition.lcdui.Image.createRGBImage(to, nw, nh, true));
    }
}
