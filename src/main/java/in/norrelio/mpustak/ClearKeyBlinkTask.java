package in.norrelio.mpustak;

import com.sun.lwuit.Display;

import java.util.TimerTask;

/** Runs after a clear key: focus goes back from the C key to GO, so the key blinks. */
public class ClearKeyBlinkTask extends TimerTask {

    private final PlayScreen screen;

    public ClearKeyBlinkTask(PlayScreen screen) {
        this.screen = screen;
    }

    public void run() {
        Display.getInstance().callSerially(new Runnable() {
            public void run() {
                screen.goButton.requestFocus();
            }
        });
    }
}
