/*
 * Confirmation form whose two commands go to one listener: Exit hands over to the midlet's
 * destroyApp, and Back builds a new HomePage on the same midlet and shows it.
 */
package unnamed;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;

/**
 * Asks whether to leave: Exit ends the program, Back returns to the menu.
 */
public class Exit extends Form implements ActionListener {

    LockScreen midlet;
    private final Command exit = new Command("Exit");
    private final Command back = new Command("Back");

    public Exit(LockScreen midlet) {
        this.midlet = midlet;
        setTitle("Exit");
        addComponent(new Label("Leave the program?"));
        addCommand(back);
        addCommand(exit);
        addCommandListener(this);
    }

    /**
     * Each branch compares against one of the two command fields, so any other command does
     * nothing.
     */
    public void actionPerformed(ActionEvent ae) {
        if (ae.getCommand().equals(exit)) {
            midlet.destroyApp(false);
        }
        if (ae.getCommand().equals(back)) {
            new HomePage(midlet).show();
        }
    }
}
