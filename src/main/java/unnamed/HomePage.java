/*
 * Shows the main menu: five buttons, each opening one status page, with an ad banner below them
 * and Exit and Help commands. Each button listener builds its target form and calls show() on it.
 * Unlike the content pages, this constructor does not call show(), so whoever creates a HomePage
 * must show it. Exit hands a settings table to VservManager, and three static fields make sure
 * this happens only once per class.
 */
package unnamed;

import com.downjuu.ads.AdBanner;
import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class HomePage extends Form implements ActionListener {

 LockScreen midlet;
   
    Command exit;
    Command help;
 /**
  * These image fields are declared but not assigned anywhere in this class.
  */
 Image Homepageimage, lyricsImage, videoImage,aboutImage, bioImage,pressed;
 Image rollImage;
 Button  emotional;
 Button independenceDay;
 Button compliment;
 Button hello;
 Button wechatFeatures;
  Button girlsAndBoys;
 
 private AdBanner adbanner;

   String  SupportUrl= "http://store.example/publisher/bluefield-studio/";
     /**
      * The static fields are shared by every HomePage instance, so the content pages, which each
      * create a new HomePage, all see the same once-only flag.
      */
     static Hashtable configHashTable;
    static MIDlet vservMidlet;
    static boolean isEndInstanceRunning;
  public HomePage(LockScreen midlet)
  {
     this.midlet = midlet;
     
        setTitle("WhatsApp Guru");

        // The BorderLayout places the button column in the centre and the ad banner on the south
        // edge.
        setLayout(new BorderLayout());
      
        exit = new Command("Exit");
        help = new Command("Help");


          emotional = new Button ("Emotional Status for Whatsapp");
            emotional.setAlignment(LEFT);
            // Each listener creates a new page on every press. The content page constructors also
            // call show() themselves before the show() here runs.
            emotional.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
           { new Restore(midlet).show(); } });
            

      
           independenceDay = new Button ("Independence Day Whatsapp Status ");
           independenceDay.setAlignment(LEFT);
           independenceDay.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
            { new Download(midlet).show(); } });
          
               hello = new Button ("Hello Whatsapp Status");
            hello.setAlignment(LEFT);
             hello.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
            { new Number(midlet).show(); } });
           
            compliment= new Button ("Compliment Whatsapp Status");
          
           compliment.setAlignment(LEFT);
            compliment.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
            { new Friends(midlet).show(); } });
           

           girlsAndBoys = new Button ("Girls And Boys Status");
            girlsAndBoys.setAlignment(LEFT);
            girlsAndBoys.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
            { new Lastseen(midlet).show(); } });

      
         // The wechatFeatures button is set up here but is never added to MainButtons, so it does not
         // appear on screen.
         wechatFeatures = new Button ("Wechat Features");
         
         wechatFeatures.setAlignment(LEFT);
         wechatFeatures.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
            { new fake(midlet).show(); } });

           // The screen order is emotional, hello, compliment, independenceDay, girlsAndBoys,
           // which differs from the order the buttons are created in.
           Container MainButtons = new Container(new BoxLayout(BoxLayout.Y_AXIS));

            MainButtons.addComponent(emotional);
             MainButtons.addComponent(hello);
            MainButtons.addComponent(compliment);
           
            MainButtons.addComponent(independenceDay);
           MainButtons.addComponent(girlsAndBoys);
      

             adbanner = new AdBanner(midlet);
                   adbanner.requestAd();
                   // The banner is given one eighth of the form's height as read during
                   // construction.
                   adbanner.setPreferredH(getHeight() /8);


            addComponent(BorderLayout.CENTER, MainButtons);
             addComponent(BorderLayout.SOUTH, adbanner);
            // Form commands come to actionPerformed below, while the buttons use their own
            // anonymous listeners.
            addCommandListener(this);

            addCommand(exit);
            addCommand(help);

   }

     /**
      * Exit is checked first, and Help is handled only in the else branch.
      */
     public void actionPerformed(ActionEvent ae)
   { if (ae.getCommand().equals(exit))
   {
   
 
      vservMidlet = midlet;
        // The flag is set before the table is built and is never cleared in this class. Only the
        // first Exit press across all HomePage instances reaches VservManager, and later presses
        // return here without doing anything.
        if (isEndInstanceRunning)
            return;
        isEndInstanceRunning = true;
        // A new table is built for the call, and the static field keeps the last one.
        configHashTable = new Hashtable();
        configHashTable.put("staticAdOnlyOnFailure", "false");
        /** Zone ID - for your Application **/
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        /** Supported Screen: define Your supported screen **/
        configHashTable.put("supportedScreens", "352x288|300x250|216x162|168x126|120x90");
        // supportedScreens above lists five width-by-height sizes separated by '|'. All values,
        // including this "0", are stored as strings.
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");

        // VservManager gets the midlet and the finished table, and showAtEnd runs once per flag
        // cycle.
        new VservManager(vservMidlet, configHashTable).showAtEnd();
       
     }
     else
     {
         // Help creates a new Help form. Because Help shows itself in its constructor, show() is
         // called on it here a second time.
         if (ae.getCommand().equals(help)) {
             new Help(midlet).show();
         }

        }

}


   }
