package f007;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;

import support.Emu;

/** Drives 007_mpustak (in.norrelio.mpustak.mPustak) through its screens as a player does. */
final class Quiz {
    private Quiz() { }

    /** Boots the MIDlet, chooses Play, waits out the connecting notice and continues past the instructions. */
    static Form startRound() throws Exception {
        Emu.boot("in.norrelio.mpustak.mPustak");
        Emu.command("Play");
        waitForDialog("Start!");
        Emu.waitFor(() -> adsTried(), "the ad fetch");
        Emu.command("Continue");
        return question();
    }

    /** Waits until the question screen is current and built to its last key, and returns it. */
    static Form question() throws InterruptedException {
        Emu.waitFor(() -> {
            Form f = Display.getInstance().getCurrent();
            if (!f.getClass().getSimpleName().equals("PlayScreen")) return false;
            Button[] keys = (Button[]) Emu.field(f, "digitButtons");
            return keys != null && keys[keys.length - 1] != null && keys[keys.length - 1].getComponentForm() == f;
        }, "a question");
        return Emu.form();
    }

    static boolean adsTried() {
        return Boolean.TRUE.equals(Emu.field(org.microemu.MIDletBridge.getCurrentMIDlet(), "adsTried"));
    }

    static void waitForDialog(String title) throws InterruptedException {
        Emu.waitFor(() -> Display.getInstance().getCurrent() instanceof Dialog && title.equals(Display.getInstance().getCurrent().getTitle()),
                "the dialog " + title);
    }

    /** Waits until question n is on the screen, built to its last key. */
    static Form waitForQuestion(int n) throws InterruptedException {
        Emu.waitFor(() -> !(Display.getInstance().getCurrent() instanceof Dialog)
                && Integer.valueOf(n).equals(Emu.field(Display.getInstance().getCurrent(), "questionNumber")), "question " + n);
        return question();
    }

    /** The on-screen key showing exactly that text (C or a digit). */
    static Button key(String text) throws Exception {
        for (Component c : Emu.components()) {
            if (c instanceof Button && text.equals(((Button) c).getText())) return (Button) c;
        }
        throw new AssertionError("no key " + text);
    }

    static int sum(Form play) {
        return (Integer) Emu.field(play, "firstNumber") + (Integer) Emu.field(play, "secondNumber");
    }

    static String answer(Form play) {
        return ((com.sun.lwuit.TextArea) Emu.field(play, "answerField")).getText();
    }
}
