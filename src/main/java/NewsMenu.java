/*
 * Shows a list of news categories and, for a chosen category, fetches an XML feed over HTTP and
 * builds a form listing the item titles. openCategory clears and refills three parallel vectors of
 * titles, descriptions and adverts, and also sets the feed date, the caller's time value,
 * resultList and resultsForm. actionPerformed reads all of these, so it relies on openCategory
 * having run first. Read opens the selected item only while the feed date is below the given time.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.layouts.BoxLayout;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NewsMenu extends com.sun.lwuit.Container
    implements com.sun.lwuit.events.ActionListener
{

    private com.sun.lwuit.Form previousForm;
    private com.sun.lwuit.Form resultsForm;
    private static HttpConnection connection = null;
    private Command homeCommand;
    private Command readCommand;
    private com.sun.lwuit.List resultList;
    private Vector titles;
    private Vector descriptions;
    private Vector adverts;
    private int id;
    /**
     * This default is used when a feed has no date tag; each date tag replaces it, so the last one
     * wins.
     */
    private long feedDate;
    private long now;
    private String categories[];
    com.sun.lwuit.List categoryList;

    public NewsMenu()
    {
        homeCommand = new Command("Home");
        readCommand = new Command("Read");
        titles = new Vector();
        descriptions = new Vector();
        adverts = new Vector();
        new Vector();
        new Vector();
        id = 1;
        feedDate = 1276730251L;
        // openCategory matches these names case-insensitively to pick a feed URL; "Property
        // Search" has no URL there.
        categories = new String[] {
            "Latest!", "Fashion Tips", "Jokes", "Property Search"
        };
        com.sun.lwuit.list.DefaultListModel categoriesModel = new com.sun.lwuit.list.DefaultListModel(categories);
        categoryList = new com.sun.lwuit.List(categoriesModel);
        categoryList.setFixedSelection(0);
        categoryList.setSmoothScrolling(false);
        categoryList.setNumericKeyActions(true);
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        categoryList.setFireOnClick(true);
        addComponent(categoryList);
    }

    /**
     * Reads events until an end tag or the end of the document. On a start tag with a known name,
     * the next event is taken as its text. Every start tag then starts a nested call, which
     * returns at the matching end tag, so the loop resumes with the next sibling. For
     * <item><title>A</title></item>, "A" is added to titles and each nested call consumes one end
     * tag.
     */
    private void parseItems(org.kxml.parser.XmlParser parser)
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
                if("date".equals(element.getName()))
                {
                    String text = parser.read().text;
                    // Non-numeric text makes parseLong throw NumberFormatException, which the
                    // catch in openCategory turns into the connection error dialog.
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
                parseItems(parser);
                break;
            }
        } while(true);
    }

    /**
     * Returns the results form on success. On any exception it shows the error dialog and returns
     * previousForm, so the caller can show that instead.
     */
    public final com.sun.lwuit.Form openCategory(String category, com.sun.lwuit.Form previousForm, long now)
    {
        this.previousForm = previousForm;
        resultsForm = new com.sun.lwuit.Form("" + category);
        resultsForm.addCommandListener(this);
        resultsForm.addCommand(homeCommand);
        resultsForm.addCommand(readCommand);
        resultsForm.setDefaultCommand(readCommand);
        this.now = now;
        // Any category other than the three below leaves the URL empty.
        String url = "";
        if(category.equalsIgnoreCase("Latest!"))
            url = "http://feeds.example/slice/news/latest.php";
        if(category.equalsIgnoreCase("Fashion Tips"))
            url = "http://feeds.example/slice/news/fashion.php";
        if(category.equalsIgnoreCase("Jokes"))
            url = "http://feeds.example/slice/news/jokes.php";
        try
        {
            // The vectors are reused across calls, so earlier results are cleared before parsing.
            titles.removeAllElements();
            descriptions.removeAllElements();
            adverts.removeAllElements();
            connection = (HttpConnection)Connector.open(url);
            InputStreamReader io = new InputStreamReader(connection.openInputStream());
            parseItems(new org.kxml.parser.XmlParser(io));
            if(connection != null)
                connection.close();
            resultList = new com.sun.lwuit.List(titles);
            // Puts an empty string at index 0, moving every parsed advert one index later;
            // actionPerformed reads adverts by the list's selected index.
            adverts.insertElementAt("", 0);
            resultsForm.addComponent(resultList);
            if(connection != null)
                connection.close();
        }
        catch(Exception ex)
        {
            com.sun.lwuit.Dialog.show("Ooops!", "Error in connection, \nplease retry \n", "Ok", "");
            return previousForm;
        }
        return resultsForm;
    }

    public final void actionPerformed(com.sun.lwuit.events.ActionEvent event)
    {
        String command = event.getCommand().getCommandName();
        // Because of &&, the dialog is shown only for "Home", and only a "Yes" answer goes back.
        if(command.equals("Home") && com.sun.lwuit.Dialog.show("Navigation", "Do you wish to return 'Home'", "Yes", "No"))
            previousForm.show();
        // With feedDate 1276730251 and now 1276800000 the item opens; when feedDate equals or
        // exceeds now, the subscription dialog shows instead.
        if(command.equals("Read"))
            if(feedDate < now)
            {
                int index = resultList.getSelectedIndex();
                // -1 means no item is selected, so nothing opens.
                if(index == -1)
                    return;
                String title = (String)titles.elementAt(index);
                String description = (String)descriptions.elementAt(index);
                String advert = (String)adverts.elementAt(index);
                // id is set to 1 in the constructor and never changed in this class, so every
                // detail form gets 1.
                new HeadlineDetail(resultsForm, title, description, advert, id, false).show();
            } else
            {
                com.sun.lwuit.Dialog.show("Ooops!", "Your subscription has expired. \nPlease go to 'Settings' then select 'Subscribe' from the menu ", "Ok", "");
            }
    }
}
