/*
 * Plain stand-in for the banner ad SDK that 009_unnamed uses (see README): an LWUIT label that shows
 * a placeholder where the ad would be. It calls no server.
 */
package com.downjuu.ads;

import com.sun.lwuit.Label;

import javax.microedition.midlet.MIDlet;

public class AdBanner extends Label {

    public AdBanner(MIDlet midlet) {
        super("Ad");
        setAlignment(CENTER);
        getStyle().setBgColor(0xdddddd);
        getStyle().setBgTransparency(255);
    }

    /** Asks for an ad; the stand-in keeps its placeholder. */
    public void requestAd() { }
}
