/*
 * Builds a help screen once, at construction: a read-only text area holds troubleshooting text
 * plus the phone's platform name and memory in use at that moment. A Back command returns to the
 * form passed in. The form listens to its own commands.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;

/**
 * Help screen with troubleshooting text and a snapshot of device memory use.
 */
public final class HelpForm extends Form implements ActionListener {

    private TextArea helpText;
    private Command backCommand = new Command("Back");
    /**
     * Must not be null, or Back throws when it calls show.
     */
    private Form previousForm;

    public HelpForm(Form form) {
        super("Help");
        previousForm = form;
        // Memory is read only here, so reopening this same form shows the old figure; with
        // 2,000,000 total and 900,000 free bytes it prints (2,000,000 - 900,000 - 419000) / 1000 =
        // 681 KB.
        helpText = new TextArea("Connection error\nCheck to ensure GPRS or WLAN "
                + "connection is available & working.\nTest your connection using other"
                + " applications that access network, if successful then exit this app "
                + "& retry later, you probably have an intermittent connection problem.\n\n"
                + "Weather\nTo view weather information for another location go to 'Settings' "
                + "then change to a location of your choice.\n\n" + "Favorites\nYou can save "
                + "favorites to your device for offline viewing. Also, you can "
                + "free up memory when you delete some of your favorites by selecting the 'delete' "
                + "option from the favorites menu. \n\nDevice info\nPhone: "
                + System.getProperty("microedition.platform") + "\nMemory in use: "
                + ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
                - 419000) / 1000) + " KB\n");

        // Sized 10 pixels smaller than the display in both directions; on 240x320 that is 230x310.
        helpText.setPreferredSize(new Dimension(Display.getInstance().getDisplayWidth() - 10,
                Display.getInstance().getDisplayHeight() - 10));
        helpText.setEditable(false);
        addComponent(helpText);

        addCommand(backCommand);
        addCommandListener(this);
    }

    public final void actionPerformed(ActionEvent evt) {
        // Commands are matched by name, so changing the "Back" label on the command field breaks
        // this check.
        String cmd = evt.getCommand().getCommandName();
        //Handle the commands
        if (cmd.equals("Back")) {
            previousForm.show();
        }
    }
}
