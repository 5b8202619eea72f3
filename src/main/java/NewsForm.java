/*
 * Shows a news category as a list of headlines, either fetched over HTTP and parsed as XML or
 * taken from saved favorites, and opens the selected one in a HeadlineDetail. The container itself
 * holds only the category menu; loadNews and showFavorites each build a fresh Form, fill the
 * parallel titles, descriptions and adverts vectors and register this object as the form's command
 * listener. actionPerformed then reads those vectors by the list's selected index, so both loaders
 * must leave them aligned. The form passed to either loader is what Home returns to.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

public final class NewsForm extends Container implements ActionListener {

    private Form previousForm;
    private Form currentForm;
    /**
     * Static, so one connection slot is shared by every NewsForm; each loadNews call overwrites
     * it.
     */
    private static HttpConnection connection = null;
    private Command homeCommand = new Command("Home");
    private Command readCommand = new Command("Read");
    private List newsList;
    private Vector titles = new Vector();
    private Vector descriptions = new Vector();
    private Vector adverts = new Vector();
    /**
     * Favorite ids kept as strings at the same index as titles, filled only by showFavorites.
     */
    private Vector favoriteIds = new Vector();
    private boolean showingFavorites;
    /**
     * Passed to HeadlineDetail; starts at 1 and changes only when a favorite is read, so feed
     * items carry whatever value it last held.
     */
    private int id;
    /**
     * Replaced by the feed's date element when one is present; Read compares it with
     * subscriptionEnd.
     */
    private long pubDate;
    private long subscriptionEnd;
    private String[] categories;
    List menuList;

    public NewsForm() {
        id = 1;
        pubDate = 1276730251;
        categories = new String[]{"Local news", "World news", "Business",
                    "Soccer"};

        DefaultListModel model = new DefaultListModel(categories);
        menuList = new List(model);
        // Fire-on-click below makes a tap on an entry raise an action event, and numeric keys act
        // on entries directly.
        menuList.setFixedSelection(0);
        menuList.setSmoothScrolling(false);
        menuList.setNumericKeyActions(true);

        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        menuList.setFireOnClick(true);
        addComponent(menuList);
    }

    /**
     * Reads one element level: each start tag stores the text of a date, title, description or
     * advert element in its field or vector, then recurses to consume that element's content, and
     * an end tag closes the current level. Titles and descriptions are gathered at any depth, in
     * document order, and a non-numeric date makes parseLong throw, which loadNews catches.
     */
    private void parseFeed(XmlParser aParser) throws IOException {
        boolean isDone = false;
        ParseEvent event;
        String text;

        do {
            switch ((event = aParser.read()).type) {
                case ParseEvent.START_TAG:
                    if ("date".equals(event.getName())) {
                        pubDate = Long.parseLong(aParser.read().text);
                    }
                    if ("title".equals(event.getName())) {
                        text = aParser.read().text;
                        titles.addElement(text);
                    }
                    if ("description".equals(event.getName())) {
                        text = aParser.read().text;
                        descriptions.addElement(text);
                    }
                    if ("advert".equals(event.getName())) {
                        event = aParser.read();
                        text = event.text;
                        adverts.addElement(text);
                    }
                    // The recursive call returns at this element's end tag, so recursion depth
                    // follows element depth.
                    parseFeed(aParser);
                    break;

                case ParseEvent.END_TAG:
                    isDone = true;
                    break;

                case ParseEvent.END_DOCUMENT:
                    isDone = true;
                    break;

                default:
                    break;
            }
        } while (!isDone);
    }

    /**
     * Returns the new list form on success or the passed form on failure, so the caller can show
     * whatever comes back.
     */
    public final Form loadNews(String category, Form form, long SubEnd) {

        previousForm = form;
        currentForm = new Form("" + category);
        currentForm.addCommandListener(this);
        currentForm.addCommand(homeCommand);
        currentForm.addCommand(readCommand);
        currentForm.setDefaultCommand(readCommand);
        showingFavorites = false;
        this.subscriptionEnd = SubEnd;
        // An unmatched category leaves the address empty.
        String uri = "";
        if (category.equalsIgnoreCase("Local news")) {
            uri = "http://news.example/slice/news/local.php";
        }
        if (category.equalsIgnoreCase("World news")) {
            uri = "http://news.example/slice/news/world.php";
        }
        if (category.equalsIgnoreCase("Business")) {
            uri = "http://news.example/slice/news/business.php";
        }
        if (category.equalsIgnoreCase("Soccer")) {
            uri = "http://news.example/slice/news/soccer.php";
        }

        InputStreamReader reader = null;

        try {
            // Cleared first so entries from an earlier load cannot shift the indexes.
            titles.removeAllElements();
            descriptions.removeAllElements();
            adverts.removeAllElements();
            connection = (HttpConnection) Connector.open(uri);
            reader = new InputStreamReader(connection.openInputStream());
            parseFeed(new XmlParser(reader));
            if (connection != null) {
                connection.close();
            }
            newsList = new List(titles);

            //Remove irrelevant text for each category
            if (category.equalsIgnoreCase("Local news")) {
                titles.removeElementAt(0);
                descriptions.removeElementAt(0);
            }
            if (category.equalsIgnoreCase("Business")) {
                titles.removeElementAt(0);
                titles.removeElementAt(0);
                descriptions.removeElementAt(0);
            }
            if (category.equalsIgnoreCase("Soccer")) {
                titles.removeElementAt(0);
                titles.removeElementAt(0);
                descriptions.removeElementAt(0);
            }
            if (category.equalsIgnoreCase("World news")) {
                titles.removeElementAt(0);
                titles.removeElementAt(0);
                descriptions.removeElementAt(0);
            }
            if (category.equalsIgnoreCase("Jokes")) {
                titles.removeElementAt(0);
                titles.removeElementAt(1);
                descriptions.removeElementAt(0);
            }

            currentForm.addComponent(newsList);
            if (connection != null) {
                connection.close();
            }
        } catch (Exception ex) {
            // Any failure shows the error text and hands back the caller's form unchanged.
            Dialog.show("Ooops!", "Error in connection," + ex + " \nplease retry \n", "Ok", "");
            return form;
        }
        return currentForm;
    }

    /**
     * Builds the list from the favorites vector without any network access.
     */
    public final Form showFavorites(Form form, Vector favorites) {

        previousForm = form;
        currentForm = new Form("Favorites");
        currentForm.addCommandListener(this);
        currentForm.addCommand(homeCommand);
        currentForm.addCommand(readCommand);
        currentForm.setDefaultCommand(readCommand);
        showingFavorites = true;

        titles.removeAllElements();
        descriptions.removeAllElements();
        adverts.removeAllElements();
        favoriteIds.removeAllElements();

        if (!favorites.isEmpty()) {
            // Walks backwards so the last saved favorite is listed first; for entries A, B, C the
            // list reads C, B, A.
            for (int count = favorites.size() - 1; count >= 0; count--) {
                FavoriteEntry fav = (FavoriteEntry) favorites.elementAt(count);
                titles.addElement(fav.title);
                descriptions.addElement(fav.description);
                adverts.addElement(fav.advert);
                favoriteIds.addElement("" + fav.id);
            }
        }
        newsList = new List(titles);
        currentForm.addComponent(newsList);
        return currentForm;
    }

    public final void actionPerformed(ActionEvent evt) {
        String cmd = evt.getCommand().getCommandName();
        //Handle the commands
        if (cmd.equals("Home")) {
            // Dialog.show returns true for the first button, Yes.
            if (Dialog.show("Navigation", "Do you wish to return 'Home'", "Yes", "No")) {
                previousForm.show();
            }
        }
        if (cmd.equals("Read")) {
            //Favorites can always be read, feed items only while the subscription is active
            if (showingFavorites || pubDate < subscriptionEnd) {
                int sel = newsList.getSelectedIndex();

                // -1 means nothing is selected, as with an empty list.
                if (sel == -1) {
                    return;
                }
                String title = (String) titles.elementAt(sel);
                String description = (String) descriptions.elementAt(sel);
                String advert = (String) adverts.elementAt(sel);
                if (showingFavorites) {
                    id = Integer.parseInt((String) favoriteIds.elementAt(sel));
                }

                new HeadlineDetail(currentForm, title, description, advert, id,
                        showingFavorites).show();
            } else {
                Dialog.show("Ooops!", "Your subscription has expired. \n" +
                        "Please go to 'Settings' then select 'Subscribe' from the menu ", "Ok", "");
            }
        }
    }
}
