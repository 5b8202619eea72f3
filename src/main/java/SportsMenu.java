/*
 * Builds a vertical container holding a list of league names, each drawn with an icon loaded from
 * /soccer.png. It also offers a parser that turns an XML feed into plain text in contentBuffer.
 * parseContent only appends, so text from several parses accumulates there, and nothing in this
 * class clears it.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.layouts.BoxLayout;

import java.io.IOException;

public final class SportsMenu extends com.sun.lwuit.Container
    implements com.sun.lwuit.events.ActionListener
{

    Command homeCommand;
    private com.sun.lwuit.Form previousForm;
    private String leagues[];
    com.sun.lwuit.Form resultsForm;
    StringBuffer contentBuffer;
    com.sun.lwuit.List leagueList;
    com.sun.lwuit.TextArea detailsArea;

    public SportsMenu(com.sun.lwuit.Form previousForm)
    {
        homeCommand = new Command("Home");
        leagues = new String[] {
            "Premier League!", "La Liga!", "Serie A!", "Champions League!"
        };
        com.sun.lwuit.Display.init(this);
        this.previousForm = previousForm;
        // Stays null when the image can't be loaded; the error is only printed to the console.
        com.sun.lwuit.Image image = null;
        try
        {
            image = com.sun.lwuit.Image.createImage("/soccer.png");
        }
        catch(Exception ex)
        {
            System.out.println("   image   " + ex);
        }
        com.sun.lwuit.list.DefaultListModel listmodel = new com.sun.lwuit.list.DefaultListModel(leagues);
        com.sun.lwuit.list.DefaultListCellRenderer rend = new com.sun.lwuit.list.DefaultListCellRenderer();
        // Hides the item numbers the default renderer would otherwise draw.
        rend.setShowNumbers(false);
        rend.setIcon(image);
        leagueList = new NewsList(listmodel);
        leagueList.setFixedSelection(0);
        leagueList.setSmoothScrolling(false);
        leagueList.setFireOnClick(true);
        leagueList.setNumericKeyActions(true);
        leagueList.setListCellRenderer(rend);
        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        addComponent(leagueList);
        contentBuffer = new StringBuffer("");
    }

    /**
     * Ignores which command fired; every event goes back to the form passed to the constructor.
     */
    public final void actionPerformed(com.sun.lwuit.events.ActionEvent event)
    {
        previousForm.show();
    }

    /**
     * Uses the same recursive walk, where each start tag opens a nested call that returns at its
     * end tag. Title text gets one newline and description text two, so <item><title>Home
     * 2-1</title><description>Full time</description></item> appends "Home 2-1\nFull time\n\n".
     */
    public final void parseContent(org.kxml.parser.XmlParser parser)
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
                if("title".equals(element.getName()))
                {
                    org.kxml.parser.ParseEvent textEvent = parser.read();
                    contentBuffer.append(textEvent.text + "\n");
                }
                if("description".equals(element.getName()))
                {
                    org.kxml.parser.ParseEvent textEvent = parser.read();
                    contentBuffer.append(textEvent.text + "\n\n");
                }
                parseContent(parser);
                break;
            }
        } while(true);
    }
}
