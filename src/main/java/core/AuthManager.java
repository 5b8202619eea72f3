/*
 * Handles login and signup: it builds the login and signup forms, posts credentials to m_auth.php
 * through Network.postAsync and handles the reply in onDataReceived. Each request sets _operation
 * first, because that one callback uses it to tell a login reply from a signup reply or from the
 * automatic login that follows a successful signup (SIGNUP2). Saved credentials sit in one
 * record-store record, read by readLoginData and rewritten after a login with changed credentials.
 * A successful login starts the chat polling service and then shows the home screen.
 */
package core;

import com.sun.lwuit.Button;
import com.sun.lwuit.ButtonGroup;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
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

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class AuthManager implements ActionListener, NetworkListener {

    /* The Login and Signup Screens */
    TextField txtSignupEmail;
    TextField txtSignupPassword;
    TextField txtSignupName;
    TextField txtSignupYear;
    RadioButton radSignupMale;
    RadioButton radSignupFemale;
    ButtonGroup btnGroupSignup;
    TextField txtEmail;
    TextField txtPassword;
    Form frmLogin;
    Form frmJoin;
    Button btnSignup;
    /**
     * Last saved credentials. readLoginData fills them, and they prefill the login form and are
     * used by the no-argument doLogin.
     */
    String _emailID = "";
    String _password = "";
    /**
     * Credentials sent by the login in flight. They are compared with _emailID/_password on
     * success to decide whether the record store must be rewritten.
     */
    String _newEmail = "";
    String _newPass = "";
    CheckBox _chkRemember = null;
    boolean _loggedIn = false;
    /**
     * Set only when readLoginData found a record holding a backtick separator.
     */
    boolean _authSet = false;

    public Command cmdLogin;
    public Command cmdBack;
    public Command cmdExit;

    /**
     * Selects which branch of onDataReceived handles the next reply. It is -1 until the first
     * request, and a reply arriving while it is -1 only hides the progress indicator.
     */
    int _operation = -1;
    public final static int LOGIN = 1;
    public final static int SIGNUP = 2;
    public final static int SIGNUP2 = 3;

    XMLParser _xmlParser;

    Common _common = null;

    /**
     * cmdBack is labelled "Login" and takes the user from the signup form back to the login form.
     * actionPerformed recognises it by that name.
     */
    public AuthManager(Common common) {
        this._common = common;
        cmdBack = new Command("Login");
    }

    public boolean isAuthDataAvailable() {
        return _authSet;
    }

    public boolean isAuthenticated() {
        return _loggedIn;
    }

    public void readLoginData() {
        RecordStore _tubriRS = null;
        try {
            _tubriRS = RecordStore.openRecordStore("tubri", true);
            if (_tubriRS != null) {

                /* Read all the records of the database */
                for (RecordEnumeration re = _tubriRS.enumerateRecords(null, null, false); re.hasNextElement(); ) {
                    byte b[] = re.nextRecord();
                    String recordString = new String(b);
                    int index = recordString.indexOf("`");
                    if (index == -1) {
                        continue;
                    }
                    this._emailID = recordString.substring(0, index);
                    this._password = recordString.substring(index + 1,
                            recordString.length());
                    _authSet = true;
                    break;
                }
            }
        } catch (Exception e) {
        }
        // The store is closed in its own try block, so a failure while reading still reaches the
        // close attempt.
        try {
            _tubriRS.closeRecordStore();
        } catch (Exception e) {
        }
    }

    private void openHomeWindow() {
        this._common._main._chatManager.startChatService();
        this._common._main.showHome();
    }

    /**
     * Always hides the progress indicator first. For SIGNUP2, any reply containing <msg> counts as
     * success. For LOGIN, any non-null reply without <err> counts as success. In both cases a
     * "ver" tag that differs from Common._appVersion after trimming is copied to Common.newVersion
     * before the home screen opens.
     */
    public void onDataReceived(String data) {

        _common.hideProgress();
        if (_operation == LOGIN || _operation == SIGNUP2) {

            // A failed automatic login after signup shows the login form without an error dialog.
            if (_operation == SIGNUP2 && (data == null || data.indexOf("<msg>") == -1)) {
                showLoginForm(); // Login failed, display the login-form again.
            } else if (_operation == SIGNUP2 && data.indexOf("<msg>") != -1) {
                this._loggedIn = true;
                String version = null;
                _xmlParser = XMLParser.parse(data);

                /* Do version checking */
                version = _xmlParser.getTagValue("ver");
                if (version != null && !version.trim().equals(Common._appVersion)) {
                    Common.newVersion = version;
                }

                /* Login successful, now start the Home Screen */
                this.openHomeWindow();
            } else if (_operation == LOGIN) {
                if (data == null || data.indexOf("<err>") != -1) {
                    _common.showDialog("Login failed, try again", 0);
                } else {
                    this._loggedIn = true;

                    String version = null;
                    _xmlParser = XMLParser.parse(data);

                    /* Do version checking */
                    version = _xmlParser.getTagValue("ver");
                    if (version != null && !version.trim().equals(Common._appVersion)) {
                        Common.newVersion = version;
                    }

                    /* Users have entered a new Email id or Password, update it in the database */
                    if (!_newEmail.equals(_emailID) || !_newPass.equals(_password)) {
                        try {
                            RecordStore _tubriRS = RecordStore.openRecordStore("tubri", true);
                            String record = _newEmail + "`" + this._newPass;
                            RecordEnumeration re = _tubriRS.enumerateRecords(null, null, false);
                            if (re.hasNextElement())
                                _tubriRS.setRecord(re.nextRecordId(), record.getBytes(), 0, record.getBytes().length);
                            else
                                _tubriRS.addRecord(record.getBytes(), 0, record.getBytes().length);
                            _tubriRS.closeRecordStore();
                            // The in-memory copies are updated only when the write succeeded.
                            // After an exception they still differ from _newEmail/_newPass, so the
                            // next successful login tries the write again.
                            _emailID = _newEmail;
                            _password = _newPass;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    /* Login successful, now start the Home Screen */
                    this.openHomeWindow();
                }
            }

        } else if (_operation == SIGNUP) {
            // A null reply shows Common._nokiaError when one was recorded, otherwise a generic
            // message.
            if (data == null) {
                String errMsg = "Unable to signup currently, try again";
                if (Common._nokiaError != null) {
                    errMsg = Common._nokiaError;
                }
                this._common.showDialog(errMsg, 0);
            } else {
                _xmlParser = XMLParser.parse(data);
                String err = _xmlParser.getTagValue("err");
                if (err != null) {
                    this._common.showDialog(err, 0);
                } else {
                    // A <msg> reply means the account was created. The entered credentials are
                    // then sent as a login under SIGNUP2, and that path keeps them in memory only,
                    // without writing them to the record store.
                    String msg = _xmlParser.getTagValue("msg");
                    if (msg != null) {
                        String emailID = this.txtSignupEmail.getText();
                        String password = this.txtSignupPassword.getText();
                        _emailID = emailID;
                        _password = password;
                        _operation = SIGNUP2;
                        _common.showProgress();
                        this.doLogin(emailID, password);
                    } else {
                        String errMsg = "Unexpected problem happened, try again later";
                        if (Common._nokiaError != null) {
                            errMsg = Common._nokiaError;
                        }
                        this._common.showDialog(errMsg, 0);
                    }
                }
            }
        }
    }

    public void onNetworkError(String error) {
        _common.hideProgress();
        this._common.showDialog("Network error", 0);
    }

    /**
     * Handle key press
     * @param evt The event of the command or button selected by the user.
     */
    public void actionPerformed(ActionEvent evt) {

        // Commands are matched by identity for Login and Exit but by label for Signup and Login.
        // cmdLogin is tested first, so the "Login" label check only catches cmdBack on the signup
        // form.
        if (evt.getCommand() != null) {
            if (evt.getCommand() == this.cmdLogin) {
                this._operation = LOGIN;
                _common.showProgress();
                this.doLogin(this.txtEmail.getText(), this.txtPassword.getText());
            } else if (evt.getCommand() == this.cmdExit) {
                // Setting _stopChat ends the startChatService polling loop at its next check
                // before the MIDlet is destroyed.
                this._common._main._chatManager._stopChat = true;
                this._common._main.midlet.notifyDestroyed();
            } else if (evt.getCommand().getCommandName().equals("Signup")) {
                String emailID = this.txtSignupEmail.getText();
                String password = this.txtSignupPassword.getText();
                String name = InviteManager.urlEncode(this.txtSignupName.getText());

                // _nokiaError is cleared before the request so that onDataReceived can't show a
                // message left over from an earlier one.
                Common._logNokiaError = true; // Report any Nokia errors
                Common._nokiaError = null;
                this._operation = SIGNUP;
                _common.showProgress();
                // The gender value is the selected radio index plus one: Male (index 0) sends 1
                // and Female sends 2. The parameter for "origin" is Common.origin joined directly
                // to the app version.
                Network.postAsync(Common._baseURL + "m_auth.php",
                        "dosignup=1&name=" + name + "&email="
                        + InviteManager.urlEncode(this.txtSignupEmail.getText()) + "&gender="
                        + (this.btnGroupSignup.getSelectedIndex() + 1) + "&year="
                        + InviteManager.urlEncode(this.txtSignupYear.getText()) + "&password="
                        + InviteManager.urlEncode(this.txtSignupPassword.getText()) + "&origin=" + Common.origin + Common._appVersion, true, this);
                Common._logNokiaError = false;
            } else if (evt.getCommand().getCommandName().equals("Login")) {
                // Back to login Form
                this._common.showPreviousScreen();
            }
        } else if (evt.getSource() == this.btnSignup) {
            // The Signup button on the login form raises an event with no command, so it is told
            // apart by its source.
            this.showJoinForm();
        }
    }

    /**
     * Shows the signup form
     */
    public void showJoinForm() {
        prepareJoinForm();
        _common.showForm(frmJoin);
    }

    /**
     * Builds the form only once, so the field values survive between visits. The radio buttons are
     * added to the group in Male-then-Female order, which fixes the gender codes sent on signup.
     */
    private void prepareJoinForm() {
        if (frmJoin != null) {
            return;
        }
        frmJoin = new Form();
        frmJoin.setTitle("Join Tubri");
        frmJoin.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        frmJoin.addComponent(new Label("Email Address:"));
        this.txtSignupEmail = new TextField();
        this.txtSignupEmail.setConstraint(TextArea.EMAILADDR);
        frmJoin.addComponent(txtSignupEmail);

        frmJoin.addComponent(new Label("Password:"));
        txtSignupPassword = new TextField();
        txtSignupPassword.setConstraint(TextField.PASSWORD);
        frmJoin.addComponent(txtSignupPassword);

        frmJoin.addComponent(new Label("Your Name:"));
        this.txtSignupName = new TextField();
        frmJoin.addComponent(txtSignupName);
        this.txtSignupName.setConstraint(TextArea.ANY);

        frmJoin.addComponent(new Label("Birth Year:"));
        txtSignupYear = new TextField();
        txtSignupYear.setConstraint(TextArea.NUMERIC);
        frmJoin.addComponent(txtSignupYear);

        frmJoin.addComponent(new Label("Gender"));
        radSignupMale = new RadioButton("Male");
        radSignupMale.setSelected(true);
        radSignupFemale = new RadioButton("Female");
        btnGroupSignup = new ButtonGroup();
        btnGroupSignup.add(radSignupMale);
        btnGroupSignup.add(radSignupFemale);
        frmJoin.addComponent(radSignupMale);
        frmJoin.addComponent(radSignupFemale);

        frmJoin.addCommand(new Command("Signup"));
        frmJoin.addCommand(this.cmdBack);
        frmJoin.addCommandListener(this);
    }

    /**
     * Logs in again with the stored credentials, e.g. after readLoginData has reported auth data
     * as available.
     */
    public int doLogin() {
        _operation = LOGIN;
        return doLogin(_emailID, _password);
    }

    /**
     * Returns Common.SUCCESS on every path, so callers learn the outcome only through
     * onDataReceived or onNetworkError.
     */
    private int doLogin(String emailID, String password) {
        try {
            this._newEmail = emailID;
            this._newPass = password;
            Network.postAsync(Common._baseURL + "m_auth.php",
                    "email=" + InviteManager.urlEncode(emailID) + "&pass=" + InviteManager.urlEncode(password) + "&dologin=1&origin=" + Common.origin + Common._appVersion, true, this);
            return Common.SUCCESS;
        } catch (Exception e) {
        }
        return Common.SUCCESS;
    }

    /**
     * Build and show the Login Form
     */
    public void showLoginForm() {
        prepareLoginForm();
        //Display our form
        _common.showForm(this.frmLogin);
    }

    /**
     * Builds the form only once. The fields are prefilled from _emailID/_password when it is
     * built, so readLoginData must run before the first show for saved credentials to appear.
     * cmdLogin and cmdExit are created only here.
     */
    private void prepareLoginForm() {
        if (this.frmLogin != null) {
            return;
        }

        this.frmLogin = new Form();
        this.frmLogin.setTitle("Login");
        this.frmLogin.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
        this.txtEmail = new TextField(this._emailID);
        this.txtPassword = new TextField(this._password);
        this.txtPassword.setRows(1);
        this.txtPassword.setConstraint(TextField.PASSWORD);
        this.txtEmail.setConstraint(TextArea.EMAILADDR);

        this.frmLogin.addComponent(new Label("Email:"));
        this.frmLogin.addComponent(this.txtEmail);
        this.frmLogin.addComponent(new Label("Password:"));
        this.frmLogin.addComponent(this.txtPassword);

        this.frmLogin.addComponent(new Label(""));
        Container cntNewUser = new Container(new FlowLayout());
        cntNewUser.addComponent(new Label("New User?"));
        this.btnSignup = new Button("Signup");
        this.btnSignup.addActionListener(this);
        cntNewUser.addComponent(this.btnSignup);
        this.frmLogin.addComponent(cntNewUser);

        /* Set the commands to be displayed */
        this.cmdLogin = new Command("Login");
        this.cmdExit = new Command("Exit");
        this.frmLogin.addCommand(this.cmdLogin);
        this.frmLogin.addCommand(this.cmdExit);
        this.frmLogin.addCommandListener(this);
    }
}
