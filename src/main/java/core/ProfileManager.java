package core;

import com.sun.lwuit.Button;
import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.RadioButton;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowLayout;

import framework.Common;
import framework.Network;
import framework.NetworkListener;
import framework.XMLParser;

/**
 * Drives the find-people, view-profile and edit-profile screens, and receives every network reply
 * for them through one shared callback. Only one request can be in flight at a time, because the
 * handling of each reply is chosen by whatever _operation holds when it arrives.
 */
public class ProfileManager implements ActionListener, NetworkListener{
    
    /**
     * Form for displaying the profile
     */
    public Form frmProfile;
    
    /**
     * Form for displaying the find people screen
     */
    Form frmFindPeople;

    /**
     * Form for displaying the edit profile screen
     */    
    Form frmEditProfile;
    
    /**
     * Text field for entering person name
     */
    private TextField txtPersonName;
    
    /**
     * Text field for entering profile name
     */
    TextField txtProfileName;
    
    /**
     * Text fields for entering profile info
     */
    TextField txtProfileCity, txtProfileBorn;
    
    /**
     * Text field for entering bio
     */
    TextArea txtBio;
    
    /**
     * Update profile menu
     */
    Command cmdUpdateProfile;
    
    /**
     * Edit profile menu
     */
    Command cmdEditProfile;
    
    /**
     * Add as Friend menu
     */
    Command cmdAddAsFriend;
    
    /**
     * Go back command
     */
    Command cmdBack;

    /**
     * View Profile menu
     */
    Command cmdViewProfile;
    
    /**
     * Radio buttons for the gender selection
     */
    RadioButton radSignupMale, radSignupFemale;
    
    /**
     * Radio buttons are grouped as required to enforce single selection
     */
    ButtonGroup btnGroupSignup;
    
    /**
     * Search button
     */
    Button btnFind;

    /**
     * Only created when a profile other than the logged-in user's is shown. Until then it is null,
     * so the source check in actionPerformed cannot match it.
     */
    Button btnAddAsFriend;
    
    /**
     * XML parser used for parsing data
     */
    XMLParser _xmlParser;
    
    /**
     * Shared instance across the classes
     */
    Common _common;

    /**
     * Keeps the previous list, so that it can b removed when a list is loaded
     */
    Object _prevList;
    
    /**
     * user id for which the profile is to be shown
     */
    int _userID;
    
    /**
     * Operation currently going on. Used in notification/returning data
     */
    int _operation = -1;
    
    /**
     * Used for notification of code as to what the callback should do
     */
    static int SAVE_PROFILE = 1;
    /**
     * These values only need to differ from each other and from the initial -1. The reply handler
     * compares _operation against them, so the last request started decides how the next reply is
     * read.
     */
    static int FIND_PEOPLE = 2;
    static int ADD_FRIEND = 3;
    static int VIEW_PROFILE = 4;
    
    /**
     * For building a reusable list which is used across classes
     */
    ListModel _listModel;
    
    /**
     * Constructor
     * @param common shared instance
     */
    public ProfileManager(Common common){
        _common = common;
        _listModel = new ListModel(common);
        // One Back command is shared by every form here, and actionPerformed matches it by the
        // name "Back" rather than by reference.
        cmdBack = new Command("Back");
    }

