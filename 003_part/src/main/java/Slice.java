import com.sun.lwuit.B;
import com.sun.lwuit.K;
import com.sun.lwuit.w;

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
    implements com.sun.lwuit.events.c
{
    private boolean started = false;
    com.sun.lwuit.t mainForm;

    private com.sun.lwuit.t currentDialog;
    private K exitCommand = new K("Exit");
    private K retrieveCommand = new K("Retrieve");
    private K favoritesCommand = new K("Favorites");
    private K settingsCommand = new K("Settings");
    private K helpCommand = new K("Help");
    private K aboutCommand = new K("About");
    
    private B menu;
    String dateText;
    private String themeName=null;
    String city=null;
    long expiryTime=100;
    String expiryDate;
    private Calendar calendar;
    com.sun.lwuit.s dateLabel;
    com.sun.lwuit.r scoresForm;
    com.sun.lwuit.r headlinesForm;
    com.sun.lwuit.r weatherForm;
    private Vector favorites;
    private String lastCommand = "";
    Timer timer;

    NewsForm headlinesScreen;
    NewsMenu weatherScreen;
    SportsMenu scoresScreen;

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
        com.sun.lwuit.i.a(this);

        /**
         * Load the theme, this method loads a resource file and apply the default theme in it
         */
        try {
            loadStoredSettings();
            if(city ==null){
                city="Lagos";
            }
            if(themeName==null){
                themeName="default";
            }
            com.sun.lwuit.util.c theme = com.sun.lwuit.util.c.k("/slice.res");
            com.sun.lwuit.plaf.c.ad().a(theme.l(themeName));
        } catch(IOException e) {
            System.out.println("Couldn't load theme.");
        } catch(Exception e){
            System.out.println("Exception error.");
        }
        
        /**
         * Adjust the look and feel of the loaded theme
         */
        com.sun.lwuit.plaf.c.ad().ae().Z = true;
        /**
         * Create the main form.
         */
        mainForm = new com.sun.lwuit.t(" Slice Mobile ");
        mainForm.c(true);

             w splashImage = null;
             com.sun.lwuit.v newspaperIcon = null;
             com.sun.lwuit.v cloudIcon = null;
             com.sun.lwuit.v ballIcon = null;
        try {

            com.sun.lwuit.v logo = com.sun.lwuit.v.o("/logo100.png");
            int width = logo.getWidth();
            int height = logo.getHeight();
            int maxMirrorFadeDepth = (int) (height * 0.5f);
            int mirrorColorLenght = width * maxMirrorFadeDepth;
            int[] imageRGB = new int[width*height + mirrorColorLenght];
            w mirroredImage = new w(imageRGB, width, height +maxMirrorFadeDepth);
            logo.a(mirroredImage,0,0,0,0, width, height);
            imageRGB = mirroredImage.gh;

            // draw a fading reflection of the logo's opaque pixels below it
            for(int i = 0 ; i < mirrorColorLenght ; i++) {
                int alphaDest = width*height - i - 1;
                int offset2 = i % width;
                int alphaSrc = imageRGB.length - (mirrorColorLenght - (width - offset2 + i - offset2));
                if((imageRGB[alphaDest] & 0xff000000) != 0) {
                    if(alphaSrc < imageRGB.length) {
                        int alpha = (int)(120.0f * ((float)mirrorColorLenght - i) / mirrorColorLenght) << 24;
                        imageRGB[alphaSrc] = (alpha & 0xff000000 ) | (imageRGB[alphaDest] & 0x00ffffff);
                    }
                }
            }
             splashImage = mirroredImage;

             newspaperIcon = com.sun.lwuit.v.o("/headlines.png");
             cloudIcon = com.sun.lwuit.v.o("/weather.png");
             ballIcon = com.sun.lwuit.v.o("/soccer.png");

        } catch (Exception e) {
                System.out.println("   image   "+e);
        }
        calendar = Calendar.getInstance();

        String day = calendar.get(Calendar.DATE)+"";
        String dateOfWeek = calendar.get(Calendar.DAY_OF_WEEK)+"";
        String month = calendar.get(Calendar.MONTH)+"";
        int dateOfMonth = calendar.get(Calendar.DAY_OF_WEEK);
        int monthsOfYear = calendar.get(Calendar.MONTH);
        switch (dateOfMonth) {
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
        dateText = dateOfWeek+", "+day+" "+month+" "+calendar.get(Calendar.YEAR);
        mainForm.c(true);
        mainForm.a(new com.sun.lwuit.layouts.b(2));
        try {
            dateLabel = new com.sun.lwuit.s(" "+dateText);

        } catch (Exception e) {
                System.out.println("   image   "+e);
        }
        
	dateLabel.eH=0;
	dateLabel.eM=true;
        mainForm.a(dateLabel);

        headlinesScreen = new NewsForm();
        weatherScreen = new NewsMenu();
        scoresScreen = new SportsMenu(mainForm);
        weatherForm = weatherScreen.categoryList;
        scoresForm = scoresScreen.leagueList;
        headlinesForm = headlinesScreen.menuList;
        menu = new B((byte) 0);
        menu.a("Headlines", newspaperIcon, headlinesScreen);
        menu.a("Plus!", cloudIcon, weatherScreen);
        menu.a("LiveScores", ballIcon, scoresScreen);
        mainForm.a(menu);
        mainForm.g(false);

        /**
         * Add the menu commands.
         */
        mainForm.h(exitCommand);
        mainForm.h(aboutCommand);
        mainForm.h(helpCommand);
        mainForm.h(settingsCommand);
        mainForm.h(favoritesCommand);

        started = true;
        mainForm.c( this);
        // splash screen with the mirrored logo, replaced by a timer task
            com.sun.lwuit.t splashPanel = new com.sun.lwuit.t();
            splashPanel.a(new com.sun.lwuit.layouts.a());
            com.sun.lwuit.s splash = new com.sun.lwuit.s(splashImage);
            splash.setAlignment(4);
            splash.setText("Copyright Acme Software Co., 2010.");
            splash.eI = 2;
            splashPanel.a("Center", splash);
        splashPanel.show();
        timer = new Timer();
        SplashTask task = new SplashTask(this);
	    timer.schedule(task, 2000);
        headlinesForm.a(new NewsRefreshListener(this));
        weatherForm.a(new FetchListener(this));
        scoresForm.a(new LiveScoresListener(this));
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
    public final void a(com.sun.lwuit.events.b ev) {
        lastCommand = ev.aG().ff;
        if(lastCommand.equals("Favorites")){
            favorites = new Vector();
            try {
                RecordStore rs = RecordStore.openRecordStore("headlines", true);
                RecordEnumeration e = rs.enumerateRecords(null, null, false);
                while (e.hasNextElement()) {
                    byte[] rec = e.nextRecord();
                    DataInputStream contentStream= new DataInputStream(new ByteArrayInputStream(rec));
                    FavoriteEntry entry=new FavoriteEntry(contentStream.readUTF(),contentStream.readUTF(),contentStream.readUTF());
                    entry.id=contentStream.readInt();
                    if(!favorites.contains(entry))
                        favorites.addElement(entry);
                }
                if (favorites.size() > 0) {
                    headlinesScreen.showFavorites(mainForm, favorites).show();
                } else {
                    com.sun.lwuit.u.a("Ooops!", "No saved headlines", "Ok", "");
                }
            } catch (Exception e) {
                com.sun.lwuit.u.a("Ooops! ", e+"", "Ok", "");
            }
           
        }
        if(lastCommand.equals("Settings")){
            new SettingsForm(mainForm, this);
            mainForm.x();
        }
        if(lastCommand.equals("Help")){
            currentDialog = new HelpForm(mainForm);
            currentDialog.show();
        }
        if(lastCommand.equals("About")){
            currentDialog = new AboutForm(mainForm, true);
            currentDialog.show();
        }
         if(lastCommand.equals("Exit")) {
            if(com.sun.lwuit.u.a("Exit","Are you sure?","Yes","No")) {
                notifyDestroyed();
            }
        }

    }

    public final void showConnecting(){
        com.sun.lwuit.t f = new com.sun.lwuit.t("Connecting");
        f.a(new com.sun.lwuit.layouts.b(2));
            com.sun.lwuit.s label1 = new com.sun.lwuit.s("Downloading...");
            label1.setAlignment(4);
            f.a(label1);
            com.sun.lwuit.s label2 = new com.sun.lwuit.s("This may take a while");
            label2.setAlignment(4);
            f.a(label2);
            com.sun.lwuit.s label3 = new com.sun.lwuit.s("depending on your connection.");
            label3.setAlignment(4);
            f.a(label3);
            com.sun.lwuit.s label4 = new com.sun.lwuit.s("Please wait ... ");
            label4.setAlignment(4);
            f.a(label4);
            K hideCommand = new K("Hide");
            f.h(hideCommand);
            f.b(new ShowMainListener(this));
            f.show();
    }

    private String[] sections = 
    {
        "Local news", "Music", "Movies"
    };

    public final void loadStoredSettings(){
        try {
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
