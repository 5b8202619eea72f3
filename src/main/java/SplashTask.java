/*
 * Cancels the midlet's timer so this task runs no more, then shows the midlet's main form.
 */
import java.util.TimerTask;

final class SplashTask extends TimerTask
{

    private final Slice midlet;

    SplashTask(Slice midlet)
    {
        this.midlet = midlet;
    }

    public final void run()
    {
        midlet.timer.cancel();
        midlet.mainForm.show();
    }
}