    /**
     * Callback from Network class on receiving the response data
     * @param data either XML or simple text as response from the server
     */
    public void onDataReceived(String data) {
        // The progress indicator is hidden before branching, so it closes even for operations that
        // have no branch below, such as ADD_FRIEND.
        _common.hideProgress();
        
        // case: find people
        if(_operation == FIND_PEOPLE){
            // data contains <stag><id1>data1</id1>...</stag> tags. So send
            // them to the list builder
            _listModel.buildList(data, "uid", "name", "extra", false);
            // buildList leaves no list when the reply cannot be turned into one. The old list then
            // stays on the form untouched.
            if(_listModel.getList() == null){
                _common.showDialog("Unable to show the list, try again", 0);
                return;
            }
            // delete the previous list if any
            if(_prevList != null)
                frmFindPeople.removeComponent((Component) _prevList);

            
            // The list is remembered so the next search can remove it before adding its
            // replacement. Without that, results would pile up on the form.
            _prevList = _listModel.getList();
            
            _common.debug("Total list items:" + _listModel.getList().getModel().getSize());
            frmFindPeople.addComponent(_listModel.getList());            
            // show the find people screen
            // The pair of commands is made once; adding it again after the next search counts once.
            if(cmdAddAsFriend == null){
                cmdAddAsFriend = new Command("Add as Friend");
                cmdViewProfile = new Command("View Profile");
            }
            frmFindPeople.addCommand(cmdAddAsFriend);
            frmFindPeople.addCommand(cmdViewProfile);            
            _common.showForm(frmFindPeople);
        }
        // case: view profile
        else if(_operation == VIEW_PROFILE){
            // A null reply is passed straight to the dialog as its message.
            if(data == null || data.indexOf("<err>") != -1){
                _common.showDialog(data, 0);
                return;
            }
            
            _xmlParser = XMLParser.parse(data);
            
            Label lblPhoto;
            String name = _xmlParser.getTagValue("name");
            String photoPath = _xmlParser.getTagValue("photo");
            String loc = _xmlParser.getTagValue("loc");
            String sex = _xmlParser.getTagValue("gender");
            _xmlParser.getTagValue("about");
            String bio = _xmlParser.getTagValue("bio");
            if(bio == null) bio = "Bio not available currently";

            // contains the user image
            Image img = null;
            
            // A missing photo tag is appended to the base URL as the text "null". The image fetch
            // runs synchronously inside this callback.
            img = Network.getImage(Common._baseURL + photoPath);
            
            if(img == null)
                lblPhoto = new Label("Photo not loaded");
            else
                lblPhoto = new Label(img);
            
            frmProfile = new Form(name + " Profile");
            frmProfile.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            Container con, con2;
            
            con = new Container();
            con.setLayout(new FlowLayout());
            con.addComponent(lblPhoto);
            
            con2 = new Container();
            con2.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
            
            con2.addComponent(new Label(name) );
            con2.addComponent(new Label(sex) );
            con2.addComponent(new Label(loc));
            
            con.addComponent(con2);
            
            frmProfile.addComponent(con);
            
            frmProfile.addComponent(new Label(bio));
            // _userID is -1 only for the logged-in user's own profile. Any other id gets the Add
            // as Friend button. The final else branch can never run, because the two conditions
            // before it cover every value.
            if(_userID != -1){
                btnAddAsFriend = new Button("Add as Friend");
                btnAddAsFriend.getUnselectedStyle().setAlignment(Label.CENTER);
                btnAddAsFriend.getSelectedStyle().setAlignment(Label.CENTER);
                btnAddAsFriend.getPressedStyle().setAlignment(Label.CENTER);
                btnAddAsFriend.addActionListener(this);
                frmProfile.addComponent(btnAddAsFriend);
            }
            else if(_userID == -1){
                cmdEditProfile = new Command("Edit");
                frmProfile.addCommand(cmdEditProfile);
            }
            else
                frmProfile.addCommand(new Command(""));            
            
            frmProfile.addCommand(cmdBack);
            // The listener is added to a new form on every view, so each form has exactly one
            // listener.
            frmProfile.addCommandListener(this);
            
            _common.showForm(frmProfile);
        }
        // case: profile saved
        else if(_operation == SAVE_PROFILE){
            if(data.indexOf("<msg>ok") != -1)
                _common.showDialog("Profile Updated", 0);
            else
                _common.showDialog("Unable to update your profile, try again", 0);
        }
       
    }

    /**
     * Callback - notifies any error in reading data
     * @param err message associated with the error
     */
    public void onNetworkError(String err) {
        _common.hideProgress();
        _common.showDialog("Network error", 0);        
    }

    /**
     * Handles command and button callbacks
     * @param evt action event passed by LWUIT
     */
    public void actionPerformed(ActionEvent evt) {
        // case: update profile command
        if(evt.getCommand() !=null && evt.getCommand() == cmdUpdateProfile){
            // The reply finds SAVE_PROFILE in onDataReceived, which tells whether it was saved.
            _operation = SAVE_PROFILE;
             _common.showProgress();
             Network.postAsync(Common._baseURL + "m_editprofile.php",
                           "name=" + InviteManager.urlEncode(txtProfileName.getText()) +
                           "&gender=" + (btnGroupSignup.getSelectedIndex()+1) +
                           "&year=" + InviteManager.urlEncode(txtProfileBorn.getText()) +
                           "&city=" + InviteManager.urlEncode(txtProfileCity.getText()) +
                           "&bio=" + InviteManager.urlEncode(txtBio.getText()), true, this);
             // case: find people button pressed
        }else if(evt.getSource() == btnFind){
           // Each press starts a new search. Any previous result list is removed only when the
           // reply arrives.
           _operation = FIND_PEOPLE;
           _common.showProgress();
           _listModel.fetchList("m_results.php?query=" + InviteManager.urlEncode(txtPersonName.getText()),
                                "uid", "name", "extra", false, this);
        }
        // case: edit profile command
        else if(evt.getCommand() != null && evt.getCommand() == cmdEditProfile){
            showEditProfile();
        }
        // case: view profile
        else if(evt.getCommand() != null && evt.getCommand() == cmdViewProfile){
            String selectedUserID = _listModel.getSelectedItemID();
            if(selectedUserID == null)
                return;
            try {
              // A selected id that is not numeric is ignored silently, and no request is sent.
              showProfilePage(Integer.parseInt(selectedUserID));
            }
            catch (NumberFormatException ex) { }            
        }
        // case: add as friend pressed
        else if(evt.getSource() == btnAddAsFriend){
           // _userID is the profile currently on screen, set by the last showProfilePage call.
           _operation = ADD_FRIEND;
           _common.showProgress();
           Network.getAsync(Common._baseURL + 
                        "m_results.php?addperson=1&targetuid=" +
                        _userID, false, this);
           _common.hideProgress();
            _common.showDialog("Approval Pending", 0);            
        }
        // case: add as friend from list
        else if(evt.getCommand() != null && evt.getCommand() == cmdAddAsFriend){
            String selectedUserID = _listModel.getSelectedItemID();
            // Nothing is selected when the list is empty or no item is focused.
            if(selectedUserID == null){
              _common.showDialog("Unable to send invitation, try again", 0);
              return;
            }
            
            _operation = ADD_FRIEND;
            _common.showProgress();
            Network.getAsync(Common._baseURL + 
                         "m_results.php?addperson=1&targetuid=" + selectedUserID,
                         false, this);
            _common.hideProgress();
            _common.showDialog("Approval Pending", 0);            
        }
        // case: back
        else if(evt.getCommand() != null && evt.getCommand().getCommandName().equals("Back")){
            _common.showPreviousScreen();
        }

    }
    
