package unnamed;

import com.sun.lwuit.Form;

/**
 * The form behind the menu button that is never added; it has no content.
 */
public class fake extends Form {

    public fake(LockScreen midlet) {
    }
}
