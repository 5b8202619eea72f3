/*
 * Plain stand-in for the end-of-program ad SDK that 009_unnamed uses (see README): it shows no ad and
 * calls no server; showAtEnd() ends the MIDlet, as the SDK does after its ad.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservManager {
    private final MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) { this.midlet = midlet; }

    /** Ends the program; the stand-in shows no ad. */
    public void showAtEnd() { midlet.notifyDestroyed(); }
}