    /**
     * Find People screen as seen on client side
     */
    public void showFindPeople(){
        // create the form which has title and its content.
        frmFindPeople = new Form("Find People");
        frmFindPeople.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        frmFindPeople.addComponent(new Label("Type some name"));
        txtPersonName = new TextField();
        txtPersonName.setConstraint(TextArea.ANY);
        frmFindPeople.addComponent(txtPersonName);
        
        btnFind = new Button("Search");
        btnFind.getStyle().setAlignment(Label.CENTER);
        btnFind.getSelectedStyle().setAlignment(Label.CENTER);
        btnFind.getPressedStyle().setAlignment(Label.CENTER);
        btnFind.addActionListener(this);
        frmFindPeople.addComponent(btnFind);
        
        // blank command to handle action in the list
        frmFindPeople.addCommand(new Command(""));
        frmFindPeople.addCommand(cmdBack);
        frmFindPeople.addCommandListener(this);
        
        _common.showForm(frmFindPeople);
    }

    /**
     * Displays view/edit profile page. If userid is -1, show the logged in user's
     * profile. Otherwise, show that userID given as parameter
     * @param userid show profile of this user ID (use -1 for logged on user)
     */
    public void showProfilePage(int userid){
        String url = "m_viewprofile.php";
        // Stored before the request so that the reply can choose between the Edit command and the
        // Add as Friend button.
        _userID = userid;
        if(userid != -1)
            url = url + "?uid=" + userid;
        
        _operation = VIEW_PROFILE;
        _common.showProgress();
        // The third argument is true here, while the friend requests pass false.
        Network.getAsync(Common._baseURL + url, true, this);

    }

    /**
     * Shows the edit profile screen
     */
    public void showEditProfile(){
      txtProfileName  = new TextField();
      txtProfileCity  = new TextField();
      txtProfileBorn = new TextField();
      txtBio = new TextArea(3, 40);
      txtProfileName.setConstraint(TextArea.ANY);
      txtProfileCity.setConstraint(TextArea.ANY);
      txtProfileBorn.setConstraint(TextArea.NUMERIC);
      txtBio.setConstraint(TextArea.ANY);
      radSignupMale    = new RadioButton("Male");
      // Male is preselected so the group always has a selection, and getSelectedIndex()+1 then
      // always sends 1 or 2.
      radSignupMale.setSelected(true);
      radSignupFemale  = new RadioButton("Female");
      btnGroupSignup   = new ButtonGroup();
      btnGroupSignup.add(radSignupMale);
      btnGroupSignup.add(radSignupFemale);
      frmEditProfile = new Form("Edit Profile");
      frmEditProfile.setLayout(new BoxLayout(BoxLayout.Y_AXIS));

      frmEditProfile.addComponent(new Label("Name:"));
      frmEditProfile.addComponent(txtProfileName);
      
      frmEditProfile.addComponent(new Label("City:"));
      frmEditProfile.addComponent(txtProfileCity);
      
      frmEditProfile.addComponent(new Label("Birth Year:"));
      frmEditProfile.addComponent(txtProfileBorn);
      
      frmEditProfile.addComponent(new Label("Gender:"));
      frmEditProfile.addComponent(radSignupMale);
      frmEditProfile.addComponent(radSignupFemale);
      
      frmEditProfile.addComponent(new Label("Your Bio:"));
      frmEditProfile.addComponent(txtBio);

      // addd commands to update/back
      cmdUpdateProfile = new Command("Update");
      // The listener is registered before the commands are added, unlike the other forms.
      frmEditProfile.addCommandListener(this);
      frmEditProfile.addCommand(cmdUpdateProfile);      
      frmEditProfile.addCommand(cmdBack);
      _common.showForm(frmEditProfile);
    }    
}
