package in.norrelio.mpustak;

import com.sun.lwuit.Command;
import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.util.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

/**
 * The quiz MIDlet: a main screen with Play and Exit, the fonts of the play screen and the ad
 * fetched once from the ad server.
 */
public class mPustak extends MIDlet implements ActionListener {

    /** The ad server; it answers three lines: format (IMG or TEXT), content, click URL. */
    static final String AD_URL = "http://ads.example/ad";

    Resources resources; //fonts of the play screen
    private Form mainScreen;
    private Command playCommand;
    private Command exitCommand;
    private volatile Vector ad; //format, content and click URL of the ad, or null
    private volatile boolean adsTried; //set once the ad fetch has been tried
    private Hashtable adsCache = new Hashtable(); //image URL -> image bytes

    protected void startApp() {
        if (mainScreen != null) {
            return;
        }
        Display.init(this);
        try {
            resources = Resources.open("/mpustak.res");
        } catch (IOException e) {
        }
        mainScreen = new Form("Addition quiz");
        playCommand = new Command("Play");
        exitCommand = new Command("Exit");
        mainScreen.addCommand(exitCommand);
        mainScreen.addCommand(playCommand);
        mainScreen.addCommandListener(this);
        mainScreen.show();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getCommand() == playCommand) {
            new PlayScreen(this);
        } else if (evt.getCommand() == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    public Form getMainScreen() {
        return mainScreen;
    }

    public boolean getAdsTried() {
        return adsTried;
    }

    public Vector getAd() {
        return ad;
    }

    public Hashtable getAdsCache() {
        return adsCache;
    }

    /** Fetches one ad from the ad server and keeps it; getAdsTried() is true afterwards. */
    void loadAd() {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open(AD_URL);
            if (conn.getResponseCode() == HttpConnection.HTTP_OK) {
                in = conn.openInputStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                for (int ch; (ch = in.read()) != -1; ) {
                    bytes.write(ch);
                }
                Vector lines = new Vector();
                String text = new String(bytes.toByteArray(), "UTF-8");
                int from = 0;
                while (from < text.length() && lines.size() < 3) {
                    int end = text.indexOf('\n', from);
                    if (end < 0) {
                        end = text.length();
                    }
                    lines.addElement(text.substring(from, end).trim());
                    from = end + 1;
                }
                if (lines.size() == 3) {
                    ad = lines;
                }
            }
        } catch (IOException e) {
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
            }
            adsTried = true;
        }
    }
}
