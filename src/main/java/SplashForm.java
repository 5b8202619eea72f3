/*
 * A form whose key releases each call the parent's EndSplash.
 */
import com.sun.lwuit.Form;

/**
 * Splashscreen in Form Optik
 */
class SplashForm extends Form
{

    private final wdpremotestart parent;

    SplashForm(wdpremotestart parent)
    {
        this.parent = parent;
    }

    @Override
    public void keyReleased(int keyCode) {
        parent.EndSplash();
    }
    
}
