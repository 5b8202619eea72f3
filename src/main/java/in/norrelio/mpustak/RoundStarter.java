package in.norrelio.mpustak;

/** Starts a round of the play screen off the constructor's thread. */
public class RoundStarter extends Thread {

    private final PlayScreen screen;

    public RoundStarter(PlayScreen screen) {
        this.screen = screen;
    }

    public void run() {
        screen.start();
    }
}
