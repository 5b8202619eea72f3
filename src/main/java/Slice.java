/*
 * Runs as the MIDlet entry point. On the first start it initialises LWUIT, loads the stored theme,
 * city and subscription data, and builds a main form. That form's tabbed pane holds the headlines,
 * Plus! and live-score screens. It then shows a splash form and schedules a SplashTask two seconds
 * later. Later starts only show the existing main form. The main form's menu commands arrive at
 * actionPerformed, which opens favorites, settings, help or about, or confirms exit. SubscribeForm
 * calls loadStoredSettings again after saving a subscription.
 */
import com.sun.lwuit.TabbedPane;
import com.sun.lwuit.Command;
import com.sun.lwuit.RGBImage;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BoxLayout;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Creates and serves the UI of the application.
 */
public class Slice 
    extends MIDlet 
    implements com.sun.lwuit.events.ActionListener
{
    /**
     * Set once the UI has been built, so a later startApp only re-shows mainForm instead of
     * building everything again.
     */
    private boolean started = false;
    com.sun.lwuit.Form mainForm;

    private com.sun.lwuit.Form currentForm;
    private Command exitCommand = new Command("Exit");
    private Command retrieveCommand = new Command("Retrieve");
    private Command favoritesCommand = new Command("Favorites");
    private Command settingsCommand = new Command("Settings");
    private Command helpCommand = new Command("Help");
    private Command aboutCommand = new Command("About");
    
    private TabbedPane tabs;
    String dateText;
    private String themeName=null;
    String city=null;
    /**
     * The default of 100 holds until loadStoredSettings reads a subscriptionInfo record.
     */
    long expiryTime=100;
    String expiryDate;
    private Calendar calendar;
    com.sun.lwuit.Label dateLabel;
    com.sun.lwuit.List leagueList;
    com.sun.lwuit.List headlinesList;
    com.sun.lwuit.List plusList;
    private Vector favorites;
    /**
     * Holds the label of the last command; actionPerformed compares it against each command name
     * in turn.
     */
    private String lastCommand = "";
    Timer timer;

    NewsForm headlinesScreen;
    NewsMenu plusScreen;
    SportsMenu scoresScreen;

    /**
     * Filled by loadStoredSettings from the first of several system properties that is set,
     * otherwise GenericPhone.
     */
    private String imei = null;

    public Slice() {
    }
    /**
     * @inheritDoc
     */
    protected void startApp() {
        if(started){
            mainForm.show();
        }else{
        /**
         * First step, initialize the LWUIT platform on top, this must always be the first thing to do
         */ 
        com.sun.lwuit.Display.init(this);

        /**
         * Load the theme, this method loads a resource file and apply the default theme in it
         */
        try {
            // Settings must be loaded before the theme is opened, because themeName comes from the
            // stored record. A city or theme still null after loading means no usable record was
            // found, so the defaults are applied.
            loadStoredSettings();
            if(city ==null){
                city="Lagos";
            }
            if(themeName==null){
                themeName="default";
            }
            // The theme named by themeName is looked up in the resource file. If that fails, the
            // error is printed, no theme props are set here, and startup carries on.
            com.sun.lwuit.util.Resources theme = com.sun.lwuit.util.Resources.open("/slice.res");
            com.sun.lwuit.plaf.UIManager.getInstance().setThemeProps(theme.getTheme(themeName));
        } catch(IOException e) {
            System.out.println("Couldn't load theme.");
        } catch(Exception e){
            System.out.println("Exception error.");
        }
        
        /**
         * Adjust the look and feel of the loaded theme
         */
        com.sun.lwuit.plaf.UIManager.getInstance().getLookAndFeel().setReverseSoftButtons(true);
        /**
         * Create the main form.
         */
        mainForm = new com.sun.lwuit.Form(" Slice Mobile ");
        mainForm.setScrollable(true);

             RGBImage splashImage = null;
             com.sun.lwuit.Image newspaperIcon = null;
             com.sun.lwuit.Image cloudIcon = null;
             com.sun.lwuit.Image ballIcon = null;
        try {

            com.sun.lwuit.Image logo = com.sun.lwuit.Image.createImage("/logo100.png");
            int width = logo.getWidth();
            int height = logo.getHeight();
            // The canvas is one and a half logo heights tall: the logo fills the top part and a
            // half-height strip of mirrorColorLenght pixels takes the reflection. For a 100 by 100
            // logo, the depth is 50, the strip is 5000 pixels and the array is 15000 long.
            int maxMirrorFadeDepth = (int) (height * 0.5f);
            int mirrorColorLenght = width * maxMirrorFadeDepth;
            int[] imageRGB = new int[width*height + mirrorColorLenght];
            RGBImage mirroredImage = new RGBImage(imageRGB, width, height +maxMirrorFadeDepth);
            logo.toRGB(mirroredImage,0,0,0,0, width, height);
            imageRGB = mirroredImage.getRGB();

            // draw a fading reflection of the logo's opaque pixels below it
            for(int i = 0 ; i < mirrorColorLenght ; i++) {
                // Write i as r times width plus c. Then alphaSrc simplifies to width·height +
                // (r+1)·width − c, while alphaDest reads logo row height−1−r. So strip row r
                // copies a logo row counted from the bottom, which flips the image vertically. For
                // i = 0 with a 100 by 100 logo, index 9999 is read and index 10100 is written.
                int alphaDest = width*height - i - 1;
                int offset2 = i % width;
                int alphaSrc = imageRGB.length - (mirrorColorLenght - (width - offset2 + i - offset2));
                // Logo pixels whose alpha is zero are skipped, so the matching strip pixel keeps
                // the zero it started with.
                if((imageRGB[alphaDest] & 0xff000000) != 0) {
                    // The bound check matters when c is 0 on the last strip row, where the formula
                    // gives exactly the array length.
                    if(alphaSrc < imageRGB.length) {
                        // Alpha falls linearly from 120 at the top of the strip towards 0 at the
                        // bottom; at i = 2500 of 5000 it is 60. The source colour bits are kept,
                        // and the new alpha replaces the old one.
                        int alpha = (int)(120.0f * ((float)mirrorColorLenght - i) / mirrorColorLenght) << 24;
                        imageRGB[alphaSrc] = (alpha & 0xff000000 ) | (imageRGB[alphaDest] & 0x00ffffff);
                    }
                }
            }
             // If the logo step throws, splashImage stays null. An icon load that throws leaves
             // that icon and the icons after it null.
             splashImage = mirroredImage;

             newspaperIcon = com.sun.lwuit.Image.createImage("/headlines.png");
             cloudIcon = com.sun.lwuit.Image.createImage("/weather.png");
             ballIcon = com.sun.lwuit.Image.createImage("/soccer.png");

        } catch (Exception e) {
                System.out.println("   image   "+e);
        }
        calendar = Calendar.getInstance();

        String day = calendar.get(Calendar.DATE)+"";
        String dateOfWeek = calendar.get(Calendar.DAY_OF_WEEK)+"";
        // These numeric strings are only fallbacks that the switches overwrite. The month switch
        // matches Calendar constants, so the zero-based MONTH value needs no adjustment.
        String month = calendar.get(Calendar.MONTH)+"";
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        int monthsOfYear = calendar.get(Calendar.MONTH);
        switch (weekday) {
            case Calendar.SUNDAY:
                dateOfWeek = "Sun";
                break;
            case Calendar.MONDAY:
                dateOfWeek = "Mon";
                break;
            case Calendar.TUESDAY:
                dateOfWeek = "Tue";
                break;
            case Calendar.WEDNESDAY:
                dateOfWeek = "Wed";
                break;
            case Calendar.THURSDAY:
                dateOfWeek = "Thu";
                break;
            case Calendar.FRIDAY:
                dateOfWeek = "Fri";
                break;
            case Calendar.SATURDAY:
                dateOfWeek = "Sat";
                break;
        }
        switch (monthsOfYear) {
            case Calendar.JANUARY:
                month = "Jan";
                break;
            case Calendar.FEBRUARY:
                month = "Feb";
                break;
            case Calendar.MARCH:
                month = "Mar";
                break;
            case Calendar.APRIL:
                month = "Apr";
                break;
            case Calendar.MAY:
                month = "May";
                break;
            case Calendar.JUNE:
                month = "Jun";
                break;
            case Calendar.JULY:
                month = "Jul";
                break;
            case Calendar.AUGUST:
                month = "Aug";
                break;
            case Calendar.SEPTEMBER:
                month = "Sep";
                break;
            case Calendar.OCTOBER:
                month = "Oct";
                break;
            case Calendar.NOVEMBER:
                month = "Nov";
                break;
            case Calendar.DECEMBER:
                month = "Dec";
                break;
        }
        // The format is weekday abbreviation, comma, day of month, month abbreviation, then the
        // year.
        dateText = dateOfWeek+", "+day+" "+month+" "+calendar.get(Calendar.YEAR);
        mainForm.setScrollable(true);
        mainForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        try {
            dateLabel = new com.sun.lwuit.Label(" "+dateText);

        } catch (Exception e) {
                System.out.println("   image   "+e);
        }
        
	dateLabel.setVerticalAlignment(Label.TOP);
	// With the ticker enabled, the label can scroll its text when it is wider than the screen.
	dateLabel.setTickerEnabled(true);
        mainForm.addComponent(dateLabel);

        headlinesScreen = new NewsForm();
        plusScreen = new NewsMenu();
        scoresScreen = new SportsMenu(mainForm);
        // The three lists are taken from the tab screens so that listeners can be attached to them
        // at the end of this method.
        plusList = plusScreen.categoryList;
        leagueList = scoresScreen.leagueList;
        headlinesList = headlinesScreen.menuList;
        tabs = new TabbedPane(TabbedPane.TOP);
        tabs.addTab("Headlines", newspaperIcon, headlinesScreen);
        tabs.addTab("Plus!", cloudIcon, plusScreen);
        tabs.addTab("LiveScores", ballIcon, scoresScreen);
        mainForm.addComponent(tabs);
        mainForm.setSmoothScrolling(false);

        /**
         * Add the menu commands.
         */
        mainForm.addCommand(exitCommand);
        mainForm.addCommand(aboutCommand);
        mainForm.addCommand(helpCommand);
        mainForm.addCommand(settingsCommand);
        mainForm.addCommand(favoritesCommand);

        // Marks the build as done; from here on, startApp only re-shows mainForm.
        started = true;
        mainForm.setCommandListener(this);
        // splash screen with the mirrored logo, replaced by a timer task
            com.sun.lwuit.Form splashPanel = new com.sun.lwuit.Form();
            splashPanel.setLayout(new com.sun.lwuit.layouts.BorderLayout());
            com.sun.lwuit.Label splash = new com.sun.lwuit.Label(splashImage);
            splash.setAlignment(Label.CENTER);
            splash.setText("Copyright Acme Software Co., 2010.");
            splash.setTextPosition(Label.BOTTOM);
            splashPanel.addComponent("Center", splash);
        // The splash is shown instead of mainForm, and this method never shows mainForm itself.
        // The SplashTask run 2000 ms later is given this MIDlet.
        splashPanel.show();
        timer = new Timer();
        SplashTask task = new SplashTask(this);
	    timer.schedule(task, 2000);
        // Each tab's list gets its own listener object, and each listener is given this MIDlet.
        headlinesList.addActionListener(new NewsRefreshListener(this));
        plusList.addActionListener(new FetchListener(this));
        leagueList.addActionListener(new LiveScoresListener(this));
        }
    }

    /**
     * @inheritDoc
     */
    protected void pauseApp() {
    }

    /**
     * @inheritDoc
     */
    protected void destroyApp(boolean unconditional) {
    }

    /**
     * This method could be called from various forms and is implemented here
     * so everything is hooked together gracefully 
     */
    public final void actionPerformed(com.sun.lwuit.events.ActionEvent ev) {
        // Each command is matched by its label, so these strings must equal the ones given to the
        // Command fields; only one branch matches a given event.
        lastCommand = ev.getCommand().getCommandName();
        if(lastCommand.equals("Favorites")){
            // A fresh Vector is built on every request, so the list reflects only the current
            // contents of the headlines store.
            favorites = new Vector();
            try {
                RecordStore rs = RecordStore.openRecordStore("headlines", true);
                RecordEnumeration e = rs.enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    byte[] rec = e.nextRecord();
                    // Each record must hold three UTF strings followed by an int id. A record in
                    // another layout throws, and the catch below shows the exception in a dialog.
                    DataInputStream contentStream= new DataInputStream(new ByteArrayInputStream(rec));
                    FavoriteEntry entry=new FavoriteEntry(contentStream.readUTF(),contentStream.readUTF(),contentStream.readUTF());
                    entry.id=contentStream.readInt();
                    // An entry is skipped when favorites already holds one that FavoriteEntry's
                    // equals considers equal.
                    if(!favorites.contains(entry))
                        favorites.addElement(entry);
                }
                if (favorites.size() > 0) {
                    headlinesScreen.showFavorites(mainForm, favorites).show();
                } else {
                    com.sun.lwuit.Dialog.show("Ooops!", "No saved headlines", "Ok", "");
                }
            } catch (Exception e) {
                com.sun.lwuit.Dialog.show("Ooops! ", e+"", "Ok", "");
            }
           
        }
        if(lastCommand.equals("Settings")){
            new SettingsForm(mainForm, this);
            // mainForm is refreshed straight after the SettingsForm is constructed.
            mainForm.refreshTheme();
        }
        if(lastCommand.equals("Help")){
            currentForm = new HelpForm(mainForm);
            currentForm.show();
        }
        if(lastCommand.equals("About")){
            currentForm = new AboutForm(mainForm, true);
            currentForm.show();
        }
         if(lastCommand.equals("Exit")) {
            // Dialog.show returns true only for the Yes choice, so choosing No leaves the app
            // running.
            if(com.sun.lwuit.Dialog.show("Exit","Are you sure?","Yes","No")) {
                notifyDestroyed();
            }
        }

    }

    /**
     * Shows a waiting screen whose only command, Hide, is handled by a ShowMainListener given this
     * MIDlet.
     */
    public final void showConnecting(){
        com.sun.lwuit.Form f = new com.sun.lwuit.Form("Connecting");
        f.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            com.sun.lwuit.Label label1 = new com.sun.lwuit.Label("Downloading...");
            label1.setAlignment(Label.CENTER);
            f.addComponent(label1);
            com.sun.lwuit.Label label2 = new com.sun.lwuit.Label("This may take a while");
            label2.setAlignment(Label.CENTER);
            f.addComponent(label2);
            com.sun.lwuit.Label label3 = new com.sun.lwuit.Label("depending on your connection.");
            label3.setAlignment(Label.CENTER);
            f.addComponent(label3);
            com.sun.lwuit.Label label4 = new com.sun.lwuit.Label("Please wait ... ");
            label4.setAlignment(Label.CENTER);
            f.addComponent(label4);
            Command hideCommand = new Command("Hide");
            f.addCommand(hideCommand);
            f.addCommandListener(new ShowMainListener(this));
            f.show();
    }

    private String[] sections = 
    {
        "Local news", "Music", "Movies"
    };

    /**
     * Reads the first record of settings as a theme name then a city. Reads the first record of
     * subscriptionInfo as a long expiry time then a UTF date, the order saveSubscription writes.
     * Any failure in either block is swallowed and the fields keep their earlier values. The
     * device identifier is then probed through a chain of system properties; the first non-null
     * value wins, and GenericPhone is the last fallback.
     */
    public final void loadStoredSettings(){
        try {
            // Opening with true creates the store if it is absent, so a first run finds no records
            // and keeps the defaults.
            RecordStore rs = RecordStore.openRecordStore("settings", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (re.numRecords() > 0) {
                byte[] rec = rs.getRecord(re.nextRecordId());
                DataInputStream contentStream= new DataInputStream(new ByteArrayInputStream(rec));
                themeName=contentStream.readUTF();
                city= contentStream.readUTF();
            }
        }
        catch (Exception e) {}
         try {
            RecordStore rs = RecordStore.openRecordStore("subscriptionInfo", true);
            RecordEnumeration re = rs.enumerateRecords(null, null, false);
            if (re.numRecords() > 0) {
                byte[] rec = rs.getRecord(re.nextRecordId());
                DataInputStream contentStream= new DataInputStream(new ByteArrayInputStream(rec));
                expiryTime=contentStream.readLong();
                expiryDate=contentStream.readUTF();
            }
        }
        catch (Exception e) {}
        imei=System.getProperty("phone.imei");
        if(imei==null)
            imei=System.getProperty("com.nokia.IMEI");
        if(imei==null)
            imei=System.getProperty("com.nokia.mid.imei");
        if(imei==null)
            imei=System.getProperty("com.sonyericsson.imei");
        if(imei==null)
            imei=System.getProperty("IMEI");
        if(imei==null)
            imei=System.getProperty("com.motorola.IMEI");
        if(imei==null)
            imei=System.getProperty("com.samsung.imei");
        if(imei==null)
            imei=System.getProperty("com.siemens.imei");
        if(imei==null)
            imei="GenericPhone";
    }
}
