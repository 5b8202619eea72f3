package in.norrelio.mpustak;

/** Fetches the ads while the player reads the instructions. */
public class AdLoader extends Thread {

    private final PlayScreen screen;

    public AdLoader(PlayScreen screen) {
        this.screen = screen;
    }

    public void run() {
        mPustak midlet = (mPustak) screen.midlet;
        if (!midlet.getAdsTried()) {
            midlet.loadAd();
        }
    }
}
