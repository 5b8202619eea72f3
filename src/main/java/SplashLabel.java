/*
 * A label that calls the parent's EndSplash once animate sees 4000 ms since construction, and also
 * on any pointer or key release.
 */
import com.sun.lwuit.Label;

/**
 * Splashscreen in Label Optik
 */
class SplashLabel extends Label
{

    long t;
    private final wdpremotestart parent;

    SplashLabel(wdpremotestart parent)
    {
        this.parent = parent;
        // Start time for the timeout checked in animate, where a true return before the deadline
        // asks for another repaint.
        t = System.currentTimeMillis();
    }

    @Override
    public boolean animate()
    {


        if (System.currentTimeMillis() - t >= 4000)
        {
            parent.EndSplash();
            return false;
        }

        return true;
    }

    @Override
    public void pointerReleased(int x, int y)
    {
        parent.EndSplash();
    }

    @Override
    public void keyReleased(int keyCode)
    {
        parent.EndSplash();
    }
}
