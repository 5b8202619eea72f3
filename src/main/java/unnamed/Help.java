/*
 * Shows an about page with a short app description, a row of three link buttons, an ad banner, and
 * Back and Exit commands. Each link button calls one of the three access methods. Each method asks
 * the platform to open its URL through the LockScreen midlet. If the platform says the app must
 * close first, the method calls destroyApp(false). Any failure is shown in a dialog. The
 * constructor calls show() itself, and actionPerformed sends Back to a new HomePage and Exit to a
 * new Exit form.
 */
package unnamed;

import com.downjuu.ads.AdBanner;
import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

import java.io.IOException;

public class Help extends Form implements ActionListener {

    LockScreen midlet;
    Command back;
    Command support;
    private AdBanner adbanner;
    Button policy;
    Button feedback;
    /**
     * These three URLs are passed unchanged to platformRequest by the matching access method.
     */
    String SupportUrl = "http://support.bluefield-studio.example";
    String  FBUrl= "https://social.example/pages/bluefield-studio";
    String  twitterUrl= "https://microblog.example/bluefield-studio";
      
  
    String info;
    private TextArea text;
     private  Button  supportweb;
     private  Button  fbweb;
     private  Button  twitterweb;
    private final Command exit;

    public Help( LockScreen midlet)
    {

        this.midlet= midlet;
         // The whole form is set not to scroll, so its content has to fit the screen.
         setScrollable(false);
       setTitle("Help/ About Us");

            text = new TextArea();
            
            info=("Whatsapp Guru\nVersion 1.0\nBluefield Studio\n\n Get the Information on the latest whatsapp status from this app \n\n Download it now and Stay new! \n");
            text.setText(info);
            // The preferred height is half the form's height, read once in the constructor. It is
            // not recalculated if the form is later resized.
            text.setPreferredH(getHeight()/2);
            text.setEditable(false);
            
          supportweb = new Button("Support WebSite");
           fbweb= new Button();
          twitterweb= new Button();

           // One try block covers both image loads. If fb.png fails to load, twitter.png is never
           // tried, and both buttons stay without an icon or text.
           try {
                fbweb.setIcon(Image.createImage("/res/fb.png"));
                twitterweb.setIcon(Image.createImage("/res/twitter.png"));
               }catch (final IOException ex)
               {
                ex.printStackTrace();
               }
           
            // The support button gets a blue background with alpha 150 out of 255, so it is partly
            // see-through.
            supportweb.getStyle().setBgColor(0x6666FF);
            supportweb.getStyle().setBgTransparency(150);

           // Each anonymous listener only forwards the press to one access method, so the
           // connection logic lives in those methods.
           supportweb.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
                          {  SupportAccessWeb(); } });
           fbweb.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
                          {  FBAccessWeb(); } });
            twitterweb.addActionListener(new ActionListener() {  public void actionPerformed(ActionEvent ae)
                          {  TwitWebAccess(); } });
         

          Container GenCont = new Container(new BorderLayout());


           // The north row lists the buttons left to right as Facebook icon, Twitter icon, then
           // the text button.
           Container supportCont = new Container(new BoxLayout(BoxLayout.X_AXIS));
            supportCont.addComponent(fbweb);
            supportCont.addComponent(twitterweb);
            supportCont.addComponent(supportweb);

          Container contText = new Container(new BoxLayout(BoxLayout.X_AXIS));
        contText.addComponent(text);
        
         adbanner = new AdBanner(midlet);
         adbanner.requestAd();
         // The banner's preferred height is one eighth of the form height at construction time.
         adbanner.setPreferredH(getHeight() / 8);

         // The link row goes north, the description in the centre, and the banner south.
         GenCont.addComponent(BorderLayout.NORTH,  supportCont);
         GenCont.addComponent(BorderLayout.CENTER,  contText);
         GenCont.addComponent(BorderLayout.SOUTH, adbanner);


        back = new Command("Back");
          exit = new Command("Exit");
        addComponent(GenCont);
          addCommand(back);
           addCommand(exit);
          addCommandListener(this);
         show();

    }

      /**
       * Opens the support URL through the platform and calls destroyApp(false) when the platform
       * needs the app to exit first. Any exception prints "Cannot Connect", shows a dialog and
       * leaves the app running.
       */
      public  void SupportAccessWeb()
     {
        try
        {
          // In MIDP, platformRequest returns true when the MIDlet must exit before the request can
          // be served. Only in that case is destroyApp(false) called.
          if(midlet.platformRequest(SupportUrl))
           midlet.destroyApp(false);
         }
        catch (Exception e)
          {
              System.out.println("Cannot Connect");
              // The boolean returned by Dialog.show is ignored, so Ok and Cancel both just close
              // the dialog.
              Dialog.show("Web Error","Web Error","Ok","Cancel");
          }
    }

       /**
        * Follows the same flow as SupportAccessWeb, but opens FBUrl instead.
        */
       public  void FBAccessWeb()
     {
        try
        {
          if(midlet.platformRequest(FBUrl))
           midlet.destroyApp(false);
         }
        catch (Exception e)
          {
              System.out.println("Cannot Connect");
              Dialog.show("Web Error","Web Error","Ok","Cancel");
          }
    }

         /**
          * Follows the same flow as SupportAccessWeb, but opens twitterUrl instead.
          */
         public  void TwitWebAccess()
     {
        try
        {
          if(midlet.platformRequest(twitterUrl))
           midlet.destroyApp(false);
         }
        catch (Exception e)
          {
              System.out.println("Cannot Connect");
              Dialog.show("Web Error","Web Error","Ok","Cancel");
          }
    }
    /**
     * Back and Exit are checked with two independent ifs, and each match builds a new target form.
     */
    public void actionPerformed(ActionEvent ae)
   {
    if (ae.getCommand().equals(back))
        {
           HomePage home =  new HomePage(midlet);
            home.show();
        }
     if (ae.getCommand().equals(exit))
        {
            Exit exitt= new Exit(midlet);
            exitt.show();
         }
    }

    }
