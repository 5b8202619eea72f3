/*
 * Starts a new ConnectionThread per action, passing this listener so that thread can reach the
 * Slice.
 */
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class FetchListener implements ActionListener {

    final Slice slice;

    FetchListener(Slice midlet) {
        super();
        slice = midlet;
    }

    public final void actionPerformed(ActionEvent evt) {
        new ConnectionThread(this).start();
    }
}
