/*
 * Runs an LWUIT phone app for citizen election reporting. startApp builds a grid main menu and a
 * feed screen, loads the saved profile, resends any pending registration SMS, and then shows
 * either the menu or the profile form. Every form registers this instance as its command listener,
 * so actionPerformed dispatches on command ids to senders. The senders build "AEP ## ... ##" text
 * and pass it to sendSms, which sets the shared smsSent flag that callers read right afterwards.
 * The profile is kept in the "reg" store and registration messages in "regsms", both as
 * DataOutputStream records whose field order writers and readers must keep in step. A background
 * thread polls fetchRequested and drives the RSS reader off the UI thread.
 */
package com.valmefen.gh;

import com.sun.lwuit.BrowserComponent;
import com.sun.lwuit.Button;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Command;
import com.sun.lwuit.ComponentGroup;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.browser.BrowserSettings;
import com.sun.lwuit.browser.ExtHTMLComponent;
import com.sun.lwuit.browser.HCB;
import com.sun.lwuit.browser.HttpRequestHandler;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.io.NetworkManager;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.valmefen.db.DB;
import com.valmefen.rss.RSSReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.rms.RecordEnumeration;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * One instance serves as the command listener for every form it builds and as the Runnable of the
 * feed thread. The static show...Form builders take that instance and fill its fields, such as the
 * report combo boxes, feedbackArea and inviteNumberField, which the instance methods read later.
 */
