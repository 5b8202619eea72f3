/*
 * Shows a read-only page of hello status text with an ad banner below it, plus Back and Exit
 * commands. The constructor sets a fade transition, builds the layout and calls show(), so
 * constructing a Number displays it. actionPerformed creates a new HomePage for Back and a new
 * Exit form for Exit.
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

public class Number extends Form implements ActionListener {

    LockScreen midlet;
    Command back;
    Command support;
    private AdBanner adbanner;
    Button policy;
    Button feedback;

    String info;
    private TextArea text;
    private final Command exit;

    public Number( LockScreen midlet) {

        this.midlet = midlet;
        setTitle("Hello Whatsapp Status");
        // Only vertical scrolling is turned on, so the long text wraps and scrolls down.
        setScrollableY(true);
        setScrollableX(false);
        // A 400 ms fade runs each time this form is shown.
        setTransitionInAnimator(CommonTransitions.createFade(400));

        text = new TextArea();
        // The info field keeps the same string that is placed in the text area.
        info = ("Here we have compiled a collection of Hello Whatsapp Status  that includes Hello Whatsapp Status ideas,Hello Whatsapp Status update," +
                "full collection Hello Whatsapp Status,latest Hello Whatsapp Status,new Hello Whatsapp Status " +
                "hello status for facebook,hello status quetos,hello status for hike  and much more" +
                "Hello stress welcome to my life looks like you’ve made yourself quite comfortable." +
                "A good-bye is never painful unless you’re never going to say hello again.." +
                "Like the ocean I wave. Hello and goodbye are the same, when I talk with my hand." +
                "As you stopped to say hello, oh, you wished me well, you couldn’t tell that I’d been crying over you.");
        text.setText(info);
        // Turning off editing makes the text area display-only.
        text.setEditable(false);
        text.setSmoothScrolling(false);

        adbanner = new AdBanner(midlet);
        // The banner starts loading its ad before it is placed in the layout.
        adbanner.requestAd();

        Container GenCont = new Container(new BorderLayout());

        Container contText = new Container(new BoxLayout(BoxLayout.X_AXIS));
        contText.addComponent(text);

        GenCont.addComponent(BorderLayout.CENTER, contText);
        // The banner goes in the south region so it stays below the text.
        GenCont.addComponent(BorderLayout.SOUTH, adbanner);

        back = new Command("Back");
        exit = new Command("Exit");
        addComponent(GenCont);
        addCommand(back);
        addCommand(exit);
        // Commands are registered first, then the form becomes its own command listener.
        addCommandListener(this);
        show();

    }

    public void actionPerformed(ActionEvent ae) {
        // Each Back press builds a new HomePage and does not reuse an earlier one.
        if (ae.getCommand().equals(back)) {
            HomePage home = new HomePage(midlet);
            home.show();
        }
        // This is a separate if from the Back check, and each Exit press builds a new Exit form.
        if (ae.getCommand().equals(exit)) {
            Exit exitt = new Exit(midlet);
            exitt.show();
        }
    }
}
