/*
 * Shows one headline in a form, with its advert scrolling as a ticker above the title and text,
 * and handles the form's commands. The delete flag decides whether the form offers saving to the
 * "headlines" record store or deleting the record whose ID was passed in. Back returns to the form
 * given as parent. A saved record holds the title, trimmed description and advert as UTF strings
 * followed by an int, in that order, so any reader must decode them in the same order.
 */
import com.sun.lwuit.Command;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HeadlineDetail extends com.sun.lwuit.Form
    implements com.sun.lwuit.events.ActionListener
{

    private Command backCommand;
    private Command aboutCommand;
    private Command favoritesCommand;
    private Command deleteCommand;
    private com.sun.lwuit.Form parentForm;
    private com.sun.lwuit.Label scrollLabel;
    private com.sun.lwuit.TextArea descriptionArea;
    private String title;
    private String description;
    private String advert;
    private int id;

    public HeadlineDetail(com.sun.lwuit.Form form, String mtitle, String mdescription, String madvert, int mid, boolean delete)
    {
        super("Favorite");
        backCommand = new Command("Back");
        aboutCommand = new Command("About");
        favoritesCommand = new Command("++Favorites");
        deleteCommand = new Command("Delete");
        title = "";
        description = "";
        advert = "";
        id = 1;
        parentForm = form;
        title = mtitle;
        advert = madvert;
        // drop any markup that follows the plain text
        int markupStart = mdescription.indexOf("<");
        // Cuts only when "<" appears after at least one character: "Rain<br/>later" becomes
        // "Rain", while text that starts with "<" or has no "<" is kept whole.
        if(markupStart > 0)
            description = mdescription.substring(0, markupStart);
        else
            description = mdescription;
        id = mid;
        setScrollable(false);
        scrollLabel = new com.sun.lwuit.Label(madvert);
        descriptionArea = new com.sun.lwuit.TextArea("\n" + mtitle + "\n\n" + description + "\n\n");
        descriptionArea.setEditable(false);
        addComponent(scrollLabel);
        addComponent(descriptionArea);
        addCommand(backCommand);
        // When browsing (delete false) the form offers "++Favorites" and is retitled; when viewing
        // a stored headline it offers "Delete" and keeps the "Favorite" title.
        if(!delete)
        {
            addCommand(favoritesCommand);
            setTitle("Slice Mobile");
        } else
        {
            addCommand(deleteCommand);
        }
        addCommand(aboutCommand);
        addCommandListener(this);
        // The preferred width leaves a 10-pixel margin, so a 240-pixel display gives 230; the
        // height is the form's own preferred height.
        int width = com.sun.lwuit.Display.getInstance().getDisplayWidth() - 10;
        setPreferredSize(new com.sun.lwuit.geom.Dimension(width, getPreferredH()));
        setTransitionInAnimator(com.sun.lwuit.animations.CommonTransitions.createSlide(com.sun.lwuit.animations.CommonTransitions.SLIDE_HORIZONTAL, false, 500));
        setTransitionOutAnimator(com.sun.lwuit.animations.CommonTransitions.createSlide(com.sun.lwuit.animations.CommonTransitions.SLIDE_HORIZONTAL, true, 500));
        scrollLabel.setTickerEnabled(true);
        scrollLabel.startTicker(50L, true);
    }

    public final void actionPerformed(com.sun.lwuit.events.ActionEvent event)
    {
        String command = event.getCommand().getCommandName();
        // Each command name matches a single branch, so one event runs at most one action.
        if(command.equals("Back"))
            parentForm.show();
        if(command.equals("About"))
            new AboutForm(this, false).show();
        if(command.equals("++Favorites"))
            com.sun.lwuit.Dialog.show("", saveRecord(), "Ok", "");
        if(command.equals("Delete"))
            try
            {
                // Opening with create true turns a missing store into an empty one, so the delete
                // then throws InvalidRecordIDException and the user sees the "might have been
                // deleted" message.
                RecordStore rst = RecordStore.openRecordStore("headlines", true);
                rst.deleteRecord(id);
                com.sun.lwuit.Dialog.show("Info", "Headline deleted", "Ok", "");
            }
            catch(InvalidRecordIDException ex)
            {
                com.sun.lwuit.Dialog.show("Info", "Headline might have been deleted", "Ok", "");
            }
            catch(RecordStoreException ex)
            {
                com.sun.lwuit.Dialog.show("Error", "" + ex, "Ok", "");
            }
    }

    private String saveRecord()
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        DataOutputStream doutput = new DataOutputStream(output);
        String status = "Headline saved";
        try
        {
            RecordStore rst = RecordStore.openRecordStore("headlines", true);
            RecordEnumeration re = rst.enumerateRecords(null, null, false);
            // This is read before addRecord, so the int written last equals the ID the new record
            // receives.
            int recordID = rst.getNextRecordID();
            doutput.writeUTF(title);
            doutput.writeUTF(description);
            doutput.writeUTF(advert);
            doutput.writeInt(recordID);
            byte data[] = output.toByteArray();
            rst.addRecord(data, 0, data.length);
            re.destroy();
        }
        catch(RecordStoreException ex)
        {
            // On failure the status becomes the exception's text, which actionPerformed shows in
            // its dialog instead of "Headline saved".
            status = "" + ex;
        }
        catch(IOException ex)
        {
            status = "" + ex;
        }
        return status;
    }
}
