/*
 * Builds an About screen as a scrollable vertical stack: a logo label carrying a version string,
 * then three centred contact labels, with a Back command. The form listens to its own commands. On
 * Back it shows the form passed in as parent.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BoxLayout;

public final class AboutForm extends com.sun.lwuit.Form implements  com.sun.lwuit.events.ActionListener {
    
    private com.sun.lwuit.Label nameLabel, emailLabel, phoneLabel;
    private Command backCommand = new Command("Back");
    private com.sun.lwuit.Form parentForm;
    private com.sun.lwuit.Image logoImage;
    
    public AboutForm(com.sun.lwuit.Form parent, boolean animate) { 
        super("About");
        parentForm = parent;
        setScrollable(true);
        nameLabel = new com.sun.lwuit.Label("Acme Software Co.");
        emailLabel = new com.sun.lwuit.Label("contact@acme.example");
        phoneLabel = new com.sun.lwuit.Label("(+000) 5550100, 5550101");

        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        try{
            // If the image cannot be loaded, the exception is only printed and logoImage is still
            // null when the logo label is built below.
            logoImage = com.sun.lwuit.Image.createImage("/logo100.png");
        }catch(Exception e) {
            System.out.println("   image   "+e);
        }
        com.sun.lwuit.Label logoLabel=new com.sun.lwuit.Label(logoImage);
	logoLabel.setText("  2.0.1");
        logoLabel.setAlignment(Label.CENTER);
        nameLabel.setAlignment(Label.CENTER);
        emailLabel.setAlignment(Label.CENTER);
        phoneLabel.setAlignment(Label.CENTER);

        addComponent(logoLabel);
        addComponent(nameLabel);
        addComponent(emailLabel);
        addComponent(phoneLabel);

        addCommand(backCommand);
        addCommandListener(this);

        if (animate) {

            // The fade runs for 1000 ms when the form is shown. When animate is false, no
            // transition is set here.
            setTransitionInAnimator(com.sun.lwuit.animations.CommonTransitions.createFade(1000));
        }

    }

    public void actionPerformed(com.sun.lwuit.events.ActionEvent ev) {
        // Commands are matched by their label text, so changing the text given to backCommand
        // would stop this branch from ever running.
        if (ev.getCommand().getCommandName().equals("Back")) {
            parentForm.show();
        }
    }
}
