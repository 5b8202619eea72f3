/*
 * Shows a read-only page of Independence Day status text with an ad banner below it, plus Back and
 * Exit commands. The constructor builds the whole screen and ends by calling show(), so creating
 * the object displays it. The form is its own command listener. Back builds a fresh HomePage, and
 * Exit opens an Exit form.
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

public class Download extends Form implements ActionListener {

    LockScreen midlet;
Command back;
Command support;
private  AdBanner adbanner;
    Button  policy;
    Button  feedback;
  
    String info;
    private TextArea text;
    private final Command exit;

    public Download( LockScreen midlet)
    {

           this.midlet= midlet;
          setTitle("Independence Day Whatsapp Status");
          setScrollableY(true);
          setScrollableX(false);
         
           // A 400 ms fade runs when this form becomes the current one.
           setTransitionInAnimator(CommonTransitions.createFade(400));
            text = new TextArea();
            info=("Here are some of Independence Day Whatsapp Status that includes Independence Day Whatsapp Status in hindi," +
                    "Independence Day Whatsapp Status in english,best Independence Day Whatsapp Status ," +
                    "latest Independence Day Whatsapp Status,2014 Independence Day Whatsapp Status ," +
                    "Independence Day Whatsapp Status ideas,15th august whatsapp status,independence day status and much more." +
                    "TA Very Happy Independence Day 2 all of u! !!A Very Very Happy Independence Day To You.It is day to pay salute to all");
            // Turning off editing makes the text area a viewer that the vertically scrollable form
            // can scroll, not an input field.
            text.setEditable(false);
            text.setText(info);
            text.setSmoothScrolling(false);

            adbanner = new AdBanner(midlet);
            // The ad is requested as soon as the banner exists, before the banner is placed in the
            // layout.
            adbanner.requestAd();

            Container GenCont = new Container(new BorderLayout());
            Container contText = new Container(new BoxLayout(BoxLayout.X_AXIS));
            contText.addComponent(text);
            // The text fills the centre and the banner sits on the south edge, so the banner
            // always stays below the text.
            GenCont.addComponent(BorderLayout.CENTER,  contText);
            GenCont.addComponent(BorderLayout.SOUTH, adbanner);

            back = new Command("Back");
            exit = new Command("Exit");
            addComponent(GenCont);
            addCommand(back);
            addCommand(exit);
            // Both commands arrive here, and actionPerformed tells them apart by comparing against
            // the stored back and exit references.
            addCommandListener(this);
            show();

    }

    public void actionPerformed(ActionEvent ae)
    {
        // Each Back press builds a new HomePage instead of returning to an earlier instance.
        if (ae.getCommand().equals(back))
                {
                HomePage home =  new HomePage(midlet);
                home.show();
                }
       // This is a separate if, not an else, so both checks run for every command event.
       if (ae.getCommand().equals(exit))
                {
               Exit exitt = new Exit(midlet);
               exitt.show();
                 }
       }

    }
