import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

/**
 * Returns to the home form without reloading anything.
 */
final class ShowMainListener implements ActionListener {

    private final Slice slice;

    ShowMainListener(Slice midlet) {
        super();
        slice = midlet;
    }

    public final void actionPerformed(ActionEvent evt) {
        slice.mainForm.show();
    }
}
