/*
 * Starts a LiveScoresFetcher for each action, giving it this listener's Slice, then requests
 * garbage collection.
 */
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class LiveScoresListener implements ActionListener {

    final Slice slice;

    LiveScoresListener(Slice midlet) {
        super();
        slice = midlet;
    }

    public final void actionPerformed(ActionEvent evt) {
        new LiveScoresFetcher(this).start();
        System.gc();
    }

}
