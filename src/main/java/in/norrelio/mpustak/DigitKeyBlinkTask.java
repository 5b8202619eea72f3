package in.norrelio.mpustak;

import com.sun.lwuit.Display;

import java.util.TimerTask;

/** Runs after a digit key: focus goes back from the digit key to GO, so the key blinks. */
public class DigitKeyBlinkTask extends TimerTask {

    private final PlayScreen screen;

    public DigitKeyBlinkTask(PlayScreen screen) {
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
