/*
 * Draws a square button for function number funcIndex, centred in the label. The button is either
 * a box labelled "f<n>" that is green when on and dark grey when off, or an on/off icon cut from a
 * strip when iconIndex is above 0. Releases forward funcIndex to the parent's FDFunktion when FD
 * is set, else to LokFunktion. Each setter repaints only when its value changes and the parent's
 * current tab is 0.
 */
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;

/**
 * Intreface für die Darstellung und Funktionsauslösung der Lok/FD -Funktionen
 * mit selbstgezeichneten Buttons
 */
public class lokfunktion extends Label {

    boolean onOff = false;
    /**
     * -1 means unassigned: nothing is painted and releases are ignored.
     */
    int funcIndex = -1;
    int iconIndex = -1;

    Image imgOn = null;
    Image imgOff = null;

    Font f;
    boolean FD = false;
    wdpremotestart parent = null;

    public lokfunktion(wdpremotestart parent, boolean FD) {
        // The background is transparent so only the painted square shows.
        getUnselectedStyle().setBgTransparency(0);

        f = Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        this.FD = FD;
        this.parent = parent;
    }

    public void SetIndex(int index) {

        int old = funcIndex;
        funcIndex = index;

        if (funcIndex != old) {
            
            if (parent.getCurrentTab() == 0)
            {
            repaint();
                
            }
        }

    }

    public void SetFunktion(String s) {

        boolean old = onOff;

        // Only the exact string "1" turns the function on; any other string turns it off.
        if (s.equals("1")) {
            onOff = true;


        } else {
            onOff = false;
        }

        if (onOff != old) {
          if (parent.getCurrentTab() == 0)
            {
          repaint();
            }
        }

    }

    public void SetIconIndex(int index, Image icons)
    {

        int old = iconIndex;
        iconIndex = index;

        if (iconIndex != old) {
            if (iconIndex > 0)
            {
             // Icons are 16 px squares 19 px apart starting at x 2, with off images on row y 19
             // and on images on row y 38; icon 3 starts at x 40.
             imgOff = icons.subImage((iconIndex-1)*19 +1+1, 19, 16, 16, true);
             imgOn = icons.subImage((iconIndex-1)*19 +1+1, 38, 16, 16, true);
            }
            else
            {
                imgOn = null;
                imgOff = null;
            }

            if (parent.getCurrentTab() == 0)
            {
            repaint();
            }
        }
    }

    public void pointerReleased(int x, int y) {

        if (!isVisible()) {
            return;
        }

        // Only function numbers 0 to 16 are sent to the parent.
        if (funcIndex < 0) {
            return;
        }

        if (funcIndex > 16) {
            return;
        }

        if (FD)
        {
    parent.FDFunktion(funcIndex);
        }
        else{
           parent.LokFunktion(funcIndex);
        }

    }

    public void pointerPressed(int x, int y)
    {
        super.pointerPressed(x, y);
        // Each press also calls the parent's hapFeedback after the normal handling.
        parent.hapFeedback();
    }

    public void paint(Graphics g)
    {
        int s;

        // The square's side is the smaller label dimension, and the offsets centre it.
        if (getWidth() > getHeight()) {
            s = getHeight();
        } else {
            s = getWidth();
        }

        int xOffSet = (getWidth() - s) / 2;
        int yOffSet = (getHeight() - s) / 2;

        if (funcIndex >= 0) {
            if (iconIndex <= 0)
            {
            if (onOff) {
                g.setColor(0x00ff00);
                g.fillRect(getX() + xOffSet, getY() + yOffSet, s, s);
                g.setColor(0x000000);
            } else {
                g.setColor(0x3f3f3f);
                g.fillRect(getX() + xOffSet, getY() + yOffSet, s, s);
                g.setColor(0xffffff);
            }

            g.setFont(f);
            g.setAntiAliasedText(true);
            g.drawString("f" + String.valueOf(funcIndex)
                    , getX() + xOffSet + s / 2 - f.stringWidth("f" + String.valueOf(funcIndex)) / 2
                    , getY() + yOffSet + s / 2 - f.getHeight() / 2
                    );
            }
            else{
                
                // Nothing is drawn in icon mode until both images exist; the icon is rescaled to
                // the square on every paint.
                if ((imgOff != null) && (imgOn != null))
                {
                if (onOff)
                {
                    g.drawImage(imgOn.scaled(s, s), getX() + xOffSet, getY() + yOffSet);
                }
                else
                {
                     g.drawImage(imgOff.scaled(s, s), getX() + xOffSet, getY() + yOffSet);

                }
                }
            }
        }

    }

}
