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

    /** A mutable image of that size filled with the colour. */
    public static Image createImage(int width, int height, int fillColor) {
        Image i = createImage(width, height);
        javax.microedition.lcdui.Graphics g = i.image.getGraphics();
        g.setColor(fillColor & 0xffffff);
        g.fillRect(0, 0, width, height);
        return i;
    }

    /** The part of the image at x, y of that size. */
    public Image subImage(int x, int y, int width, int height, boolean processAlpha) {
        return new Image(javax.microedition.lcdui.Image.createImage(image, x, y, width, height, 0));
    }

    /** A copy with every pixel at the alpha, and those of removeColor fully transparent. */
    public Image modifyAlpha(byte alpha, int removeColor) {
        int w = getWidth(), h = getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            int c = rgb[i] & 0xffffff;
            rgb[i] = c == (removeColor & 0xffffff) ? 0 : ((alpha & 0xff) << 24) | c;
        }
        return new Image(javax.microedition.lcdui.Image.createRGBImage(rgb, w, h, true));
    }

    public Image scaledWidth(int width) { return scaled(width, Math.max(1, getHeight() * width / getWidth())); }

    public Image scaledHeight(int height) { return scaled(Math.max(1, getWidth() * height / getHeight()), height); }

    /** A mask of the image's size whose values, from its blue channel, are alpha levels for applyMask. */
    public Object createMask() {
        int w = getWidth(), h = getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) rgb[i] &= 0xff;
        return rgb;
    }

    /** A copy whose alpha is taken from the mask of createMask (made from an image of the same size). */
    public Image applyMask(Object mask) {
        int w = getWidth(), h = getHeight();
        int[] rgb = new int[w * h], alpha = (int[]) mask;
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) rgb[i] = (alpha[i] << 24) | (rgb[i] & 0xffffff);
        return new Image(javax.microedition.lcdui.Image.createRGBImage(rgb, w, h, true));
    }

    private Image lastScaled;

    /** A copy of that size (the last one of an immutable image is kept for the next call). */
    public Image scaled(int nw, int nh) {
        int w = getWidth(), h = getHeight();
        if (nw == w && nh == h) return this;
        if (lastScaled != null && lastScaled.getWidth() == nw && lastScaled.getHeight() == nh) return lastScaled;
        nw = Math.max(1, nw);
        nh = Math.max(1, nh);
        int[] from = new int[w * h], to = new int[nw * nh];
        image.getRGB(from, 0, w, 0, 0, w, h);
        for (int y = 0; y < nh; y++) {
            for (int x = 0; x < nw; x++) to[y * nw + x] = from[(y * h / nh) * w + x * w / nw];
        }
        Image r = new Image(javax.microedition.lcdui.Image.createRGBImage(to, nw, nh, true));
        if (!image.isMutable()) lastScaled = r;
        return r;
    }

    /** The lcdui image to draw. */
    javax.microedition.lcdui.Image lcdui() { return image; }

    /** Copies the ARGB pixels of the width x height area at x, y into the RGB image at destX, destY. */
    public void toRGB(RGBImage dest, int destX, int destY, int x, int y, int width, int height) {
        image.getRGB(dest.getRGB(), destY * dest.getWidth() + destX, dest.getWidth(), x, y, width, height);
    }

    public Graphics getGraphics() { return new Graphics(image.getGraphics()); }

    public int getWidth() { return image.getWidth(); }

    public int getHeight() { return image.getHeight(); }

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
        return scaled(nw, nh);
    }
}
