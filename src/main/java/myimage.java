import com.sun.lwuit.Button;

/**
 * Image-only tap button: its style's background image fills its bounds, and a tap or FIRE tells the
 * action listeners, with the button as the source.
 */
public class myimage extends Button {
    public myimage() {
        super("");
    }
}
