/*
 * Shows the connecting screen, then starts the news and weather fetches as two separate threads
 * that share this listener's Slice.
 */
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

final class NewsRefreshListener implements ActionListener {

    final Slice slice;

    NewsRefreshListener(Slice midlet) {
        super();
        slice = midlet;
    }

    public final void actionPerformed(ActionEvent ev) {
        slice.showConnecting();
        new NewsFetcher(this).start();
        new WeatherFetcher(this).start();
    }
}
