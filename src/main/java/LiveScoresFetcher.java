/*
 * Fetches the live score feed for the league chosen in the shared Slice on a background thread,
 * then shows it in a new results form. The shared SportsMenu serves as scratch space: the thread
 * swaps its content for a progress label, builds resultsForm and detailsArea on it, lets
 * parseContent read the XML into contentBuffer, and trims that text before showing it. On success
 * and on failure alike, the league list is put back into the menu.
 */
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BoxLayout;

import java.io.InputStreamReader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.kxml.parser.XmlParser;

final class LiveScoresFetcher extends Thread {

    private final LiveScoresListener listener;

    LiveScoresFetcher(LiveScoresListener ls) {
        listener = ls;
    }

    public final void run() {
        SportsMenu sportsMenu = listener.slice.scoresScreen;
        String url = "";
        InputStreamReader reader = null;
        try {
            String league = (String) listener.slice.leagueList.getSelectedItem();

            sportsMenu.removeAll();
            sportsMenu.addComponent(new Label("Connecting to server, please wait ..."));

            // Matching ignores case; a league with none of these names leaves url empty.
            if (league.equalsIgnoreCase("Champions League!")) {
                url = "http://www.rsslivescores.com/rsscl.aspx";
            } else if (league.equalsIgnoreCase("Premier League!")) {
                url = "http://www.rsslivescores.com/rsspl.aspx";
            } else if (league.equalsIgnoreCase("La Liga!")) {
                url = "http://www.rsslivescores.com/rssll.aspx";
            } else if (league.equalsIgnoreCase("Serie A!")) {
                url = "http://www.rsslivescores.com/rssil.aspx";
            } else if (league.equalsIgnoreCase("Bundesliga!")) {
                url = "http://www.rsslivescores.com/rssbl.aspx";
            }
            // Emptied so the text read back after parseContent holds only this fetch.
            sportsMenu.contentBuffer.delete(0, sportsMenu.contentBuffer.length());
            sportsMenu.resultsForm = new Form("" + league + " LiveScores");
            sportsMenu.detailsArea = new TextArea("");
            sportsMenu.detailsArea.setEditable(true);
            sportsMenu.resultsForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            sportsMenu.resultsForm.addComponent(sportsMenu.detailsArea);
            sportsMenu.resultsForm.addCommand(sportsMenu.homeCommand);
            // SportsMenu receives the Home command raised on the new form.
            sportsMenu.resultsForm.setCommandListener(sportsMenu);

            HttpConnection scoreConnection = (HttpConnection) Connector.open(url);
            reader = new InputStreamReader(scoreConnection.openInputStream());
            sportsMenu.parseContent(new XmlParser(reader));
            if (scoreConnection != null) {
                scoreConnection.close();
            }

            //Keep only the text that follows the site name
            sportsMenu.detailsArea.setText("");
            String buffer = sportsMenu.contentBuffer.toString();
            // The cut starts 19 characters past the site name's first index, two beyond its 17
            // letters; with the name at index 5 the text starts at index 24, and without it
            // indexOf gives -1 and the text starts at 18.
            int position = buffer.indexOf("rsslivescores.com");
            String value = buffer.substring(position + 19);

            sportsMenu.detailsArea.setText(value);

            sportsMenu.removeAll();
            sportsMenu.addComponent(sportsMenu.leagueList);
            sportsMenu.resultsForm.show();
            return;
        } catch (Exception ex) {
            // Any failure, from opening the connection through parsing, restores the league list
            // before the dialog appears.
            sportsMenu.removeAll();
            sportsMenu.addComponent(sportsMenu.leagueList);
            Dialog.show("Connection Error", "Connection may be faulty "
                    + "or server may be busy. Please retry", "", "Ok");
        }
    }
}
