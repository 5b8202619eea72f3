/*
 * Shows a read-only page of compliment status text with an ad banner below it, plus Back and Exit
 * commands. The constructor builds the layout and calls show() itself, so constructing a Friends
 * displays it. Unlike some sibling pages, it sets no entry transition, so it appears without a
 * fade. actionPerformed handles both commands: Back creates a new HomePage, and Exit opens an Exit
 * form.
 */
package unnamed;

import com.downjuu.ads.AdBanner;
import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;

public class Friends extends Form implements ActionListener {
LockScreen midlet;
Command back;
Command support;
private  AdBanner adbanner;
    Button  policy;
    Button  feedback;
  
    String info;
    private TextArea text;
    private final Command exit;

    public Friends( LockScreen midlet)
    {

           this.midlet= midlet;
           // Only vertical scrolling is allowed, so the long text wraps and scrolls down instead
           // of sideways.
           setScrollableY(true);
          setScrollableX(false);
           setTitle("Compliment Whatsapp Status ");

            text = new TextArea();
            // The full text is also kept in the info field after it is copied into the text area.
            info=("Here we have compiled a collection of  Compliment Whatsapp Status   that includes Compliment Whatsapp Status ideas,Compliment Whatsapp Status update," +
                    "Compliment Whatsapp Status for  full collection.best Compliment Whatsapp Status ,compliment status for bbm," +
                    "Compliment Whatsapp Status latest ,Compliment Whatsapp Status ideas and much more.Before you judge me, make sure you're perfect..If things go wrong, don't go with them." +
                    "I may not be the Best. But I'm Not like the Rest.RESPECT AND TRUST. The two easiest things in life for someone to lose and the hardest things to get back.Be yourself!" +
                    " You're not born to impress any one. ;Before you judge me, make sure you are perfect.could take the time to compliment your beauty and physical features but I want to get" +
                    " to know your heart and soul.Share a compliment and create good feelings in another person's life and help to strengthen your relationship, making others feel good helps to buoy your" +
                    " own feelings and increase your level of happiness. A remark that says something good about someone or something.an expression of praise, commendation, or admiration." +
                    "using compliment whatsapp status you commendation,greet and congratulate your whatsapp friend.we have large collection of compliment whatsapp status." );
            text.setText(info);
            // The text is read-only, so the area only displays the collection and never takes
            // input.
            text.setEditable(false);
             text.setSmoothScrolling(false);

          adbanner = new AdBanner(midlet);
          // The ad request starts while the form is still being built, before the banner is added
          // to the container.
          adbanner.requestAd();

        Container GenCont = new Container(new BorderLayout());

          // The horizontal box holds only the text area, which sits in the centre region of
          // GenCont.
          Container contText = new Container(new BoxLayout(BoxLayout.X_AXIS));
        contText.addComponent(text);
        
          GenCont.addComponent(BorderLayout.CENTER,  contText);
         // The banner in the south region stays under the text however long the text is.
         GenCont.addComponent(BorderLayout.SOUTH,  adbanner);

        back = new Command("Back");
          exit = new Command("Exit");
        addComponent(GenCont);
          addCommand(back);
           addCommand(exit);
          // Commands are added before the listener is set, and the form listens to its own
          // commands.
          addCommandListener(this);
         show();


    }

    public void actionPerformed(ActionEvent ae)
    {


            // A new HomePage is built on every Back press, and this page is not reused afterwards.
            if (ae.getCommand().equals(back))
                {
                HomePage home =  new HomePage(midlet);
                home.show();
                }
             // The Exit check is independent of the Back check above, and each matching command
             // builds a new Exit form.
             if (ae.getCommand().equals(exit))
                {
               Exit exitt = new Exit(midlet);
                exitt.show();
                 }
     }

    }
