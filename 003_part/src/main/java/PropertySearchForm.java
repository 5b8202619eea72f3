import com.sun.lwuit.K;
import com.sun.lwuit.x;

public final class PropertySearchForm extends com.sun.lwuit.t implements com.sun.lwuit.events.c {

    private com.sun.lwuit.s locationLabel;
    private com.sun.lwuit.s purposeLabel;
    private com.sun.lwuit.s typeLabel;
    private com.sun.lwuit.s budgetLabel;
    private K cancelCommand = new K("Cancel");
    private K searchCommand = new K("Search");
    private com.sun.lwuit.t parentForm;
    private com.sun.lwuit.e purposeChoice;
    private com.sun.lwuit.e typeChoice;
    private x locationField;
    private x budgetField;
    private long expiryTime = 0;

    public PropertySearchForm(com.sun.lwuit.t parent, long expiryTime) {
        super("Property Search");
        parentForm = parent;
        this.expiryTime = expiryTime;
        locationLabel = new com.sun.lwuit.s("Location    ");
        locationField = new x();
        purposeLabel = new com.sun.lwuit.s("Purpose ");
        purposeChoice = new com.sun.lwuit.e(new String[]{"Any", "Residential", "Commercial", "Other"});
        typeLabel = new com.sun.lwuit.s("Type ");
        typeChoice = new com.sun.lwuit.e(new String[]{"Any", "Rent", "Lease", "Buy"});
        budgetLabel = new com.sun.lwuit.s("Budget ");
        budgetField = new x();
        budgetField.setInputMode("123");

        a(new com.sun.lwuit.layouts.b(2));
        com.sun.lwuit.c locaPanel = new com.sun.lwuit.c();
        com.sun.lwuit.c purpPanel = new com.sun.lwuit.c();
        com.sun.lwuit.c budgPanel = new com.sun.lwuit.c();
        locaPanel.a(new com.sun.lwuit.layouts.b(1));
        locaPanel.a(locationLabel);
        locaPanel.a(locationField);
        a(locaPanel);

        purpPanel.a(new com.sun.lwuit.layouts.b(2));
        purpPanel.a(purposeLabel);
        purpPanel.a(purposeChoice);
        purpPanel.a(typeLabel);
        purpPanel.a(typeChoice);
        a(purpPanel);
        a(new com.sun.lwuit.s("--------------------------------------------------------"));

        budgPanel.a(new com.sun.lwuit.layouts.b(2));
        budgPanel.a(budgetLabel);
        budgPanel.a(budgetField);
        a(budgPanel);


        h(cancelCommand);
        h(searchCommand);
        c((com.sun.lwuit.events.c) this);

        show();
    }

    public void a(com.sun.lwuit.events.b ev) {
        String evc = ev.aG().ff;

        if (evc.equals("Search")) {
            if (locationField.getText().trim().equals("") || budgetField.getText().trim().equals("")) {
                com.sun.lwuit.u.a("Informtion", "You have to specify a location and your budget", "", "Ok");
            } else {
                PropertyResults resultList = new PropertyResults();
                resultList.search(this, locationField.getText(), (String) purposeChoice.getSelectedItem(), (String) typeChoice.getSelectedItem(), budgetField.getText(), expiryTime);
            }
        }
        if (evc.equals("Cancel")) {
            parentForm.show();
        }
    }
}
