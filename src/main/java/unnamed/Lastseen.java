/*
 * Shows a read-only page of girls-and-boys status text with an ad banner below it, plus Back and
 * Exit commands. The constructor builds the screen and calls show() itself. Back creates a new
 * HomePage. Exit does not open an Exit form. Instead it fills a settings table and calls
 * VservManager.showAtEnd, guarded by this class's own static flag. That flag is separate from the
 * same-named fields in HomePage and Restore.
 */
package unnamed;

import com.downjuu.ads.AdBanner;
import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class Lastseen extends Form implements ActionListener {
LockScreen midlet;
Command back;
Command support;

    Button  policy;
    Button  feedback;
    private TextArea text;
    private  AdBanner adbanner;
    private final Command exit;
    /**
     * These static fields belong to Lastseen alone and are shared by all of its instances, but not
     * with HomePage or Restore.
     */
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isEndInstanceRunning;

    public Lastseen( LockScreen midlet)
    {

           this.midlet= midlet;
             setScrollableY(true);
          setScrollableX(false);
            // A 400 ms fade runs when this page becomes current.
            setTransitionInAnimator(CommonTransitions.createFade(400));
          
             setTitle("Girls And Boys Status");

            text = new TextArea();
            // The text ends with a newline, which leaves an empty line after the last sentence.
            text.setText("Here we have compiled a collection of Girls And Boys Status   that includes Girls And Boys Status ideas,Girls And Boys Status update," +
                    "Girls And Boys Status full collection,Girls and boys status for facebook,fb status for gilrs and boys,new gilrs and boys status," +
                    "best status for girls and boys,girls and boys status for viber and much more.Girls And Boys StatusEveryone says girls make drama," +
                    " but I’m a firm believer that BOYS cause ALL DRAMA!Every girls dream is to find the perfect guy, eat without getting fat, and to have " +
                    "a best friend who’ll stay true to her!Too many teenagers are worried about love and finding it. This is the time to find yourself, who you" +
                    " really are and what you want to be.Every girl wants to mean something to somebody. All it takes is a little text to show her she’s on your mind." +
                    "Girls are like phones. They love to be held, talked too but if you press the wrong button you’ll be disconnected!!" +
                    "\n");
            // Editing is turned off so the area only shows text, and the form's vertical scrolling
            // handles long content.
            text.setEditable(false);
            text.setSmoothScrolling(false);

          adbanner = new AdBanner(midlet);
          // The ad request is made in the constructor, before the banner is added to the layout.
          adbanner.requestAd();
          

        Container GenCont = new Container(new BorderLayout());

          Container contText = new Container(new BoxLayout(BoxLayout.X_AXIS));
        contText.addComponent(text);
        
          GenCont.addComponent(BorderLayout.CENTER,  contText);
         // The banner is fixed in the south region under the text container.
         GenCont.addComponent(BorderLayout.SOUTH,  adbanner);

        back = new Command("Back");
          exit = new Command("Exit");
        addComponent(GenCont);
          addCommand(back);
           addCommand(exit);
          // The form listens to its own Back and Exit commands.
          addCommandListener(this);
         show();


    }

    public void actionPerformed(ActionEvent ae)
    {


            // Each Back press builds a new HomePage instead of going back to a previous one.
            if (ae.getCommand().equals(back))
                {
                HomePage home =  new HomePage(midlet);
                home.show();
                }
    
        // Exit is checked separately from Back, and it starts the end-of-app ad flow here instead
        // of opening an Exit form.
        if (ae.getCommand().equals(exit))
        {
   
        vservMidlet = midlet;
        // Only the first Exit press on any Lastseen gets past this check, because the flag is set
        // just below and never reset in this class.
        if (isEndInstanceRunning)
            return;
        isEndInstanceRunning = true;
        // A new table is filled each time the guard is passed. Every value is a string, including
        // flags such as "true" and numbers such as "0".
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        /** Zone ID - for your Application **/
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        /** Supported Screen: define Your supported screen **/
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");

        // The finished table and the midlet go to VservManager, and showAtEnd is called on that
        // new instance.
        new VservManager(vservMidlet, configHashTable).showAtEnd();
       
     }
       }

    }
