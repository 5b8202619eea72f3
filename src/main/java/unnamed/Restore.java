/*
 * Shows a read-only page of emotional status text with an ad banner below it, plus Back and Exit
 * commands. The constructor builds the screen and calls show() itself. Back creates a new
 * HomePage. Exit fills a settings table and calls VservManager.showAtEnd only once, because a
 * static flag guards it. That flag belongs to Restore alone, separate from the same-named fields
 * in HomePage and Lastseen, so each class can reach VservManager once.
 */
package unnamed;

import com.downjuu.ads.AdBanner;
import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.animations.CommonTransitions;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class Restore extends Form implements ActionListener {
LockScreen midlet;
Command back;
Command support;

    Button  policy;
    Button  feedback;
    private TextArea text;
    private AdBanner adbanner;
    private final Command exit;
    /**
     * These static fields are shared by all Restore instances but not with other classes that
     * declare fields with the same names.
     */
    static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isEndInstanceRunning;

    public Restore( LockScreen midlet)
    {

           this.midlet= midlet;
          setScrollableY(true);
          setScrollableX(false);
           // A 400 ms fade runs when this page is shown.
           setTransitionInAnimator(CommonTransitions.createFade(400));
             setTitle("Emotional Status for Whatsapp");
          
            text = new TextArea();

            // The text begins with two spaces and ends with one, so it starts slightly indented.
            text.setText("  Here we have compiled a collection of Emotional Status for Whatsapp   that includes Emotional Status for Whatsapp ideas," +
                    "Emotional Status for Whatsapp update,full collcection Emotional Status for Whatsapp ," +
                    "latest Emotional Status for Whatsapp,new Emotional Status for Whatsapp ,Emotional status for viber," +
                    "Emotional Status for facebook,Emotional Status for BBM and much more." +
                    "If you don't manage your emotions, then your emotions will manage you." +
                    "Never build your emotional life on the weaknesses of others" +
                    "Sadness is almost never anything but a form of fatigue." +
                    ".To taste the sweetness of life, you must have the power to forget the past." +
                    "People have different emotional levels. Especially when you're young." +
                    "Emotion turning back on itself, and not leading on to thought or action, is the element of madness." +
                    "Tough times are like physical exercise, you may not like it while you are doing it but tomorrow you’ll be stronger b’coz of it.." +
                    " ");
            // Editing is turned off so the page can only be read and scrolled.
            text.setEditable(false);
            text.setSmoothScrolling(false);

      adbanner = new AdBanner(midlet);
     // The ad request is made before the banner is added to the south region.
     adbanner.requestAd();
   Label pr = new Label();

          
        Container GenCont = new Container(new BorderLayout());

       Container contText = new Container(new BoxLayout(BoxLayout.X_AXIS));
        contText.addComponent(text);
          // The text container fills the centre, so it takes whatever space the banner leaves.
          GenCont.addComponent(BorderLayout.CENTER,  contText);
         GenCont.addComponent(BorderLayout.SOUTH,  adbanner);

        back = new Command("Back");
          exit = new Command("Exit");
          
         addComponent(GenCont);
          addCommand(back);
           addCommand(exit);
          // The form handles its own commands through actionPerformed below.
          addCommandListener(this);
         show();

    }

    public void actionPerformed(ActionEvent ae)
    {


            // Each Back press builds a new HomePage instead of returning to an earlier one.
            if (ae.getCommand().equals(back))
                {
                HomePage home =  new HomePage(midlet);
                home.show();
                }
        
               // This check runs separately from the Back check. Exit goes to VservManager, not to
               // an Exit form.
               if (ae.getCommand().equals(exit))
        {

        vservMidlet = midlet;
        // Once the flag is true, every later Exit press on any Restore returns here, because
        // nothing in this class clears it.
        if (isEndInstanceRunning)
            return;
        isEndInstanceRunning = true;
        // A new table is built each time the guard is passed, and the static field keeps it
        // afterwards.
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        /** Zone ID - for your Application **/
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        /** Supported Screen: define Your supported screen **/
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        // The supportedScreens entry above lists five width-by-height sizes separated by '|'. Like
        // this position value, it is stored as a string.
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");

        // VservManager gets the midlet and the finished table, and showAtEnd is called once the
        // table is complete.
        new VservManager(vservMidlet, configHashTable).showAtEnd();

     }
    
     }

}
