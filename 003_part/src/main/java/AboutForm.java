import com.sun.lwuit.K;

public final class AboutForm extends com.sun.lwuit.t implements  com.sun.lwuit.events.c {
    
    private com.sun.lwuit.s nameLabel, emailLabel, phoneLabel;
    private K backCommand = new K("Back");
    private com.sun.lwuit.t parentForm;
    private com.sun.lwuit.v logoImage;
    
    public AboutForm(com.sun.lwuit.t parent, boolean animate) { 
        super("About");
        parentForm = parent;
        c(true);
        nameLabel = new com.sun.lwuit.s("Acme Software Co.");
        emailLabel = new com.sun.lwuit.s("contact@acme.example");
        phoneLabel = new com.sun.lwuit.s("(+000) 5550100, 5550101");

        a(new com.sun.lwuit.layouts.b(2));
        try{
            logoImage = com.sun.lwuit.v.o("/logo100.png");
        }catch(Exception e) {
            System.out.println("   image   "+e);
        }
        com.sun.lwuit.s sLabel=new com.sun.lwuit.s(logoImage);
	sLabel.setText("  2.0.1");
        sLabel.setAlignment(4);
        nameLabel.setAlignment(4);
        emailLabel.setAlignment(4);
        phoneLabel.setAlignment(4);

        a(sLabel);
        a(nameLabel);
        a(emailLabel);
        a(phoneLabel);

        h(backCommand);
        b((com.sun.lwuit.events.c) this);

        if (animate) {

            a(com.sun.lwuit.animations.a.r(1000));
        }

    }

    public void a(com.sun.lwuit.events.b ev) {
        if (ev.aG().ff.equals("Back")) {
            parentForm.show();
        }
    }
}
