/*
 * Collects property search criteria and hands them to a PropertyResults search. The criteria are a
 * free-text location, a purpose and a deal type picked from fixed lists, and a budget. The
 * constructor lays the fields out in three stacked panels, makes this form the command listener
 * and shows the form itself, so callers only need to construct it. The expiry time given at
 * construction is passed unchanged to every search.
 */
import com.sun.lwuit.Command;
import com.sun.lwuit.TextField;
import com.sun.lwuit.layouts.BoxLayout;

public final class PropertySearchForm extends com.sun.lwuit.Form implements com.sun.lwuit.events.ActionListener {

    private com.sun.lwuit.Label locationLabel;
    private com.sun.lwuit.Label purposeLabel;
    private com.sun.lwuit.Label typeLabel;
    private com.sun.lwuit.Label budgetLabel;
    private Command cancelCommand = new Command("Cancel");
    private Command searchCommand = new Command("Search");
    private com.sun.lwuit.Form parentForm;
    private com.sun.lwuit.ComboBox purposeChoice;
    private com.sun.lwuit.ComboBox typeChoice;
    private TextField locationField;
    private TextField budgetField;
    /**
     * Copied from the constructor argument and only forwarded to PropertyResults.search; nothing
     * else here reads it.
     */
    private long expiryTime = 0;

    public PropertySearchForm(com.sun.lwuit.Form parent, long expiryTime) {
        super("Property Search");
        parentForm = parent;
        this.expiryTime = expiryTime;
        locationLabel = new com.sun.lwuit.Label("Location    ");
        locationField = new TextField();
        purposeLabel = new com.sun.lwuit.Label("Purpose ");
        purposeChoice = new com.sun.lwuit.ComboBox(new String[]{"Any", "Residential", "Commercial", "Other"});
        typeLabel = new com.sun.lwuit.Label("Type ");
        typeChoice = new com.sun.lwuit.ComboBox(new String[]{"Any", "Rent", "Lease", "Buy"});
        budgetLabel = new com.sun.lwuit.Label("Budget ");
        budgetField = new TextField();
        // Puts the budget field in the numeric input mode; the budget is still passed on as text
        // and is not parsed in this class.
        budgetField.setInputMode("123");

        setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        com.sun.lwuit.Container locaPanel = new com.sun.lwuit.Container();
        com.sun.lwuit.Container purpPanel = new com.sun.lwuit.Container();
        com.sun.lwuit.Container budgPanel = new com.sun.lwuit.Container();
        locaPanel.setLayout(new BoxLayout(BoxLayout.X_AXIS));
        locaPanel.addComponent(locationLabel);
        locaPanel.addComponent(locationField);
        addComponent(locaPanel);

        purpPanel.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        purpPanel.addComponent(purposeLabel);
        purpPanel.addComponent(purposeChoice);
        purpPanel.addComponent(typeLabel);
        purpPanel.addComponent(typeChoice);
        addComponent(purpPanel);
        addComponent(new com.sun.lwuit.Label("--------------------------------------------------------"));

        budgPanel.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        budgPanel.addComponent(budgetLabel);
        budgPanel.addComponent(budgetField);
        addComponent(budgPanel);


        addCommand(cancelCommand);
        addCommand(searchCommand);
        // setCommandListener is used here rather than addCommandListener, so this form receives
        // both Cancel and Search.
        setCommandListener(this);

        // The form shows itself only after every panel and command has been added.
        show();
    }

    public void actionPerformed(com.sun.lwuit.events.ActionEvent ev) {
        String command = ev.getCommand().getCommandName();

        if (command.equals("Search")) {
            // Both fields are trimmed before the check, so input made only of spaces counts as
            // empty. Purpose and type need no check because each list offers a selection such as
            // Any.
            if (locationField.getText().trim().equals("") || budgetField.getText().trim().equals("")) {
                com.sun.lwuit.Dialog.show("Informtion", "You have to specify a location and your budget", "", "Ok");
            } else {
                PropertyResults results = new PropertyResults();
                // The untrimmed field text and the selected strings, such as Any or Rent, are
                // passed along with this form as the first argument.
                results.search(this, locationField.getText(), (String) purposeChoice.getSelectedItem(), (String) typeChoice.getSelectedItem(), budgetField.getText(), expiryTime);
            }
        }
        if (command.equals("Cancel")) {
            // Cancel returns to the form that opened the search.
            parentForm.show();
        }
    }
}
