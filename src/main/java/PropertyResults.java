/*
 * Runs a property search: builds a query URL from the location, purpose, type and budget, fetches
 * an XML result feed over HTTP and shows a form listing the result titles. search fills parallel
 * vectors of titles, descriptions and adverts, sets the feed date and the caller's time value,
 * then shows the form itself. actionPerformed reads that state, so search must have run first.
 * Details opens the selected result only while the feed date is below the given time; Back shows
 * the form passed to search.
 */
import com.sun.lwuit.Command;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class PropertyResults
    implements com.sun.lwuit.events.ActionListener
{

    private com.sun.lwuit.Form previousForm;
    private com.sun.lwuit.Form resultsForm;
    private static HttpConnection connection = null;
    private Command backCommand;
    private Command detailsCommand;
    private com.sun.lwuit.List resultList;
    private Vector titles;
    private Vector descriptions;
    private Vector adverts;
    private int id;
    private long feedDate;
    private long now;

    public PropertyResults()
    {
        backCommand = new Command("Back");
        detailsCommand = new Command("Details");
        titles = new Vector();
        descriptions = new Vector();
        adverts = new Vector();
        new Vector();
        new Vector();
        id = 1;
        feedDate = 1276730251L;
        now = 0L;
    }

    /**
     * Walks events recursively: each start tag starts a nested call that returns at its matching
     * end tag, and the loop stops at an end tag or the end of the document. For known tag names,
     * the following event is read as the element's text.
     */
    private void parseResults(org.kxml.parser.XmlParser parser)
        throws IOException
    {
        boolean done = false;
        do
        {
            if(done)
                break;
            org.kxml.parser.ParseEvent element = parser.read();
            switch(element.type)
            {
            default:
                break;

            case org.kxml.parser.ParseEvent.END_DOCUMENT:
                done = true;
                break;

            case org.kxml.parser.ParseEvent.END_TAG:
                done = true;
                break;

            case org.kxml.parser.ParseEvent.START_TAG: // the next event carries its text
                if("empty".equals(element.getName()))
                {
                    // An "empty" element's text is shown in a dialog while parsing is still under
                    // way, before any results form appears.
                    com.sun.lwuit.Dialog.show("No result", parser.read().text, "", "Ok");
                }
                if("date".equals(element.getName()))
                {
                    String text = parser.read().text;
                    // Non-numeric date text throws NumberFormatException, which search catches and
                    // reports as a database error.
                    feedDate = Long.parseLong(text);
                }
                if("title".equals(element.getName()))
                {
                    String text = parser.read().text;
                    titles.addElement(text);
                }
                if("description".equals(element.getName()))
                {
                    String text = parser.read().text;
                    descriptions.addElement(text);
                }
                if("advert".equals(element.getName()))
                {
                    org.kxml.parser.ParseEvent advertEvent = parser.read();
                    adverts.addElement(advertEvent.text);
                }
                parseResults(parser);
                break;
            }
        } while(true);
    }

    /**
     * Percent-encodes typed text as UTF-8 for the query, so spaces, '&' and the like reach the
     * server as part of the value.
     */
    private static String encode(String text)
    {
        byte[] bytes;
        try
        {
            bytes = text.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException ex)
        {
            // Falls back to the platform default encoding; the percent-encoding below works on
            // whatever bytes result.
            bytes = text.getBytes();
        }
        StringBuffer encoded = new StringBuffer();
        for(int i = 0; i < bytes.length; i++)
        {
            // Java bytes are signed, so masking gives 0..255. For example, "é" is UTF-8 bytes -61
            // and -87, which mask to 195 and 169 and are encoded as "%C3%A9".
            int b = bytes[i] & 0xff;
            // Letters, digits and "-_.~" pass through; everything else becomes %XX in upper-case
            // hex, so "2 bed & flat" becomes "2%20bed%20%26%20flat".
            if(b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.~".indexOf(b) != -1)
                encoded.append((char)b);
            else
                encoded.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 0xf));
        }
        return encoded.toString();
    }

    /**
     * Shows the results form on success. On any exception it shows an error dialog and stays on
     * the current screen.
     */
    public final void search(com.sun.lwuit.Form previousForm, String location, String purpose, String type, String budget, long now)
    {
        this.previousForm = previousForm;
        this.now = now;
        resultsForm = new com.sun.lwuit.Form("" + location);
        resultsForm.addCommandListener(this);
        resultsForm.addCommand(backCommand);
        resultsForm.addCommand(detailsCommand);
        resultsForm.setDefaultCommand(detailsCommand);
        // Only location and budget go through encode; purpose and type are appended as given.
        String url = "http://feeds.example/property.php?location=" + encode(location) + "&purpose=" + purpose + "&type=" + type + "&budget=" + encode(budget);
        try
        {
            titles.removeAllElements();
            descriptions.removeAllElements();
            adverts.removeAllElements();
            // Dialog.show is modal, so the request starts only after the user dismisses this
            // notice.
            com.sun.lwuit.Dialog.show("Please Wait", "Retrieving search results may take a \nwhile depending on your network speed\n    Please wait...", "", "Hide");
            connection = (HttpConnection)Connector.open(url);
            InputStreamReader io = new InputStreamReader(connection.openInputStream());
            parseResults(new org.kxml.parser.XmlParser(io));
            if(connection != null)
                connection.close();
            resultList = new com.sun.lwuit.List(titles);
            // Adds an empty string at index 0, shifting each parsed advert one index later
            // relative to the titles that actionPerformed reads by index.
            adverts.insertElementAt("", 0);
            resultsForm.addComponent(resultList);
            if(connection != null)
                connection.close();
            resultsForm.show();
        }
        catch(Exception ex)
        {
            com.sun.lwuit.Dialog.show("Error!", "Error connecting to DB, \nplease retry later. \n", "Ok", "");
        }
    }

    public final void actionPerformed(com.sun.lwuit.events.ActionEvent event)
    {
        String command = event.getCommand().getCommandName();
        if(command.equals("Back"))
            previousForm.show();
        // feedDate must be strictly below now: 1276730251 against 1276800000 opens the details;
        // otherwise the subscription dialog shows.
        if(command.equals("Details"))
            if(feedDate < now)
            {
                int index = resultList.getSelectedIndex();
                if(index == -1)
                    return;
                String title = (String)titles.elementAt(index);
                String description = (String)descriptions.elementAt(index);
                String advert = (String)adverts.elementAt(index);
                // id stays 1, as set in the constructor.
                new HeadlineDetail(resultsForm, title, description, advert, id, false).show();
            } else
            {
                com.sun.lwuit.Dialog.show("Ooops!", "Your subscription has expired. \nPlease go to 'Settings' then select 'Subscribe' from the menu ", "Ok", "");
            }
    }
}
