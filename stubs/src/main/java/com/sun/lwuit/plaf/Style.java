/*
 * Stand-in for LWUIT, written from the callers in this repository (see README); not LWUIT's own code.
 */
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

/**
 * Colours, background, font, padding and margin of one state of a component. Sides are indexed by
 * Component.TOP, BOTTOM, LEFT and RIGHT.
 */
public class Style {
    private int fgColor = 0x000000, bgColor = 0xffffff, transparency;
    private Image bgImage;
    private Font font;
    private final int[] padding = new int[4], margin = new int[4];

    public Style() { }

    public int getFgColor() { return fgColor; }

    public void setFgColor(int c) { fgColor = c; }

    public int getBgColor() { return bgColor; }

    public void setBgColor(int c) { bgColor = c; }

    /** 0 is a transparent background, 255 an opaque one. */
    public void setBgTransparency(int t) { transparency = t & 0xff; }

    public byte getBgTransparency() { return (byte) transparency; }

    /** As setBgTransparency; the flag (whether listeners hear of it) changes nothing here. */
    public void setBgTransparency(int t, boolean override) { setBgTransparency(t); }

    public Image getBgImage() { return bgImage; }

    private byte backgroundType;

    /** How the background image is drawn: 9 scales it to the component's size, anything else draws it as it is. */
    public void setBackgroundType(byte type) { backgroundType = type; }

    public byte getBackgroundType() { return backgroundType; }

    /** A painter for the background; callers only clear it (null), which the stand-in's styles never have. */
    public void setBgPainter(com.sun.lwuit.Painter p) { }

    public void setBgImage(Image i) { bgImage = i; }

    public Font getFont() { return font == null ? Font.getDefaultFont() : font; }

    public void setFont(Font f) { font = f; }

    /** Sets the padding in the order top, bottom, left, right. */
    public void setPadding(int top, int bottom, int left, int right) { set(padding, top, bottom, left, right); }

    public void setPadding(int side, int value) { padding[side] = value; }

    public int getPadding(int side) { return padding[side]; }

    /** Sets the margin in the order top, bottom, left, right. */
    public void setMargin(int top, int bottom, int left, int right) { set(margin, top, bottom, left, right); }

    public void setMargin(int side, int value) { margin[side] = value; }

    public int getMargin(int side) { return margin[side]; }

    private static void set(int[] sides, int top, int bottom, int left, int right) {
        sides[Component.TOP] = top;
        sides[Component.BOTTOM] = bottom;
        sides[Component.LEFT] = left;
        sides[Component.RIGHT] = right;
    }

    private int alignment = Component.LEFT;
    private Border border;

    public void setAlignment(int align) { alignment = align; }

    public int getAlignment() { return alignment; }

    public void setBorder(Border b) { border = b; }

    /** The background type whose gradient runs from top to bottom. */
    public static final byte BACKGROUND_GRADIENT_LINEAR_VERTICAL = 6;
    private int gradientStart, gradientEnd;

    public void setBackgroundGradientStartColor(int c) { gradientStart = c; }

    public int getBackgroundGradientStartColor() { return gradientStart; }

    public void setBackgroundGradientEndColor(int c) { gradientEnd = c; }

    public int getBackgroundGradientEndColor() { return gradientEnd; }

    /** The padding of the side; the stand-in lays out left to right only. */
    public int getPadding(boolean rtl, int side) { return padding[side]; }

    public Border getBorder() { return border; }
}