public class Jangbeeshi
   implements ActionListener, Runnable {
  
/**
 * Built again on each call to ShowProfileScreen. Its title and its Back or Exit command depend on
 * registered at that moment.
 */
private Form profileForm;
/**
 * Static and built once by buildMainMenu. Every id 3 command and most senders show it, so
 * buildMainMenu must run before any of them.
 */
private static Form mainForm;
/**
 * Set from isRegistered in startApp, and set to true by SavePreference whether or not the
 * registration SMS went out. The profile form reads it to choose its title and whether it offers
 * Back or Exit.
 */
private boolean registered;
private boolean rssLoaded;
/**
 * Holds the result of the latest sendSms call. Callers test it right after the call, so it only
 * means something straight after sendSms returns.
 */
private boolean smsSent;

private boolean browserUsed = false;
/**
 * Stays null until the lightweight branch of openBrowser creates it.
 */
private BrowserSettings browserSettings;


/**
 * networks and smsNumbers run in parallel by index. networkIndex 0 picks the first entry of both,
 * so the network chosen in the profile decides which number receives every report, feedback,
 * result and registration SMS. Keep both arrays the same length and in the same order.
 */
private String[] networks = {"MTN", "Others"};
private String[] smsNumbers = {"7000", "1902"};
private ComboBox networkBox;
/**
 * Loaded by GetProfileSettings and updated by SavePreference. It stays 0 when no profile record
 * exists, which selects the first network.
 */
private int networkIndex;
/**
 * Taken from the stored profile ("" when no record exists). SendReport appends it as " +pu=" only
 * when it is not empty.
 */
private String pollingCode;
/**
 * The option arrays line up with codes by index. A combo box's selected index picks a codes entry,
 * and the first letter of that entry goes into the report. For example, "Late" at index 3 gives
 * "LL", which gives "L". yesNoOptions only reaches the first three indices, so those boxes can
 * only produce X, Y or N.
 */
private String[] lateOptions = {"None", "Yes", "No", "Late"};
private String[] yesNoOptions = {"None", "Yes", "No"};
private String[] codes = {"XX", "YY", "NN", "LL"};
/**
 * All thirteen boxes are created by showReportForm and read by SendReport. They are null until the
 * report form has been shown once.
 */
private ComboBox officersBox;
private ComboBox agentsBox;
private ComboBox machinesBox;
private ComboBox inkBox;
private ComboBox queuesBox;
private ComboBox delayBox;
private ComboBox ballotBox;
private ComboBox securityBox;
private ComboBox stealingBox;
private ComboBox jumpingBox;
private ComboBox violenceBox;
private ComboBox shootingBox;
private ComboBox dispersalBox;
/**
 * Replaced by whichever of showFeedbackForm or showResultsForm ran last. SendFeedback and
 * SendResult both read whatever instance is current.
 */
private TextArea feedbackArea;
/**
 * Created by showInviteForm. Command 6 reads it to get the invite recipient and then clears it.
 */
private TextField inviteNumberField;
private TextField firstNameField;
private TextField lastNameField;
private TextField pollingStationField;
private TextField pollingCodeField;
private TextField locationField;
private TextField emailField;
private TextField twitterField;
private Form reportForm;
/**
 * Stored in startApp. Besides that, it only controls the tactile feedback duration set there.
 */
private boolean touchScreen;
/**
 * Used as the preferred width of the profile, settings and invite text fields.
 */
private int displayWidth;
private boolean fetchRequested = false; // Whether to parse the RSS feed

/**
 * The second Command argument is the id that actionPerformed switches on. Exit uses 1 and About
 * uses 4, which opens the about page in a browser form, not the plain text about screen of id 10.
 */
private static final Command exitCommand = new Command("Exit", 1);
private static final Command aboutCommand = new Command("About", 4);

/**
 * Id 3 returns to mainForm. Forms also create their own "Back" commands with the same id, and
 * these behave the same way.
 */
private static Command backCommand = new Command("Back", 3);

/**
 * Ids 22 and 24 pick a feed URL and raise fetchRequested. Id 23 has no case in actionPerformed and
 * falls through to the default return. Id 25 only changes feedUrl.
 */
private static final Command hashtagCommand = new Command("#GhanaElections", 24);


 private static final Command twitterCommand = new Command("Twitter", 22);

private static final Command facebookCommand = new Command("Facebook", 23);

private static final Command demoCommand = new Command("Demo", 25);

/**
 * Filled by buildMainMenu in the same order as menuLabels. The button at position i pairs
 * menuIcons[i] with menuLabels[i], so reordering one array without the other mismatches icons and
 * captions.
 */
private static Image[] menuIcons;
private static String[] menuLabels = {"Report", "Feedback", "Results", "Share", "Feeds", "Emergency", "Schedule",
                                      "FAQs", "What's New", "Profile", "Help", "Poll Stations"};

/**
 * Sized 13, but buildMainMenu only fills as many slots as menuIcons has entries.
 */
private Button[] menuButtons;
/**
 * speedField and animationBox are built by ShowSettings. SaveSettings reads only animationBox.
 */
private TextField speedField;
private CheckBox animationBox;

/**
 * The run loop passes this URL to rssReader each time a fetch is requested. Commands 22, 24 and 25
 * overwrite it.
 */
private String feedUrl = "http://api.twitter.com/1/statuses/user_timeline.rss?screen_name=ghanaelections";

/**
 * Built in startApp around the RSS reader and shown by command 26.
 */
private static Form feedForm;


 private Thread feedThread; // We do the RSS xml parsing on a separate thread to keep the UI responsive

 // The key thing here is the RSSReader which we use to make the HTTP request and process the XML result
 private RSSReader rssReader;

/**
 * Does nothing; all setup happens in startApp.
 */
public Jangbeeshi() {

}

/**
 * Startup order matters: the main menu must exist before the registration check can show it, and
 * the profile must be loaded before pending registration SMS are resent. Any exception escaping
 * the steps below ends startup with an error dialog.
 */
public void startApp() {
  
  try {
    
    Display.getInstance().setThirdSoftButton(false);
    TextField.setQwertyAutoDetect(true);
    TextField.isQwertyDevice();
    
    // Started before any RSS request can be issued by the feed thread.
    NetworkManager.getInstance().start();
    
    touchScreen = Display.getInstance().isTouchScreenDevice();
    // The tactile touch duration is set only on touch screen devices.
    if (touchScreen) {
      UIManager.getInstance().getLookAndFeel().setTactileTouchDuration(100);
    }
    
    displayWidth = Display.getInstance().getDisplayWidth();
    
    
    Display.getInstance().callSerially(new Runnable() { // Run on the EDT thread
      public void run() {
      }
    });
    
    SplashScreen sp = new SplashScreen();
    sp.Show();
    
    // feedThread is where the RSS parsing is done so that the GUI can remain responsive
    feedThread = new Thread(this);
    // The thread starts before rssReader is assigned further down. run only touches rssReader once
    // fetchRequested turns true, which takes a later command.
    feedThread.start();
    
    rssLoaded = false;

    
    // mainForm is created here and shown below for registered users, so this call has to come
    // first.
    buildMainMenu();

    
    feedForm = new Form("Jangbeeshi");
    
    feedForm.setLayout(new BorderLayout());
    
    feedForm.setScrollable(false);

    
    try {
      // If this image or anything after it in the block throws, the rest of the block is skipped.
      // The feed form is then left without content or commands and rssReader stays null, but
      // startup still continues past the catch.
      Image commentsImg = Image.createImage("/icons/comments.png");


      Label feedLb = null;
      
      Container titleCo = new Container(new BorderLayout());
      
      rssReader = new RSSReader();
      // The reader starts with the default feed. run calls setURL again with feedUrl before every
      // fetch.
      rssReader.setURL(feedUrl);

      feedLb = new Label("Twitter Feed: ");
    
      
      feedLb.getStyle().setFgColor(0xff0000);
      feedLb.getStyle().setFont(Font.createSystemFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      
      
      titleCo.addComponent(BorderLayout.NORTH, feedLb);
      // The RSS reader is itself a component and fills the center below the red title label.
      titleCo.addComponent(BorderLayout.CENTER, rssReader);
      
      feedForm.addComponent(BorderLayout.CENTER, titleCo);
      
      feedForm.addCommand(backCommand);
      feedForm.addCommand(hashtagCommand);
 

      // Routes Back (id 3) and the hashtag command (id 24) from the feed screen into
      // actionPerformed.
      feedForm.addCommandListener(this);

     }
    

    catch (Exception ex) {
      showError(ex);
    }

    // Read before GetProfileSettings and SendRegSms. Neither of those changes it; only
    // SavePreference later sets it.
    registered = isRegistered();
    
    // Sets networkIndex and pollingCode from the stored profile. SendRegSms on the next step
    // relies on networkIndex to choose the number.
    GetProfileSettings();
    
    // Resends any registration message still stored with status 0.
    SendRegSms();
    
    // A registered user goes straight to the main menu. Otherwise the profile form opens with only
    // Exit and Update, so the menu is reached by saving a profile.
    if (registered) {
      
      mainForm.show();
      return;
    }
    ShowProfileScreen();
    
  }
  catch (Exception ex) {
    showError(ex);
    
  }
}

public void pauseApp() {}

public void destroyApp(boolean unconditional) {}

public void actionPerformed(ActionEvent evt) {
  Command cmd = evt.getCommand();
  // Command ids: 1 exit, 3 back to main menu, 4 about page, 6 send invite, 7 send report, 8 save
  // profile, 10 about text, 11 send feedback, 12 send results, 20 save settings, 21 call the
  // AEPnumber property, 22 and 24 choose a feed and fetch it, 25 choose a feed, 26 show feeds, 27
  // share screen.
  switch (cmd.getId()) {
  
  case 1:
    // Dialog.show returns true when the first button, "Yes", is chosen.
    if (Dialog.show("Exit?", "Are you sure?", "Yes", "No")) {
      // Browser settings are only saved if the lightweight browser was opened during this session.
      if (browserUsed)
        browserSettings.saveToRMS();
      Display.getInstance().exitApplication();
    }
    return;
  case 3:
    mainForm.show();
    return;
  case 4: 
    openBrowser("file:///about.html", "About Jangbeeshi");
    return;
  case 6:
    // The invite text goes to whatever number was typed into the invite form. sendSms reports an
    // empty number or a sending error in its own dialog, and then this handler still clears the
    // field and shows its confirmation.
    sendSms("I just downloaded Jangbeeshi app at http://bit.ly/jangbeeshi and I can monitor and send reports on Ghana elections from my phone.", inviteNumberField.getText());
    
    inviteNumberField.setText("");
    Dialog.show("Jangbeeshi", "SMS sent.", "OK", null);
    return;
  case 7: 
    SendReport();
    return;
  
  
  case 8: 
    SavePreference();
    return;
  // ABOUT
  case 10: 
    {
      // The about screen is rebuilt from the about.txt resource each time it opens. readResFile
      // returns null if the resource cannot be read.
      Form aboutForm = new Form("Jangbeeshi - About");
      aboutForm.setScrollable(false);
      aboutForm.setLayout(new BorderLayout());
      TextArea ta = new TextArea(10, 5, 10);
      ta.setText(readResFile("/text/about.txt"));
      ta.setEditable(false);
      aboutForm.addComponent(BorderLayout.CENTER, ta);
      // This Back command overrides actionPerformed itself because aboutForm has no command
      // listener attached, so the switch never sees it.
      Command back = new Command("Back")
        {
          public void actionPerformed(ActionEvent ev) {
            mainForm.show();
            return;
          }
        };
      aboutForm.addCommand(back);
      aboutForm.show();
      return;
    }
  case 11: 
    SendFeedback();
    return;
  case 12:
    SendResult();
    return;
  case 20:
    SaveSettings();
    return;
  
  case 21:
     // Reads the AEPnumber application property. When it is absent the default "" makes callNumber
     // execute a bare "tel:".
     callNumber(Display.getInstance().getProperty("AEPnumber", ""));
    return;
    
  // Twitter
  case 22:
   // feedUrl is written before fetchRequested, so when the feed thread sees the flag it uses the
   // new URL. The thread checks about every 75 ms.
   feedUrl = "http://api.twitter.com/1/statuses/user_timeline.rss?screen_name=ghanaelections";
   fetchRequested = true;
    
    return;
   
  case 24:
 
   feedUrl = "http://search.twitter.com/search.atom?q=ghanaelections";
    fetchRequested = true;
    
  return;

  case 25:
    // Unlike ids 22 and 24, this leaves fetchRequested false, so no fetch starts here.
    feedUrl = "https://twitter.com/statuses/user_timeline/Africanelection.atom";
    return;
    
  case 26:

   // Shows the feed form that startApp built. If that build failed, the form is empty.
   feedForm.show();
   
    return;
   
   case 27:
   
   showShare();
    
    return;

  default:
    return;

  }
}
  
  
  /** Returns true if a registration record is already stored */
  private boolean isRegistered() { 
    // "reg" is the same store that SavePreference writes and that GetProfileSettings and
    // ShowProfileScreen read.
    DB regDB = new DB("reg");
    
    // The count is taken before closing. A failed close only shows an error dialog, and the stored
    // count still decides the result: 0 gives false, 1 or more gives true.
    int recordNo = regDB.count();
    try {
      regDB.close();
    }
    catch (Exception ex) {
      showError(ex);
      
    }
      
    if (recordNo < 1)
      return false;
    else 
     return true;
    
  }
  
  /** Manages the RSS background thread. */
  public void run() {
    try {
      // Loops until the thread is interrupted. Each pass does at most one fetch and then sleeps.
      while (true) {
        // The flag is raised by actionPerformed on the UI thread and cleared here after the
        // attempt, whether it succeeded or not. A failed fetch is only logged to the console and
        // is not retried until another command raises the flag.
        if (fetchRequested) {
          try {
            rssReader.setURL(feedUrl);
            rssReader.sendRequest();
          } catch (Exception ex) {
            System.out.println("Error: " + ex.getMessage());
          }
          fetchRequested = false;
        }

        // Pause briefly between checks for a fetch request
        long t = System.currentTimeMillis();
        // t is the gap between two consecutive clock reads, which is normally 0. So the branch is
        // taken and each pass sleeps about 75 ms.
        t = System.currentTimeMillis() - t;
        if (t < 100) {
          Thread.sleep(75 - t);
        }
      }
    }  catch (InterruptedException iex) {
    }
  }
  
  private void buildMainMenu() {
    
    Image phoneImg = null;
    Image clockImg = null;
    Image questionImg = null;
    Image aboutImg = null;
    Image chatImg = null;
    Image toolImg = null;
    Image groupImg = null;
    Image userImg = null;
    Image facebookImg = null;
    Image twitterImg = null;
    Image addImg = null;
    Image emailImg = null;
    Image feedImg = null;
    Image shareImg = null;
    Image homeImg = null;
    Image appImg = null;       

    // Every icon is loaded in one try. If any image is missing, the later ones are skipped and
    // menuIcons is never assigned.
    try {
      questionImg = Image.createImage("/icons/question.png");
      clockImg = Image.createImage("/icons/clock.png");
      phoneImg = Image.createImage("/icons/Phone.png");
      aboutImg = Image.createImage("/icons/about.png");

      chatImg = Image.createImage("/icons/chat_01.png");
      toolImg = Image.createImage("/icons/tool.png");
      groupImg = Image.createImage("/icons/group.png");
      userImg = Image.createImage("/icons/user.png");
      appImg = Image.createImage("/icons/charts04.png");

    
      addImg = Image.createImage("/icons/add.png");
      emailImg = Image.createImage("/icons/email.png");
      facebookImg = Image.createImage("/icons/facebook.png");
      twitterImg = Image.createImage("/icons/twitter.png");
      feedImg = Image.createImage("/icons/feed.png");
      shareImg = Image.createImage("/icons/charts03.png");

      homeImg = Image.createImage("/icons/home.png");

      // Position here must match menuLabels. For example, index 0 pairs chatImg with "Report",
      // index 4 pairs feedImg with "Feeds", and index 11 pairs homeImg with "Poll Stations".
      menuIcons = new Image[]{chatImg, 
                              emailImg, 
                              addImg,
                              groupImg, 
                              feedImg, 
                              phoneImg, 
                              clockImg, 
                              questionImg, 

                              shareImg, 
                              toolImg, 
                              aboutImg, 
                              homeImg};
    } catch (Exception ex) {
      showError(ex);
    }
    
    mainForm = new Form("Jangbeeshi");
    
    int w = Display.getInstance().getDisplayWidth();
    
    Container menuCo = new Container();
    // Phones put the caption under a centered icon. Tablets put it to the right and left-align the
    // button content.
    int menuBtnTextPos = Label.BOTTOM;
    int alignment = Container.CENTER;
    if (Display.getInstance().isTablet()) {
      menuBtnTextPos = Label.RIGHT;
      alignment = Container.LEFT;
    }
    int btnWidth = 0;
    
    menuButtons = new Button[13];
    // One listener instance, built with this app, is shared by all menu buttons.
    ButtonActionListener btnListener = new ButtonActionListener(this);
    for (int iter = 0; iter < menuIcons.length; iter++) {
    
      menuButtons[iter] = new Button(menuLabels[iter], menuIcons[iter]);
      menuButtons[iter].setUIID("MenuButton");
      menuButtons[iter].addActionListener(btnListener);
      
      Style s = menuButtons[iter].getStyle();
      // Clearing the border and background leaves only the icon and caption drawn on each button.
      s.setBorder(null);
      s.setBgTransparency(0);
      // The alignment is set on the unselected, selected and pressed styles so the button does not
      // jump when its state changes.
      menuButtons[iter].getUnselectedStyle().setAlignment(alignment);
      menuButtons[iter].getSelectedStyle().setAlignment(alignment);
      menuButtons[iter].getPressedStyle().setAlignment(alignment);

      
      menuButtons[iter].setTextPosition(menuBtnTextPos);
      
      // btnWidth ends up as the widest preferred width of all the buttons, and that width sets how
      // many columns fit.
      btnWidth = Math.max(menuButtons[iter].getPreferredW(), btnWidth);

      menuCo.addComponent(menuButtons[iter]);
    }
    // Example: a 240 pixel display with a widest button of 75 gives 240 / 75 = 3 columns, and 10 /
    // 3 = 3 rows. Both are integer divisions that round down.
    int columns = w / btnWidth;
        

    int rows = (10/columns);
    GridLayout gridLayout = new GridLayout(rows, columns);
    menuCo.setLayout(gridLayout);

    // Scrolling is enabled because the grid can be taller than the screen on small displays.
    mainForm.setScrollable(true);
    mainForm.setLayout(new BorderLayout());
    mainForm.addComponent(BorderLayout.CENTER, menuCo);
    mainForm.addCommand(exitCommand);
    mainForm.addCommand(aboutCommand);

    mainForm.addCommandListener(this);
  }
  
  /**
   * With native browser support and the "Native" choice, the native component is shown with Back
   * and the method returns; browser settings are made and marked for saving only for the
   * lightweight one.
   */
  private void openBrowser(String url, String title) {
    Form browserForm = new Form(title);
    browserForm.setScrollable(false);
    browserForm.setLayout(new BorderLayout());
    browserForm.addCommandListener(this);
    // Cyclic focus is turned off on the form currently showing, which is the one being left.
    Display.getInstance().getCurrent().setCyclicFocus(false);

    // The choice dialog appears only when a native browser is supported, because && stops at the
    // first false test. Dialog.show returns true for the first button, "Native".
    if ((BrowserComponent.isNativeBrowserSupported()) &&
      (Dialog.show("Native Browser", "A native browser is available for your platform, would you like to use it or the lightweight component?", "Native", "Lightweight"))) {
      BrowserComponent bc = new BrowserComponent();
      bc.setURL(url);
      browserForm.addComponent(BorderLayout.CENTER, bc);
      browserForm.addCommand(backCommand);
      browserForm.show();

      return;
    }
    // Lightweight path. The HTML component handles its own scrolling, so the form does not scroll.
    browserForm.setScrollableX(false);
    browserForm.setScrollableY(false);
    browserSettings = new BrowserSettings();
    browserSettings.csettings();
    // Marks that browserSettings now exists, so exit can save it.
    browserUsed = true;
    HttpRequestHandler request = new HttpRequestHandler();



    ExtHTMLComponent browser = new ExtHTMLComponent(request);
    browser.getStyle().setPadding(0, 0, 3, 3);
    browser.setShowImages(true);
    browser.setIgnoreCSS(false);
    // The callback is given browserForm, the form that hosts the component.
    browser.setHTMLCallback(new HCB(browserForm));
    browserForm.addComponent(BorderLayout.CENTER, browser);
    browserForm.addCommand(backCommand);
    
    // The page is requested after the component has been added to the form and before the form is
    // shown.
    browser.setPage(url);
    
    browserForm.show();
  }
  
  public void SendFeedback() {
    // Input that is empty or only whitespace is refused with a dialog, and nothing is sent.
    if (feedbackArea.getText().trim().equals(""))
      Dialog.show("Jangbeeshi - Error", "No information entered", "OK", null);
    else {
      // Layout: "AEP " + " ##" + " +fb=" + text + " ##". The fixed parts add 15 characters, so the
      // 140-character cap on the feedback area gives at most 155.
      StringBuffer report = new StringBuffer("");
      String message = "-";
      report.append("AEP ");
      
      report.append(" ##");
      report.append(" +fb=");
      report.append(feedbackArea.getText().trim());
      report.append(" ");
      report.append("##");
      int reportLength = report.toString().length();
      // The text is split into 155-character pieces, each sent as its own SMS, which stays under
      // sendSms's 160 limit. A 170-character report goes out as 155 characters and then 15. The
      // usual 155-character maximum goes out in one piece.
      for (int i = 0; i < reportLength; i += 155) {
        if (reportLength - i > 155)
          message = report.toString().substring(i, i + 155);
        else
          message = report.toString().substring(i, reportLength);
        
        sendSms(message, smsNumbers[networkIndex]);
      }
      // The confirmation does not check smsSent. Failures were already reported by sendSms
      // dialogs.
      Dialog.show("Jangbeeshi", "Feedback sent Successfully.", "OK", null);
      
      feedbackArea.setText("");
      mainForm.show();
    }
  }
  

  
  public void SendResult() {
    if (feedbackArea.getText().trim().equals(""))
      Dialog.show("Jangbeeshi - Error", "No result entered", "OK", null);
    else {
      StringBuffer report = new StringBuffer("");
      String message = "-";
      // Same layout as feedback but with " +res=". The fixed parts add 16 characters, so a full
      // 150-character result (166 total) goes out as two SMS of 155 and 11 characters.
      report.append("AEP ");
      
      report.append(" ##");
      report.append(" +res=");
      report.append(feedbackArea.getText().trim());
      
      
      report.append(" ##");
      
      int reportLength = report.toString().length();
      for (int i = 0; i < reportLength; i += 155) {
        if (reportLength - i > 155)
          message = report.toString().substring(i, i + 155);
        else
          message = report.toString().substring(i, reportLength);
        
        sendSms(message, smsNumbers[networkIndex]);
      }
      Dialog.show("Jangbeeshi", "Result sent Successfully.", "OK", null);
      
      feedbackArea.setText("");
      mainForm.show();
    }
  }
  
  public void SendReport() {
    StringBuffer report = new StringBuffer("");
    String officersCode = "";
    String agentsCode = "";
    String machinesCode = "";
    String inkCode = "";
    String queuesCode = "";
    String delayCode = "";
    String ballotCode = "";
    String securityCode = "";
    String stealingCode = "";
    String jumpingCode = "";
    String violenceCode = "";
    String shootingCode = "";
    String dispersalCode = "";
    String message = "-";
    // Builds one fixed-format line. Every field adds " +key=" and one letter, so the text before
    // the polling id is always 99 characters long.
    report.append("AEP ");
    report.append(" ##");
    

    // The selected index picks an entry from codes, and only its first letter is sent. For
    // example, index 1 ("Yes") gives "YY", which gives " +pop=Y".
    officersCode = codes[this.officersBox.getSelectedIndex()];
    report.append(" +pop=" + officersCode.substring(0, 1));
    
    agentsCode = codes[this.agentsBox.getSelectedIndex()];
    report.append(" +pap=" + agentsCode.substring(0, 1));
    
    machinesCode = codes[this.machinesBox.getSelectedIndex()];
    report.append(" +fvm=" + machinesCode.substring(0, 1));
    
    inkCode = codes[this.inkBox.getSelectedIndex()];
    report.append(" +mia=" + inkCode.substring(0, 1));
    
    queuesCode = codes[queuesBox.getSelectedIndex()];
    report.append(" +lg=" + queuesCode.substring(0, 1));
    
    delayCode = codes[delayBox.getSelectedIndex()];
    report.append(" +div=" + delayCode.substring(0, 1));
    
    ballotCode = codes[ballotBox.getSelectedIndex()];
    report.append(" +bb=" + ballotCode.substring(0, 1));
    
    securityCode = codes[this.securityBox.getSelectedIndex()];
    report.append(" +sec=" + securityCode.substring(0, 1));
    
    stealingCode = codes[stealingBox.getSelectedIndex()];
    report.append(" +stl=" + stealingCode.substring(0, 1));
    
    jumpingCode = codes[jumpingBox.getSelectedIndex()];
    report.append(" +jmp=" + jumpingCode.substring(0, 1));
    
    violenceCode = codes[violenceBox.getSelectedIndex()];
    report.append(" +vio=" + violenceCode.substring(0, 1));
    
    shootingCode = codes[shootingBox.getSelectedIndex()];
    report.append(" +sht=" + shootingCode.substring(0, 1));
    
    dispersalCode = codes[dispersalBox.getSelectedIndex()];
    report.append(" +crd=" + dispersalCode.substring(0, 1));
    
    report.append(" ##");
    int reportLength = report.toString().length();
    // Because the report is 99 characters, the loop body runs exactly once, with i = 0.
    for (int i = 0; i < reportLength; i += 160) {
      if (reportLength - i > 155)
        message = report.toString().substring(i, i + 155);
      else
        message = report.toString().substring(i, reportLength - i - 1 + i);
      
      // With 99 characters this test always passes, so a non-empty pollingCode is appended. For
      // example, code "C100104" adds " +pu=C100104" and makes 111 characters.
      if (reportLength <= 142) {
        String pollingId = pollingCode.equals("") ? "" : " +pu=" + pollingCode;
        report.append(pollingId);
      }
      // The whole buffer is sent, including the polling id. sendSms refuses anything over 160
      // characters, so a polling code of up to 56 characters fits (99 + 5 + 56 = 160).
      sendSms(report.toString(), smsNumbers[networkIndex]);
    }

    // Shown without checking smsSent; sendSms has already reported any failure.
    Dialog.show("Jangbeeshi", "SMS Report Generated Successfully.", "OK", null);
    mainForm.show();
  }
  
  private void showShare() {
    Form form = new Form("Share Jangbeeshi");
    form.setScrollable(true);
    form.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    // Lets the id 3 Back command added below reach actionPerformed.
    form.addCommandListener(this);
    
    String tt = "Invite friends and your community to use Jangbeeshi app.";
    TextArea ta = new TextArea();
    ta.setUIID("TopText");
    ta.getStyle().setBorder(null);
    
    ta.setText(tt);
    
    ta.setEditable(false);
    ta.setRows(2);
    ta.setGrowByContent(true);
    ta.setFocusable(false);
    
    Label helpLb = new Label("Hotlines: Click-to-Call");
    helpLb.setUIID("Caption");
    Label helpLb2 = new Label("Your standard call rates apply");
    helpLb2.setUIID("BottomText");
    helpLb2.setFocusable(true);
    
    Button bt0 = new Button("via SMS");
    bt0.setUIID("ButtonX");
    // The invite form's Back uses id 27, which reopens this share screen instead of the main menu.
    bt0.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          showInviteForm(Jangbeeshi.this);
        }
      });
    Button bt1 = new Button("via Facebook");
    bt1.setUIID("ButtonX");
    bt1.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          SendFacebook();
        }
      });

    Button bt2 = new Button("via Twitter");
    bt2.setUIID("ButtonX");
    bt2.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          SendTwitter();
        }
      });

    Button bt3 = new Button("via Email");
    bt3.setUIID("ButtonX");
    bt3.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
 			   // The mail address is handed to the platform, and the main menu is shown right
 			   // after execute returns.
 			   openUrl("mailto:contact@civic-reports.example");

          mainForm.show();
        }
      });

    
    Button bt4 = new Button("Follow Jangbeeshi");
    bt4.setUIID("ButtonX");
    bt4.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
 			   openUrl("https://twitter.com/#!/ghanaelections");

          mainForm.show();
        }
      });
    
    

    // Groups the five share buttons so they are styled as one block.
    ComponentGroup cg = new ComponentGroup();
    cg.addComponent(bt0);
    cg.addComponent(bt1);
    cg.addComponent(bt2);
    cg.addComponent(bt3);
    cg.addComponent(bt4);

    
    Container areaCo = new Container(new BorderLayout());
    areaCo.addComponent(BorderLayout.NORTH, ta);

    
    Container bb = new Container(new BorderLayout());

    bb.addComponent(BorderLayout.NORTH, cg);
    bb.addComponent(BorderLayout.SOUTH, helpLb2);
    
    

    form.addComponent(areaCo);
    form.addComponent(bb);
    
    // A new Back command with id 3, handled by actionPerformed as a return to the main menu.
    form.addCommand(new Command("Back", 3));
    
    form.show();
  }
  
  public void SendTwitter() {
    // The text is already URL-encoded: "+" stands for a space and "%23" for "#".
    final String message = "I+have+downloaded+%23Jangbeeshi+Mobile+app+to+become+a+citizen+reporter+for+%23Ghana+Elections.%23GhanaDecides";
    // openUrl ignores errors, so the main menu appears whether or not the platform accepted the
    // URL.
    openUrl("http://twitter.com/share?url=http://civic-reports.example&via=GhanaElections&text=" + message);
    
    mainForm.show();
  }
  
  public void SendFacebook() {
    // The share parameters are already percent-encoded in the query string.
    openUrl("http://m.facebook.com/sharer.php?u=http%3A%2F%2Fcivic-reports.example%2F&t=Jangbeeshi+Mobile+App+for+Ghana+Election+Reporting");
    
    mainForm.show();
  }
  

  /**
   * Appends one "regsms" record made of an int status and then a UTF message. SavePreference
   * passes 1 when the SMS went out and 0 when it did not. SendRegSms later resends the records
   * with status 0.
   */
  public void CreateRegSMSdb(int status, String message)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try {
      DB regsmsDB = new DB("regsms");
      
      dos.writeInt(status);
      dos.writeUTF(message);

      // Flushing before toByteArray makes sure all written bytes have reached bos.
      dos.flush();
      dos.close();
      
      regsmsDB.add(bos.toByteArray());
      bos.close();
      regsmsDB.close();
    } catch (Exception ex) {}
  }
  
  /**
   * Reads each "regsms" record's message and writes it back behind the given status. It keeps the
   * same int-then-UTF layout that CreateRegSMSdb writes. Failures return silently.
   */
  public void UpdateRegSMSdb(int status)
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try
    {
      DB regsmsDB = new DB("regsms");
      RecordEnumeration regsmsRENumber = regsmsDB.enumerate();
      while (regsmsRENumber.hasNextElement()) {
        int recID = regsmsRENumber.nextRecordId();
        byte[] recordData = regsmsDB.getRecord(recID);
        ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
        DataInputStream dis1 = new DataInputStream(bais);
        dis1.readInt();
        String message = dis1.readUTF();
        
        dos.writeInt(status);
        dos.writeUTF(message);
        
        dos.flush();
        dos.close();
        regsmsDB.edit(recID, bos.toByteArray());
        bos.close();
      }
      regsmsDB.close();
    } catch (Exception ex) {
      return;
    }
  }
  
  /**
   * Works through the "sms" store, which uses the same int status plus UTF message layout. Records
   * with status 0 are sent to the SMSnumber application property (the default "" makes sendSms
   * refuse them), and a record whose send succeeded is rewritten with status 1.
   */
  public void SendSmsDb()
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try {
      DB smsDB = new DB("sms");
      RecordEnumeration smsRENumber = smsDB.enumerate();
      while (smsRENumber.hasNextElement()) {
        int recID = smsRENumber.nextRecordId();
        byte[] recordData = smsDB.getRecord(recID);
        ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
        DataInputStream dis1 = new DataInputStream(bais);
        int statusType = dis1.readInt();
        String message = dis1.readUTF();
        if (statusType == 0) {
          sendSms(message, Display.getInstance().getProperty("SMSnumber", ""));
          if (smsSent) {
            dos.writeInt(1);
            dos.writeUTF(message);
            
            dos.flush();
            dos.close();
            smsDB.edit(recID, bos.toByteArray());
          }
        }
        bos.close();
      }
      smsDB.close();
    } catch (Exception ex) {
      return;
    }
  }
  
  /**
   * Called from startApp after GetProfileSettings, so networkIndex already selects the profile's
   * number. A registration message that failed before (status 0) is sent again and marked 1 when
   * smsSent comes back true.
   */
  public void SendRegSms()
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream dos = new DataOutputStream(bos);
    try {
      DB regsmsDB = new DB("regsms");
      RecordEnumeration regsmsRENumber = regsmsDB.enumerate();
      while (regsmsRENumber.hasNextElement()) {
        int recID = regsmsRENumber.nextRecordId();
        byte[] recordData = regsmsDB.getRecord(recID);
        ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
        DataInputStream dis1 = new DataInputStream(bais);
        int statusType = dis1.readInt();
        String message = dis1.readUTF();
        // Prints each record's status and message to the console while the store is scanned.
        System.out.print(statusType);
        System.out.print(message);
        if (statusType == 0) {
          sendSms(message, smsNumbers[networkIndex]);
          if (smsSent) {
            dos.writeInt(1);
            dos.writeUTF(message);
            
            dos.flush();
            dos.close();
            regsmsDB.edit(recID, bos.toByteArray());
          }
        }
        // Runs for every record, whether or not a send happened.
        bos.close();
      }
      regsmsDB.close();
    } catch (Exception ex) {
      showError(ex);
    }
  }
  
  /**
   * Reads only the polling code and the network index from the "reg" record. The other UTF fields
   * are read and thrown away just to step past them in the written order. When there are several
   * records, the last one read wins.
   */
  public void GetProfileSettings() {
    String pollingCode1 = "";
    

    int networkIndex1 = 0;
    

    try {
      DB regDB = new DB("reg");
      
      RecordEnumeration regRENumber = regDB.enumerate();
      while (regRENumber.hasNextElement()) {
        byte[] recordData = regRENumber.nextRecord();
        ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
        DataInputStream dis1 = new DataInputStream(bais);
        dis1.readUTF();
        dis1.readUTF();
        dis1.readUTF();
        pollingCode1 = dis1.readUTF();
        dis1.readUTF();
        dis1.readUTF();
        // The int network index comes after six UTF fields, matching SavePreference. The trailing
        // Twitter field is never reached, so it is not read here.
        networkIndex1 = dis1.readInt();
      }
      regDB.close();
      regRENumber.destroy();
      // The fields are assigned only after the whole loop succeeds. An exception leaves the
      // previous values and shows an error dialog.
      networkIndex = networkIndex1;
      pollingCode = pollingCode1;
    } catch (Exception ex) {
      showError(ex);
    }
  }
  
  /**
   * Loads the stored profile to pre-fill the form, then rebuilds every field. Without a record,
   * all fields start empty and the network box starts at index 0.
   */
  public void ShowProfileScreen() {
    String firstName1 = "";
    String lastName1 = "";
    String pollingStation1 = "";
    String pollingCode1 = "";
    String location1 = "";
    String email1 = "";
    String twitterId1 = "";
    int networkIndex1 = 0;
    


    try {
      DB regDB = new DB("reg");
      
      RecordEnumeration regRENumber = regDB.enumerate();
      while (regRENumber.hasNextElement()) {
        byte[] recordData = regRENumber.nextRecord();
        ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
        DataInputStream dis1 = new DataInputStream(bais);
        firstName1 = dis1.readUTF();
        lastName1 = dis1.readUTF();
        pollingStation1 = dis1.readUTF();
        pollingCode1 = dis1.readUTF();
        location1 = dis1.readUTF();
        email1 = dis1.readUTF();
        // Reads in exactly the order SavePreference writes: six UTF fields, the int network index,
        // and then the Twitter UTF.
        networkIndex1 = dis1.readInt();
        twitterId1 = dis1.readUTF();
      }
      regDB.close();
      regRENumber.destroy();
    } catch (Exception ex) {
      showError(ex);
    }
    
    // A registered user sees "Profile", and a first-time user sees the app name as the title.
    if (registered) {
      profileForm = new Form("Profile");
    } else {
      profileForm = new Form("Jangbeeshi App");
    }
    firstNameField = new TextField();
    // Name and location fields accept any text, and the input mode list starts the editor in
    // "Abc".
    firstNameField.setConstraint(TextArea.ANY);
    firstNameField.setInputModeOrder(new String[] { "Abc" });
    firstNameField.setPreferredW(displayWidth);
    firstNameField.setText(firstName1);
    firstNameField.setGrowByContent(true);
    lastNameField = new TextField();
    lastNameField.setConstraint(TextArea.ANY);
    lastNameField.setInputModeOrder(new String[] { "Abc" });
    lastNameField.setPreferredW(displayWidth);
    lastNameField.setText(lastName1);
    lastNameField.setGrowByContent(true);
    pollingStationField = new TextField();
    pollingStationField.setConstraint(TextArea.ANY);
    pollingStationField.setInputModeOrder(new String[] { "Abc", "123" });
    pollingStationField.setPreferredW(displayWidth);
    pollingStationField.setText(pollingStation1);
    pollingStationField.setGrowByContent(true);
    pollingCodeField = new TextField();
    pollingCodeField.setConstraint(TextArea.ANY);
    pollingCodeField.setInputModeOrder(new String[] { "Abc", "123" });
    pollingCodeField.setPreferredW(displayWidth);
    pollingCodeField.setText(pollingCode1);
    pollingCodeField.setGrowByContent(true);
    locationField = new TextField();
    locationField.setConstraint(TextArea.ANY);
    locationField.setInputModeOrder(new String[] { "Abc", "123" });
    locationField.setPreferredW(displayWidth);
    locationField.setText(location1);
    locationField.setGrowByContent(true);
    emailField = new TextField();
    // Both the email and Twitter fields use the email address constraint.
    emailField.setConstraint(TextArea.EMAILADDR);
    emailField.setInputModeOrder(new String[] { "Abc", "123" });
    emailField.setPreferredW(displayWidth);
    emailField.setText(email1);
    emailField.setGrowByContent(true);
    twitterField = new TextField();
    twitterField.setConstraint(TextArea.EMAILADDR);
    twitterField.setInputModeOrder(new String[] { "Abc", "123" });
    twitterField.setPreferredW(displayWidth);
    twitterField.setText(twitterId1);
    twitterField.setGrowByContent(true);
    
    Label networkLb = new Label("Network");
    networkLb.setUIID("Caption");
    networkBox = new ComboBox(networks);
    // Restores the stored network selection. This index is later written back and used to pick the
    // SMS number.
    networkBox.setSelectedIndex(networkIndex1, true);
    
    TextArea ta = new TextArea();
    ta.setUIID("TopText");
    ta.setText("Enter your details and click UPDATE.");
    
    ta.setEditable(false);
    ta.getStyle().setBorder(null);
    ta.setRows(2);
    ta.setFocusable(false);
    ta.setGrowByContent(true);
    Label firstNameLb = new Label("First Name *");
    firstNameLb.setUIID("Caption");
    Label lastNameLb = new Label("Last Name *");
    lastNameLb.setUIID("Caption");
    Label pollingStationLb = new Label("Polling Station eg Adonai Church *");
    pollingStationLb.setUIID("Caption");
    Label pollingCodeLb = new Label("Polling Code eg C100104 *");
    pollingCodeLb.setUIID("Caption");
    Label locationLb = new Label("Location eg Tema *");
    locationLb.setUIID("Caption");
    Label emailLb = new Label("Email ");
    emailLb.setUIID("Caption");
    Label twitterIdLb = new Label("Twitter ID ");
    twitterIdLb.setUIID("Caption");
    Label helpLb = new Label("* Mandatory Field.");
    helpLb.setUIID("BottomText");
    helpLb.setFocusable(true);
    
    // The form scrolls because the eight field groups are taller than most screens.
    profileForm.setScrollable(true);
    
    profileForm.addCommandListener(this);
    profileForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    
    Container bb0 = new Container(new BorderLayout());
    bb0.addComponent(BorderLayout.NORTH, firstNameLb);
    bb0.addComponent(BorderLayout.CENTER, firstNameField);
    
    Container bb1 = new Container(new BorderLayout());
    bb1.addComponent(BorderLayout.NORTH, lastNameLb);
    bb1.addComponent(BorderLayout.CENTER, lastNameField);
    
    Container bb2 = new Container(new BorderLayout());
    bb2.addComponent(BorderLayout.NORTH, pollingStationLb);
    bb2.addComponent(BorderLayout.CENTER, pollingStationField);
    
    Container bb3 = new Container(new BorderLayout());
    bb3.addComponent(BorderLayout.NORTH, pollingCodeLb);
    bb3.addComponent(BorderLayout.CENTER, pollingCodeField);
    
    Container bb4 = new Container(new BorderLayout());
    bb4.addComponent(BorderLayout.NORTH, locationLb);
    bb4.addComponent(BorderLayout.CENTER, locationField);
    
    Container bb5 = new Container(new BorderLayout());
    bb5.addComponent(BorderLayout.NORTH, emailLb);
    bb5.addComponent(BorderLayout.CENTER, emailField);
    
    Container bb6 = new Container(new BorderLayout());
    bb6.addComponent(BorderLayout.NORTH, twitterIdLb);
    bb6.addComponent(BorderLayout.CENTER, twitterField);
    
    Container bb8 = new Container(new BorderLayout());
    bb8.addComponent(BorderLayout.NORTH, networkLb);
    bb8.addComponent(BorderLayout.CENTER, networkBox);
    
    Container bb7 = new Container(new BorderLayout());
    bb7.addComponent(BorderLayout.SOUTH, helpLb);
    
    profileForm.addComponent(ta);
    profileForm.addComponent(bb0);
    profileForm.addComponent(bb1);
    profileForm.addComponent(bb2);
    profileForm.addComponent(bb3);
    profileForm.addComponent(bb4);
    // The network selector is placed between location and email on the screen, although it is
    // written after email in the stored record.
    profileForm.addComponent(bb8);
    profileForm.addComponent(bb5);
    profileForm.addComponent(bb6);
    profileForm.addComponent(bb7);
    

    // Both variants offer Update (id 8). Registered users can also go Back to the menu, while
    // first-time users can only Exit.
    if (registered) {
      profileForm.addCommand(backCommand);
      profileForm.addCommand(new Command("Update", 8));
    } else {
      profileForm.addCommand(exitCommand);
      profileForm.addCommand(new Command("Update", 8));
    }
    profileForm.show();
  }
  
  public void SavePreference() {
    // Checks run in field order, and only the first empty mandatory field is reported. Email and
    // Twitter are optional.
    if (firstNameField.getText().trim().equals("")) {
      Dialog.show("Error", "No [First Name] added.", "OK", null);
    }
    else if (lastNameField.getText().trim().equals("")) {
      Dialog.show("Error", "No [Last Name] added.", "OK", null);
    }
    else if (pollingStationField.getText().trim().equals("")) {
      Dialog.show("Error", "No [Polling Station] added.", "OK", null);
    }
    else if (pollingCodeField.getText().trim().equals("")) {
      Dialog.show("Error", "No [Polling Code] added.", "OK", null);
    }
    else if (locationField.getText().trim().equals("")) {
      Dialog.show("Error", "No [Location] added.", "OK", null);
    }
    else {
      // Choosing "No" returns without changing the store or sending anything.
      if (!Dialog.show("Jangbeeshi", "Do you want to continue?", "Yes", "No")) {
        return;
      }
      try
      {
        DB regDB = new DB("reg");
        
        // The readers keep the last record they enumerate, and this call runs before the new
        // record is added.
        regDB.deleteRecordData();
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        
        // This write order is the record layout. GetProfileSettings and ShowProfileScreen must
        // read it back in the same order.
        dos.writeUTF(firstNameField.getText());
        dos.writeUTF(lastNameField.getText());
        dos.writeUTF(pollingStationField.getText());
        dos.writeUTF(pollingCodeField.getText());
        dos.writeUTF(locationField.getText());
        dos.writeUTF(emailField.getText());
        dos.writeInt(networkBox.getSelectedIndex());
        dos.writeUTF(twitterField.getText());
        

        dos.flush();
        dos.close();
        
        regDB.add(bos.toByteArray());
        bos.close();
        regDB.close();
        
        // The in-memory copies are updated before sending, so the registration SMS already goes to
        // the number of the newly chosen network.
        networkIndex = networkBox.getSelectedIndex();
        pollingCode = pollingCodeField.getText();
        
        StringBuffer report = new StringBuffer("");
        
        report.append("AEP ");
        
        report.append(" ##");
        // The mandatory fields cannot be empty at this point, so they are always appended. Each
        // value ends in "*", for example first name "Abc" gives " +fn=Abc*".
        report.append(firstNameField.getText().trim().equals("") ? "" : " +fn=" + firstNameField.getText().trim() + "*");
        
        report.append(lastNameField.getText().trim().equals("") ? "" : " +sn=" + lastNameField.getText().trim() + "*");
        
        report.append(pollingStationField.getText().trim().equals("") ? "" : " +ps=" + pollingStationField.getText().trim() + "*");
        
        report.append(pollingCodeField.getText().trim().equals("") ? "" : " +pc=" + pollingCodeField.getText().trim() + "*");
        
        report.append(locationField.getText().trim().equals("") ? "" : " +lo=" + locationField.getText().trim() + "*");
        
        report.append(emailField.getText().trim().equals("") ? "" : " +em=" + emailField.getText().trim() + "*");
        
        report.append(twitterField.getText().trim().equals("") ? "" : " +tw=" + twitterField.getText().trim() + "*");
        


        // Adds the platform name from SystemPlatform. A null result shows up as "null" in the
        // text.
        report.append(" +ph=" + SystemPlatform() + "*");
        
        // The SMSC value is added only when the wireless.messaging.sms.smsc property exists.
        boolean smsc = System.getProperty("wireless.messaging.sms.smsc") != null;
        if (smsc) {
          report.append(" +sc=" + System.getProperty("wireless.messaging.sms.smsc") + "*");
        }
        report.append(" ##");
        
        // The whole registration must fit in 160 characters, because it is sent in one piece. A
        // longer message makes sendSms refuse it, smsSent becomes false, and the message is stored
        // with status 0 for SendRegSms to retry at the next start.
        sendSms(report.toString(), smsNumbers[networkIndex]);
        
        if (smsSent) {
          CreateRegSMSdb(1,report.toString());
          Dialog.show("Jangbeeshi", "Profile updated.", "OK", null);
        }
        else {
          CreateRegSMSdb(0,report.toString());
          Dialog.show("Jangbeeshi", "Profile not updated. Try again later", "OK", null);
        }
        // Set even when sending failed, because the profile itself has already been saved.
        registered = true;
        mainForm.show();
      }
      catch (Exception ex) {
        showError(ex);
      }
    }
  }
  
  /**
   * Reads a boolean and then a UTF string from each "settings" record, keeping the last one. Any
   * read or store exception is ignored, and the defaults (false and "") are kept.
   */
  public void ShowSettings() {
    boolean animation1 = false;
    String speed1 = "";
    
    try {
      DB settingsDB = new DB("settings");
      
      RecordEnumeration settingsRENumber = settingsDB.enumerate();
      while (settingsRENumber.hasNextElement()) {
        byte[] recordData = settingsRENumber.nextRecord();
        ByteArrayInputStream bais = new ByteArrayInputStream(recordData);
        DataInputStream dis1 = new DataInputStream(bais);
        animation1 = dis1.readBoolean();
        speed1 = dis1.readUTF();
      }
      settingsDB.close();
      settingsRENumber.destroy();
    }
    catch (Exception localException) {}
    
    
    Form settingsForm = new Form("Settings");
    animationBox = new CheckBox("Animation");
    animationBox.setSelected(animation1);
    
    speedField = new TextField();
    speedField.setPreferredW(displayWidth);
    speedField.setText(speed1);
    // 3 is the PHONENUMBER value of the TextArea input constraints, so only dial-pad characters
    // can be entered.
    speedField.setConstraint(3);
    speedField.setColumns(5);
    speedField.setGrowByContent(false);
    
    TextArea ta = new TextArea();
    ta.setUIID("TopText");
    ta.getStyle().setBorder(null);
    ta.setEditable(false);
    ta.setText("Set your preferences and click UPDATE.");
    ta.setFocusable(false);
    ta.setRows(2);
    ta.setGrowByContent(true);
    
    Label spacer = new Label("");
    spacer.setFocusable(true);
    Label speedLb = new Label("Speed");
    

    settingsForm.setScrollable(true);
    
    settingsForm.addCommandListener(this);
    settingsForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    
    Container bb0 = new Container(new BorderLayout());
    bb0.addComponent(BorderLayout.NORTH, animationBox);
    
    Container bb1 = new Container(new BorderLayout());
    bb1.addComponent(BorderLayout.NORTH, speedLb);
    bb1.addComponent(BorderLayout.SOUTH, speedField);
    
    Container bb7 = new Container(new BorderLayout());
    bb7.addComponent(BorderLayout.NORTH, ta);
    
    settingsForm.addComponent(bb7);
    settingsForm.addComponent(bb0);
    settingsForm.addComponent(bb1);
    settingsForm.addComponent(spacer);
    
    // Back returns through id 3, and Update (id 20) runs SaveSettings.
    settingsForm.addCommand(new Command("Back", 3));
    settingsForm.addCommand(new Command("Update", 20));
    settingsForm.show();
  }
  
  public void SaveSettings()
  {
    try
    {
      DB settingsDB = new DB("settings");
      
      // deleteRecordData runs before the new record is added, as in SavePreference.
      settingsDB.deleteRecordData();
      
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      
      // Only the animation flag is written; the speed field's text is not stored.
      dos.writeBoolean(animationBox.isSelected());
      
      dos.flush();
      dos.close();
      
      settingsDB.add(bos.toByteArray());
      bos.close();
      settingsDB.close();
      
      Dialog.show("Jangbeeshi", "Settings updated.", "OK", null);
      mainForm.show();
    }
    catch (Exception ex) {
      // Unlike showError, this dialog shows the exception's full toString text.
      Dialog.show("Jangbeeshi - Error", ex.toString(), "OK", null);
    }
  }
  
  /**
   * smsSent starts as true. The checks for an empty message, more than 160 characters or no number
   * show a dialog and clear it, as does an exception while opening or sending.
   */
  private void sendSms(String message, String number) {
    smsSent = true;
    if (message.length() == 0) {
      smsSent = false;
      Dialog.show("Jangbeeshi - Error", "SMS Error: No message included.", "OK", null);
    }
    else if (message.length() > 160) {
      smsSent = false;
      Dialog.show("Jangbeeshi - Error", "SMS message is more than 160 characters.", "OK", null);
    }
    else if (number.length() == 0) {
      smsSent = false;
      Dialog.show("Jangbeeshi - Error", "No Phone Number included.", "OK", null);
    }
    else {
      try {
        String connection = "sms://" + number;
        MessageConnection smsconn = (MessageConnection)Connector.open(connection);
        // "text" is the MessageConnection text message type, which carries the payload as a
        // string.
        TextMessage txt = (TextMessage)smsconn.newMessage("text");
        
        txt.setPayloadText(message);
        smsconn.send(txt);
      }
      catch (Exception ex)
      {
        smsSent = false;
        Dialog.show("Jangbeeshi - Error", "An error has occured.", "Ok", null);
      }
    }
  }
  
  /**
   * Hands a "tel:" URL to the platform. It returns false and logs the number and the exception
   * message when execute throws.
   */
  private boolean callNumber(String tel) {
    boolean started = true;
    try {
      if (tel.indexOf("+") != -1) {
        Display.getInstance().execute("tel:" + tel);

      }
      else
      {
        Display.getInstance().execute("tel:" + tel);
      }
    }
    catch (Exception ex) {
      started = false;

      System.out.println(tel);
      System.out.println(ex.getMessage());
    }
    
    return started;
  }
  
  /**
   * Hands a "mailto:" URL to the platform. It returns false and shows an error dialog when execute
   * throws.
   */
  private boolean mailTo(String address) {
    boolean started = true;
    try
    {
      Display.getInstance().execute("mailto:" + address);
    }
    catch (Exception ex) {
      started = false;
      showError(ex);
    }
    return started;
  }
  
  /**
   * Any exception from execute is dropped, so callers get no signal of failure.
   */
  private static void openUrl(String url) {
    try { // Hand the URL to the platform
      Display.getInstance().execute(url);
    }
    catch(Exception  e) {
      
    }  
  
  }

  
  /**
   * Turns each byte into one char, so every byte of the file becomes a separate character. A
   * missing resource gives a null stream, the read throws, and the method returns null.
   */
  public String readResFile(String filename)
  {
    InputStream is = getClass().getResourceAsStream(filename);
    StringBuffer message = new StringBuffer();
    String c = null;
    try {
      for (int i = 0; (i = is.read()) != -1;) {
        message.append((char)i);
      }
      c = message.toString();
    } catch (Exception ex) {
      return null;
    }
    return c;
  }
  
  /**
   * Reports memory usage, with used memory derived as total minus free. For example, total
   * 2,000,000 and free 500,000 give used 1,500,000.
   */
  public String SystemProperties()
  {
    Runtime runtime = Runtime.getRuntime();
    StringBuffer message = new StringBuffer();
    try {
      message.append("Free Memory = " + runtime.freeMemory() + "\n");
      message.append("Total Memory = " + runtime.totalMemory() + "\n");
      message.append("Used Memory = " + (runtime.totalMemory() - runtime.freeMemory()) + "\n");
      
      return message.toString();
    } catch (Exception ex) {
      return null;
    }
  }
  
  /**
   * Keeps the part of microedition.platform before the first '/'. For example, "Abc/2.0" gives
   * "Abc". If the value has no '/', indexOf returns -1, substring throws, and the method returns
   * null.
   */
  public String SystemPlatform() {
    StringBuffer message = new StringBuffer();
    String devicePlatform = "";
    try { 
      message.append(System.getProperty("microedition.platform"));
      devicePlatform = message.toString();
      return devicePlatform.substring(0, devicePlatform.indexOf('/'));
      
    }
    catch (Exception e)
    {
      return null; }
  }
  
  /**
   * Static so that the static form builders and openUrl's neighbours can call it without an
   * instance. The dialog text is the exception's message, which may be null.
   */
  private static void showError(Exception ex) {
    ex.printStackTrace();
    Dialog.show("Error", ex.getMessage(), "OK", null);
  }
  

  /**
   * Static builder that works on the given app instance. It stores the number field on the app so
   * that command 6 can read it.
   */
  static void showInviteForm(Jangbeeshi app)
  {
    final Jangbeeshi appClass = app;
    Form form1 = new Form("Invite a Friend");
    form1.setScrollable(true);
    form1.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    form1.addCommandListener(appClass);
    
    Label phoneNoLabel = new Label("Enter a mobile number.");
    phoneNoLabel.setUIID("Caption");
    
    String tt = "Send your friends a link to download Jangbeeshi.";
    
    
   // The global T9 label is switched to "Contacts" while the field is created and set back to "T9"
   // before the form is shown.
   TextField.setT9Text("Contacts");
  
    
    appClass.inviteNumberField = new TextField();
    // 3 is the PHONENUMBER constraint, which limits input to phone-number characters.
    appClass.inviteNumberField.setConstraint(3);
    
    appClass.inviteNumberField.setPreferredW(appClass.displayWidth);
    appClass.inviteNumberField.setGrowByContent(true);
    
    TextArea ta = new TextArea();
    ta.setUIID("TopText");
    ta.getStyle().setBorder(null);
    ta.setEditable(false);
    ta.setText(tt);
    ta.setRows(3);
    ta.setGrowByContent(true);
    ta.setFocusable(false);
    
    Label priceLbl = new Label("Standard sms rates apply");
    priceLbl.setUIID("BottomText");
    priceLbl.setFocusable(true);
    
    Container bb0 = new Container(new BorderLayout());
    bb0.addComponent(BorderLayout.CENTER, ta);
    
    Container bb1 = new Container(new BorderLayout());
    bb1.addComponent(BorderLayout.NORTH, phoneNoLabel);
    bb1.addComponent(BorderLayout.CENTER, appClass.inviteNumberField);
    
    form1.addComponent(bb0);
    form1.addComponent(bb1);
    form1.addComponent(priceLbl);
    // Back uses id 27, which reopens the share screen this form came from. Send uses id 6, which
    // sends the invite.
    form1.addCommand(new Command("Back", 27));
    form1.addCommand(new Command("Send", 6));
    TextField.setT9Text("T9");
    form1.show();
  }
  
  /**
   * Creates the report form and stores each combo box on the app, so that SendReport can read the
   * selected indices. SendReport must not run before this builder has.
   */
  static void showReportForm(Jangbeeshi app) {
    final Jangbeeshi appClass = app;
    
    String tt = "Create report by selecting the relevant Election data then click the SEND menu.";
    TextArea ta = new TextArea();
    ta.setUIID("TopText");
    ta.getStyle().setBorder(null);
    
    ta.setEditable(false);
    ta.setText(tt);
    ta.setRows(3);
    ta.setGrowByContent(true);
    
    ta.setFocusable(false);
    
    Label helpLb = new Label("Your Standard SMS rates apply");
    helpLb.setUIID("BottomText");
    
    Label officersLb = new Label("Polling officers\u2019 presence");
    officersLb.setUIID("Caption");
    // Boxes built on lateOptions offer four choices (up to "Late", giving L). Boxes built on
    // yesNoOptions offer three (giving X, Y or N).
    appClass.officersBox = new ComboBox(appClass.lateOptions);
    appClass.officersBox.setRenderer(new checkBoxRenderer());
    
    Label agentsLb = new Label("Polling agents\u2019 presence");
    agentsLb.setUIID("Caption");
    appClass.agentsBox = new ComboBox(appClass.lateOptions);
    
    appClass.agentsBox.setRenderer(new checkBoxRenderer());
    
    Label machinesLb = new Label("Faulty voting machines");
    machinesLb.setUIID("Caption");
    appClass.machinesBox = new ComboBox(appClass.yesNoOptions);
    
    appClass.machinesBox.setRenderer(new checkBoxRenderer());
    
    Label inkLb = new Label("Marking ink availability");
    inkLb.setUIID("Caption");
    appClass.inkBox = new ComboBox(appClass.lateOptions);
    
    appClass.inkBox.setRenderer(new checkBoxRenderer());
    
    Label queuesLb = new Label("Long queues");
    queuesLb.setUIID("Caption");
    appClass.queuesBox = new ComboBox(appClass.yesNoOptions);
    
    appClass.queuesBox.setRenderer(new checkBoxRenderer());
    
    Label delayLb = new Label("Delay in voting");
    delayLb.setUIID("Caption");
    appClass.delayBox = new ComboBox(appClass.yesNoOptions);
    
    appClass.delayBox.setRenderer(new checkBoxRenderer());
    
    Label ballotLb = new Label("Ballot boxes");
    ballotLb.setUIID("Caption");
    appClass.ballotBox = new ComboBox(appClass.lateOptions);
    
    appClass.ballotBox.setRenderer(new checkBoxRenderer());
    
    Label securityLb = new Label("Security presence");
    securityLb.setUIID("Caption");
    appClass.securityBox = new ComboBox(appClass.lateOptions);
    
    appClass.securityBox.setRenderer(new checkBoxRenderer());
    
    Label stealingLb = new Label("Stealing of ballot boxes");
    stealingLb.setUIID("Caption");
    appClass.stealingBox = new ComboBox(appClass.lateOptions);
    
    appClass.stealingBox.setRenderer(new checkBoxRenderer());
    
    Label jumpingLb = new Label("Jumping of queues");
    jumpingLb.setUIID("Caption");
    appClass.jumpingBox = new ComboBox(appClass.yesNoOptions);
    
    appClass.jumpingBox.setRenderer(new checkBoxRenderer());
    
    Label violenceLb = new Label("Violence");
    violenceLb.setUIID("Caption");
    appClass.violenceBox = new ComboBox(appClass.lateOptions);
    
    appClass.violenceBox.setRenderer(new checkBoxRenderer());
    
    Label shootingLb = new Label("Shooting by police");
    shootingLb.setUIID("Caption");
    appClass.shootingBox = new ComboBox(appClass.yesNoOptions);
    
    appClass.shootingBox.setRenderer(new checkBoxRenderer());
    
    Label dispersalLb = new Label("Dispersing of crowd by police ");
    dispersalLb.setUIID("Caption");
    appClass.dispersalBox = new ComboBox(appClass.yesNoOptions);
    
    appClass.dispersalBox.setRenderer(new checkBoxRenderer());
    

    // Stored on the app but rebuilt from scratch each time this builder runs, so earlier
    // selections are not kept.
    appClass.reportForm = new Form("Create Report");
    
    appClass.reportForm.setScrollable(true);
    
    appClass.reportForm.addCommandListener(appClass);
    appClass.reportForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    

    Container bb0 = new Container(new BorderLayout());
    bb0.addComponent(BorderLayout.NORTH, officersLb);
    bb0.addComponent(BorderLayout.CENTER, appClass.officersBox);
    
    Container bb1 = new Container(new BorderLayout());
    bb1.addComponent(BorderLayout.NORTH, agentsLb);
    bb1.addComponent(BorderLayout.CENTER, appClass.agentsBox);
    
    Container bb2 = new Container(new BorderLayout());
    bb2.addComponent(BorderLayout.NORTH, machinesLb);
    bb2.addComponent(BorderLayout.CENTER, appClass.machinesBox);
    
    Container bb3 = new Container(new BorderLayout());
    bb3.addComponent(BorderLayout.NORTH, inkLb);
    bb3.addComponent(BorderLayout.CENTER, appClass.inkBox);
    
    Container bb4 = new Container(new BorderLayout());
    bb4.addComponent(BorderLayout.NORTH, queuesLb);
    bb4.addComponent(BorderLayout.CENTER, appClass.queuesBox);
    
    Container bb5 = new Container(new BorderLayout());
    bb5.addComponent(BorderLayout.NORTH, delayLb);
    bb5.addComponent(BorderLayout.CENTER, appClass.delayBox);
    
    Container bb6 = new Container(new BorderLayout());
    bb6.addComponent(BorderLayout.NORTH, ballotLb);
    bb6.addComponent(BorderLayout.CENTER, appClass.ballotBox);
    
    Container bb7 = new Container(new BorderLayout());
    bb7.addComponent(BorderLayout.NORTH, securityLb);
    bb7.addComponent(BorderLayout.CENTER, appClass.securityBox);
    
    Container bb8 = new Container(new BorderLayout());
    bb8.addComponent(BorderLayout.NORTH, stealingLb);
    bb8.addComponent(BorderLayout.CENTER, appClass.stealingBox);
    
    Container bb9 = new Container(new BorderLayout());
    bb9.addComponent(BorderLayout.NORTH, jumpingLb);
    bb9.addComponent(BorderLayout.CENTER, appClass.jumpingBox);
    
    Container bb10 = new Container(new BorderLayout());
    bb10.addComponent(BorderLayout.NORTH, violenceLb);
    bb10.addComponent(BorderLayout.CENTER, appClass.violenceBox);
    
    Container bb11 = new Container(new BorderLayout());
    bb11.addComponent(BorderLayout.NORTH, shootingLb);
    bb11.addComponent(BorderLayout.CENTER, appClass.shootingBox);
    
    Container bb12 = new Container(new BorderLayout());
    bb12.addComponent(BorderLayout.NORTH, dispersalLb);
    bb12.addComponent(BorderLayout.CENTER, appClass.dispersalBox);
    
    appClass.reportForm.addComponent(ta);
    appClass.reportForm.addComponent(bb0);
    appClass.reportForm.addComponent(bb1);
    appClass.reportForm.addComponent(bb2);
    appClass.reportForm.addComponent(bb3);
    appClass.reportForm.addComponent(bb4);
    appClass.reportForm.addComponent(bb5);
    appClass.reportForm.addComponent(bb6);
    appClass.reportForm.addComponent(bb7);
    appClass.reportForm.addComponent(bb8);
    appClass.reportForm.addComponent(bb9);
    appClass.reportForm.addComponent(bb10);
    appClass.reportForm.addComponent(bb11);
    appClass.reportForm.addComponent(bb12);
    appClass.reportForm.addComponent(helpLb);
    

    appClass.reportForm.addCommand(new Command("Back", 3));
    // Send uses id 7, which runs SendReport and reads the boxes created above.
    appClass.reportForm.addCommand(new Command("Send", 7));
    appClass.reportForm.show();
  }
  

  /**
   * Creates a fresh feedbackArea on the app, so earlier text is discarded. Send uses id 11, which
   * runs SendFeedback.
   */
  static void showFeedbackForm(Jangbeeshi app)
  {
    final Jangbeeshi appClass = app;
    Form form1 = new Form("Feedback");
    form1.setScrollable(true);
    form1.addCommandListener(appClass);
    form1.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    
    appClass.feedbackArea = new TextArea();
    // A 140-character cap plus the 15 fixed characters of the feedback report gives 155, which
    // fits in a single SMS piece.
    appClass.feedbackArea.setMaxSize(140);
    appClass.feedbackArea.setGrowByContent(true);
    appClass.feedbackArea.setEditable(true);
    appClass.feedbackArea.setFocusable(true);
    appClass.feedbackArea.setRows(5);
    
    String tt = "Enter your feedback of not more than 140 characters and press SEND.";
    Label infoLb = new Label("Note");
    infoLb.setUIID("Caption");
    
    Label helpLb = new Label("Standard SMS rates apply");
    helpLb.setUIID("BottomText");
    helpLb.setFocusable(true);
    
    Label spacer = new Label("");
    spacer.setFocusable(false);
    
    TextArea ta = new TextArea();
    ta.setUIID("TopText");
    ta.getStyle().setBorder(null);
    
    ta.setEditable(false);
    ta.setText(tt);
    ta.setRows(3);
    ta.setGrowByContent(true);
    
    ta.setFocusable(false);
    
    Container bb0 = new Container(new BorderLayout());
    bb0.addComponent(BorderLayout.NORTH, ta);
    
    Container bb1 = new Container(new BorderLayout());
    bb1.addComponent(BorderLayout.NORTH, infoLb);
    bb1.addComponent(BorderLayout.SOUTH, appClass.feedbackArea);
    
    Container bb2 = new Container(new BorderLayout());
    bb2.addComponent(BorderLayout.NORTH, helpLb);
    bb2.addComponent(BorderLayout.SOUTH, spacer);
    

    form1.addComponent(bb0);
    form1.addComponent(bb1);
    form1.addComponent(bb2);
    
    form1.addCommand(new Command("Back", 3));
    form1.addCommand(new Command("Send", 11));
    form1.show();
  }
  

  /**
   * Shares feedbackArea with the feedback form. Its Send command uses id 12, which runs SendResult.
   */
  static void showResultsForm(Jangbeeshi app)
  {
    final Jangbeeshi appClass = app;
    Form form1 = new Form("Results");
    form1.setScrollable(true);
    form1.addCommandListener(appClass);
    form1.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    
    appClass.feedbackArea = new TextArea();
    // The 150-character cap plus the 16 fixed characters of the result report can reach 166, which
    // SendResult splits into two SMS.
    appClass.feedbackArea.setMaxSize(150);
    appClass.feedbackArea.setGrowByContent(true);
    appClass.feedbackArea.setEditable(true);
    appClass.feedbackArea.setFocusable(true);
    appClass.feedbackArea.setRows(5);
    
    String tt = "Enter the results of your polling station and press SEND.";
    Label infoLb = new Label("Results");
    infoLb.setUIID("Caption");
    
    Label helpLb = new Label("Standard SMS rates apply");
    helpLb.setUIID("BottomText");
    helpLb.setFocusable(true);
    
    Label spacer = new Label("");
    spacer.setFocusable(true);
    
    TextArea ta = new TextArea();
    ta.setUIID("TopText");
    ta.getStyle().setBorder(null);
    
    ta.setEditable(false);
    ta.setText(tt);
    ta.setRows(3);
    ta.setGrowByContent(true);
    
    ta.setFocusable(false);
    
    Container bb0 = new Container(new BorderLayout());
    bb0.addComponent(BorderLayout.NORTH, ta);
    
    Container bb1 = new Container(new BorderLayout());
    bb1.addComponent(BorderLayout.NORTH, infoLb);
    bb1.addComponent(BorderLayout.SOUTH, appClass.feedbackArea);
    
    Container bb2 = new Container(new BorderLayout());
    bb2.addComponent(BorderLayout.NORTH, helpLb);
    bb2.addComponent(BorderLayout.SOUTH, spacer);
    

    form1.addComponent(bb0);
    form1.addComponent(bb1);
    form1.addComponent(bb2);
    
    form1.addCommand(new Command("Back", 3));
    form1.addCommand(new Command("Send", 12));
    form1.show();
  }
  
  /**
   * Builds a list of click-to-call buttons. Each button passes a fixed international number to
   * callNumber and ignores the boolean it returns.
   */
  static void showEmergencyForm(Jangbeeshi app)
  {
    final Jangbeeshi appClass = app;
    Form form1 = new Form("Emergency Hotlines");
    form1.setScrollable(true);
    form1.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    form1.addCommandListener(appClass);
    
    String tt = "If there is an emergency, press the button of the relevant number you wish to call.";
    TextArea ta = new TextArea();
    ta.setUIID("TopText");
    ta.getStyle().setBorder(null);
    
    ta.setText(tt);
    
    ta.setEditable(false);
    ta.setRows(4);
    ta.setGrowByContent(true);
    ta.setFocusable(false);
    
    Label helpLb = new Label("Hotlines: Click-to-Call");
    helpLb.setUIID("Caption");
    Label helpLb2 = new Label("Your standard call rates apply");
    helpLb2.setUIID("BottomText");
    helpLb2.setFocusable(true);
    
    Button police1Bt = new Button("Police I");
    police1Bt.setUIID("ButtonX");
    police1Bt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233302765970");
        }
      });
    Button police2Bt = new Button("Police II");
    police2Bt.setUIID("ButtonX");
    police2Bt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233302665491");
        }
      });
    Button armyBt = new Button("Army");
    armyBt.setUIID("ButtonX");
    armyBt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233302776111");
        }
      });
    Button immigrationBt = new Button("Immigration");
    immigrationBt.setUIID("ButtonX");
    immigrationBt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233302662471");
        }
      });
    Button securityBt = new Button("National Security");
    securityBt.setUIID("ButtonX");
    securityBt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233302663508");
        }
      });
    Button commission1Bt = new Button("Election Commission I");
    commission1Bt.setUIID("ButtonX");
    commission1Bt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233302674001");
        }
      });
    
    Button commission2Bt = new Button("Election Commission II");
    commission2Bt.setUIID("ButtonX");
    commission2Bt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233302510825");
        }
      });

    

   Button africanElection1Bt = new Button("African Election I");
    africanElection1Bt.setUIID("ButtonX");
    africanElection1Bt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233300000001");
        }
      });
    
    
    
    Button africanElection2Bt = new Button("African Election II");
    africanElection2Bt.setUIID("ButtonX");
    africanElection2Bt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          appClass.callNumber("+233300000002");
        }
      });

    

    
  Button africanElectionMailBt = new Button("African Election Email");
    africanElectionMailBt.setUIID("ButtonX");
    africanElectionMailBt.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The last button opens a mail draft through mailTo instead of dialing.
          appClass.mailTo("contact@civic-reports.example");
        }
      });

    // The ten buttons are grouped in one block, with the call-rate note below them.
    ComponentGroup cg = new ComponentGroup();
    cg.addComponent(police1Bt);
  	cg.addComponent(police2Bt);
  	cg.addComponent(armyBt);
  	cg.addComponent(immigrationBt);
  	cg.addComponent(securityBt);
  	cg.addComponent(commission1Bt);
  	cg.addComponent(commission2Bt);
    cg.addComponent(africanElection1Bt);
    cg.addComponent(africanElection2Bt);
    cg.addComponent(africanElectionMailBt);
    

    Container bb0 = new Container(new BorderLayout());
    bb0.addComponent(BorderLayout.NORTH, ta);
    
    Container bb1 = new Container(new BorderLayout());
    bb1.addComponent(BorderLayout.NORTH, cg);
    bb1.addComponent(BorderLayout.SOUTH, helpLb2);
    
    form1.addComponent(bb0);
    form1.addComponent(bb1);
    
    // Back uses id 3 to return to the main menu through actionPerformed.
    form1.addCommand(new Command("Back", 3));
    form1.show();
  }
}
