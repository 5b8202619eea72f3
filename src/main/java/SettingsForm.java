/*
 * Lets the user choose a theme and a location, and shows the subscription expiry text held by the
 * midlet. Both choices are stored as two UTF strings, theme first, in one record of the "settings"
 * record store. The constructor reads that record, if any, to preselect the saved choices, then
 * shows the form, so constructing it is enough to display it. Save writes the record, has the
 * midlet reload its stored settings, applies the chosen theme from /slice.res and returns to the
 * parent form; Subscribe opens a SubscribeForm.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.layouts.BoxLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SettingsForm extends com.sun.lwuit.Form
    implements com.sun.lwuit.events.ActionListener
{

    private com.sun.lwuit.Label themeLabel;
    private com.sun.lwuit.Label locationLabel;
    private com.sun.lwuit.Label expiryLabel;
    private Command backCommand;
    private Command saveCommand;
    private Command subscribeCommand;
    private com.sun.lwuit.Form parentForm;
    private com.sun.lwuit.ComboBox themeChoice;
    private com.sun.lwuit.ComboBox locationChoice;
    private Slice midlet;

    public SettingsForm(com.sun.lwuit.Form form, final Slice midlet)
    {
        super("Settings");
        backCommand = new Command("Back");
        saveCommand = new Command("Save");
        subscribeCommand = new Command("Subscribe");
        parentForm = form;
        this.midlet = midlet;
        themeLabel = new com.sun.lwuit.Label("Theme    ");
        // Order matters: the restore code below maps each saved name to its index here, and the
        // selected name is also the theme looked up in /slice.res.
        String themes[] = {
            "blue", "purple", "red", "green", "default"
        };
        themeChoice = new com.sun.lwuit.ComboBox(themes);
        locationLabel = new com.sun.lwuit.Label("Location ");
        // Order matters: the restore code maps names to indices 1 to 11. "Lagos" at index 0 has no
        // branch there and keeps the initial selection.
        String locations[] = {
            "Lagos", "Sokoto", "Zaria", "Port-harcourt", "Kano", "Ibadan", "Maiduguri", "Calabar", "Onitsha", "Asaba", 
            "Aba", "Abeokuta"
        };
        locationChoice = new com.sun.lwuit.ComboBox(locations);
        expiryLabel = new com.sun.lwuit.Label();
        // The text is read once, when the form is built.
        expiryLabel.setText(midlet.expiryDate);
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        com.sun.lwuit.Container themePanel = new com.sun.lwuit.Container();
        com.sun.lwuit.Container locationPanel = new com.sun.lwuit.Container();
        themePanel.setLayout(new BoxLayout(BoxLayout.X_AXIS));
        themePanel.addComponent(themeLabel);
        themePanel.addComponent(themeChoice);
        addComponent(themePanel);
        locationPanel.setLayout(new BoxLayout(BoxLayout.X_AXIS));
        locationPanel.addComponent(locationLabel);
        locationPanel.addComponent(locationChoice);
        addComponent(locationPanel);
        addComponent(new com.sun.lwuit.Label("Subscription expires on:"));
        addComponent(expiryLabel);
        // restore the saved theme and location, if any
        try
        {
            // With create true, the first run gets an empty store and the defaults stay. Any
            // failure while reading, such as a record that ends early, is dropped by the empty
            // catch below.
            RecordStore record = RecordStore.openRecordStore("settings", true);
            RecordEnumeration re = record.enumerateRecords(null, null, false);
            if(re.numRecords() > 0)
            {
                // Only the first record the enumeration yields is read; saveSettings keeps the
                // store to one record by overwriting that record.
                byte data[] = record.getRecord(re.nextRecordId());
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                String theme = in.readUTF();
                // Names are matched ignoring case; a name that matches none leaves the current
                // selection.
                if(theme.equalsIgnoreCase("Blue"))
                    themeChoice.setSelectedIndex(0);
                else
                if(theme.equalsIgnoreCase("purple"))
                    themeChoice.setSelectedIndex(1);
                else
                if(theme.equalsIgnoreCase("red"))
                    themeChoice.setSelectedIndex(2);
                else
                if(theme.equalsIgnoreCase("green"))
                    themeChoice.setSelectedIndex(3);
                else
                if(theme.equalsIgnoreCase("default"))
                    themeChoice.setSelectedIndex(4);
                String location = in.readUTF();
                if(location.equalsIgnoreCase("sokoto"))
                    locationChoice.setSelectedIndex(1);
                else
                if(location.equalsIgnoreCase("zaria"))
                    locationChoice.setSelectedIndex(2);
                else
                if(location.equalsIgnoreCase("port-harcourt"))
                    locationChoice.setSelectedIndex(3);
                else
                if(location.equalsIgnoreCase("kano"))
                    locationChoice.setSelectedIndex(4);
                else
                if(location.equalsIgnoreCase("ibadan"))
                    locationChoice.setSelectedIndex(5);
                else
                if(location.equalsIgnoreCase("maiduguri"))
                    locationChoice.setSelectedIndex(6);
                else
                if(location.equalsIgnoreCase("calabar"))
                    locationChoice.setSelectedIndex(7);
                else
                if(location.equalsIgnoreCase("onitsha"))
                    locationChoice.setSelectedIndex(8);
                else
                if(location.equalsIgnoreCase("asaba"))
                    locationChoice.setSelectedIndex(9);
                else
                if(location.equalsIgnoreCase("aba"))
                    locationChoice.setSelectedIndex(10);
                else
                if(location.equalsIgnoreCase("abeokuta"))
                    locationChoice.setSelectedIndex(11);
            }
        }
        catch(Exception ex) { }
        addCommand(backCommand);
        addCommand(subscribeCommand);
        addCommand(saveCommand);
        setCommandListener(this);
        show();
    }

    public final void actionPerformed(com.sun.lwuit.events.ActionEvent event)
    {
        String command = event.getCommand().getCommandName();
        // Built for every command but shown only for Save, where it closes itself after 2000 ms.
        com.sun.lwuit.Dialog alert = new com.sun.lwuit.Dialog("Please Wait");
        alert.setTimeout(2000L);
        if(command.equals("Back"))
            parentForm.show();
        if(command.equals("Save"))
        {
            // The title carries the result of saveSettings: "Settings saved" or the exception
            // text.
            alert.setTitle(saveSettings());
            // Called only after saveSettings has written the record.
            midlet.loadStoredSettings();
            alert.show();
            com.sun.lwuit.Display.init(this);
            try
            {
                com.sun.lwuit.util.Resources theme = com.sun.lwuit.util.Resources.open("/slice.res");
                // The selected combo box item is used as the theme name, so selecting "green"
                // loads the "green" theme from /slice.res.
                com.sun.lwuit.plaf.UIManager.getInstance().setThemeProps(theme.getTheme((String)themeChoice.getSelectedItem()));
            }
            catch(IOException io)
            {
                // If loading fails, the theme properties are left unchanged and only a console
                // message is printed.
                System.out.println("Couldn't load theme.");
            }
            // refreshTheme reapplies the current theme properties to the parent form before it is
            // shown again.
            parentForm.refreshTheme();
            parentForm.show();
        }
        if(command.equals("Subscribe"))
            new SubscribeForm(this, midlet).show();
    }

    /**
     * Writes theme then location with DataOutputStream, the same order the constructor reads them.
     * If the store has a record, the first one enumerated is overwritten; otherwise a new one is
     * added. Returns "Settings saved" or the text of the exception that stopped the write.
     */
    private String saveSettings()
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream doutput = new DataOutputStream(output);
        String status = "Settings saved";
        String theme = (String)themeChoice.getSelectedItem();
        String location = (String)locationChoice.getSelectedItem();
        try
        {
            RecordStore rst = RecordStore.openRecordStore("settings", true);
            RecordEnumeration re = rst.enumerateRecords(null, null, false);
            doutput.writeUTF(theme);
            doutput.writeUTF(location);
            byte data[] = output.toByteArray();
            if(re.numRecords() > 0)
                rst.setRecord(re.nextRecordId(), data, 0, data.length);
            else
                rst.addRecord(data, 0, data.length);
        }
        catch(RecordStoreException ex)
        {
            status = "" + ex;
        }
        catch(IOException ex)
        {
            status = "" + ex;
        }
        return status;
    }

}
