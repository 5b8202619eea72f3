package in.norrelio.mpustak;

/** Starts a round of the play screen off the constructor's thread. */
public class c extends Thread {

    private final PlayScreen screen;

    public c(PlayScreen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.start();
    }
}
