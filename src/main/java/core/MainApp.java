/*
 * Starts the application and runs the home screen. startApp loads the theme, shows a splash, then
 * creates Common and the feature managers, each of which is given that same Common. With stored
 * credentials it shows Home and logs in; without them it shows the join form. Home is a grid of
 * nine icon buttons, and actionPerformed sends each press to a manager. Photo capture uses an
 * lcdui Canvas with an MMAPI player: the snapshot goes to an upload form, is posted, and its reply
 * comes back through onDataReceived.
 */
package core;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.Font;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.GridLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.Resources;

import framework.Common;
import framework.Network;
import framework.NetworkListener;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.midlet.MIDlet;

public class MainApp implements ActionListener, CommandListener, NetworkListener  {
	public Form frmHome;
	public Form frmMyGroups;
	public Form frmViewer;
	MIDlet midlet;
	
	TextArea txtFeedback;
	TextArea wText;
	
	public Command cmdSubmit;
	public Command cmdExit;
	public Command cmdOpen;
	public Command cmdBack;
	public Command cmdDoShare;
	
	private TextField txtDialogInput;
	
	Button btnActivities;
	Button btnMyGroups;
	Button btnMyPhotos;
	Button btnMyProfile;
	Button btnFindPeople;
	Button btnChat;
	Button btnTakePhoto;
	Button btnInvite;

	Button btnHelp;
	
	/**
	 * Set by startApp; getInstance returns null before that.
	 */
	private static MainApp instance;

	public AuthManager 	_authManager;
	public ChatManager 	_chatManager;
	public InviteManager _inviteManager;
	public PhotoManager _photoManager;
	public ProfileManager _profileManager;
	public SocialManager _socialManager;
	public HelpManager _helpManager;
	
	public Common _common;
	
	/**
	 * -1 until an upload starts; UPLOAD_PHOTO is the only operation code here.
	 */
	int _operation = -1;
	static int UPLOAD_PHOTO = 1;
	
	/**
	 * Only the upload reply is handled. A null reply means failure, and any other reply counts as
	 * success, followed by a 3-second wait and a return to Home.
	 */
	public void onDataReceived(String data) {
		_common.hideProgress();
		if (_operation == UPLOAD_PHOTO) 
		{
			if (data == null) {
				_common.showDialog("Unable to upload the photo, try again", Dialog.TYPE_NONE);
				return;
			}
			
			_common.showDialog("Photo uploaded", Dialog.TYPE_NONE);
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) { }
			showHome();
		}
	}

	public void onNetworkError(String error) {
		_common.hideProgress();
		_common.showDialog("Network error", Dialog.TYPE_NONE);
	}

	static MainApp getInstance(){
		return instance;
	}

	/**
	 * Shows the logo centred on a coloured background, or "Loading..." if the image cannot load,
	 * then blocks 2 seconds so startApp continues only afterwards.
	 */
	private void showSplash()
	{
		Form f = new Form();
		f.setTitle("");
		f.setLayout(new BorderLayout());
		f.getStyle().setBgColor (0x8fdffb);
		
		try {
			Image logo = Image.createImage("/tubri4-logo.png");
			Label lblLogo = new Label(logo);
			lblLogo.setAlignment(Component.CENTER);
			f.addComponent(BorderLayout.CENTER, lblLogo);
		} catch (IOException e1) {
			e1.printStackTrace();
			Label lblLoading = new Label("Loading...");
			lblLoading.setAlignment(Component.CENTER);
			f.addComponent(BorderLayout.CENTER, lblLoading);		
		}
		
		f.show();
		
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
		}
	}

	/**
	 * Order matters: the theme is set before any form so the splash is styled, and Common is
	 * created before the managers because each constructor receives it.
	 */
	public void startApp(MIDlet mid)
	{
		instance = this;
		midlet = mid;
			
		try
		{
			Resources r = Resources.open("/tubri4.res");
			UIManager.getInstance().setThemeProps(r.getTheme("abc"));
										
			showSplash();
			_common = new Common(this);
			_authManager = new AuthManager(_common);
			_chatManager = new ChatManager(_common);
			_inviteManager = new InviteManager(_common);
			_photoManager = new PhotoManager(_common);
			_profileManager = new ProfileManager(_common);
			_socialManager = new SocialManager(_common);
			_helpManager = new HelpManager(_common);
			
			_authManager.readLoginData();
			if (_authManager.isAuthDataAvailable()) 
			{
				// Home shows before the login is sent: a fast reply shows it again with the
				// new-version notice, which a Home shown after it would cover.
				prepareHome();
				_common.showForm(frmHome);
				// Any result other than Common.SUCCESS replaces Home with the login form.
				int loginResult = _authManager.doLogin();
				if (loginResult != Common.SUCCESS) 
				{
					_authManager.showLoginForm();
				}
			}
			else
			{
				_authManager.showJoinForm();
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			if (_common == null)
				_common = new Common(this);
			_common.showDialog("Some unexpected error happened, try again", Dialog.TYPE_NONE);
		}
		
	}

	public void setOrigin(String origin) {
		// Stored in a static field of Common, so every holder of Common sees the same value.
		Common.origin = origin;
	}

	public void showHome() {
		prepareHome();
		_common.showForm(frmHome);
		// The notice shows once, then is cleared so later returns to Home skip it.
		if (Common.newVersion != null) {
			_common.showDialog("A new version (" + Common.newVersion + 
					") is available at www.photoshare.example", Dialog.TYPE_NONE);
			Common.newVersion = null;
		}
	}
	
	/**
	 * Shares two Style objects across all nine buttons: small plain text without a border when
	 * unselected, and bold with an etched border when selected, with text under the icon. It needs
	 * the buttons that prepareHome creates.
	 */
	private void setHomeStyle() {
		Style s = new Style();
		s.setBorder(null);
		s.setBgTransparency(0);
		s.setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		
		Style selStyle = new Style();
		selStyle.setBorder(Border.createEtchedLowered());
		selStyle.setBgTransparency(0);
		selStyle.setFont(Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
		
		
		btnMyGroups.setUnselectedStyle(s);
		btnMyGroups.setSelectedStyle(selStyle);
		btnMyGroups.setAlignment(Component.CENTER);
		btnMyGroups.setTextPosition(BoxLayout.Y_AXIS);

		btnActivities.setUnselectedStyle(s);
		btnActivities.setSelectedStyle(selStyle);
		btnActivities.setAlignment(Component.CENTER);
		btnActivities.setTextPosition(BoxLayout.Y_AXIS);

		btnMyPhotos.setUnselectedStyle(s);
		btnMyPhotos.setSelectedStyle(selStyle);
		btnMyPhotos.setAlignment(Component.CENTER);
		btnMyPhotos.setTextPosition(BoxLayout.Y_AXIS);

		btnTakePhoto.setUnselectedStyle(s);
		btnTakePhoto.setSelectedStyle(selStyle);
		btnTakePhoto.setAlignment(Component.CENTER);
		btnTakePhoto.setTextPosition(BoxLayout.Y_AXIS);

		btnFindPeople.setUnselectedStyle(s);
		btnFindPeople.setSelectedStyle(selStyle);
		btnFindPeople.setAlignment(Component.CENTER);
		btnFindPeople.setTextPosition(BoxLayout.Y_AXIS);

		btnChat.setUnselectedStyle(s);
		btnChat.setSelectedStyle(selStyle);
		btnChat.setAlignment(Component.CENTER);
		btnChat.setTextPosition(BoxLayout.Y_AXIS);

		btnMyProfile.setUnselectedStyle(s);
		btnMyProfile.setSelectedStyle(selStyle);
		btnMyProfile.setAlignment(Component.CENTER);
		btnMyProfile.setTextPosition(BoxLayout.Y_AXIS);

		btnInvite.setUnselectedStyle(s);
		btnInvite.setSelectedStyle(selStyle);
		btnInvite.setAlignment(Component.CENTER);
		btnInvite.setTextPosition(BoxLayout.Y_AXIS);
		
		btnHelp.setUnselectedStyle(s);
		btnHelp.setSelectedStyle(selStyle);
		btnHelp.setAlignment(Component.CENTER);
		btnHelp.setTextPosition(BoxLayout.Y_AXIS);
	}
	
	private void prepareHome() {

		// Builds Home only once; later calls reuse the cached form and its buttons.
		if (frmHome != null) {
			return;
		}
		frmHome = new Form();
		frmHome.setTitle("Tubri");
		
		try {
			btnActivities = new Button("Activities", Image.createImage("/activities.png"));
			btnMyGroups = new Button("My Labels", Image.createImage("/mygroups.png"));
			btnMyPhotos = new Button("My Photos", Image.createImage("/photos.png"));
			btnTakePhoto = new Button("Take Photo", Image.createImage("/takephoto.png"));
			btnFindPeople = new Button("Find People", Image.createImage("/people.png"));
			btnChat = new Button("Chat", Image.createImage("/chat.png"));
			btnMyProfile = new Button("My Profile", Image.createImage("/profile.png"));
			btnInvite = new Button("Invite People", Image.createImage("/invite.png"));
			btnHelp = new Button("Help", Image.createImage("/help.png"));
		}
		catch (Exception e) {
			// frmHome is already assigned by this point, so later calls return that form without
			// trying to load the icons again.
			_common.showDialog("Unable to start. Restart/reinstall the app.", Dialog.TYPE_NONE);
			return;
		}
				
		setHomeStyle();
		btnActivities.addActionListener(this);
		btnMyPhotos.addActionListener(this); 
		btnMyGroups.addActionListener(this);
		btnTakePhoto.addActionListener(this);
		btnFindPeople.addActionListener(this);
		btnChat.addActionListener(this);
		btnMyProfile.addActionListener(this);
		btnInvite.addActionListener(this);
		btnHelp.addActionListener(this);
		
		frmHome.addComponent(btnActivities);
		frmHome.addComponent(btnMyGroups);
		frmHome.addComponent(btnMyPhotos);
		
		frmHome.addComponent(btnTakePhoto);
		frmHome.addComponent(btnFindPeople);

		frmHome.addComponent(btnChat);

		frmHome.addComponent(btnMyProfile);
		frmHome.addComponent(btnInvite);

		frmHome.addComponent(btnHelp);
		

		int width = btnActivities.getPreferredW();
		int displayWidth = Display.getInstance().getDisplayWidth();
		
		// Columns come from the first button's preferred width plus 20: a 60-pixel button on a
		// 240-pixel display gives 240/80 = 3 columns.
		int colWidth = width + 20;
		int colCount = displayWidth/(colWidth);
		// a screen narrower than one button still gets a single column
		if (colCount < 1)
			colCount = 1;
		// Integer division of the nine buttons by the column count: 3 columns give 3 rows, and 2
		// columns give 4.
		int rowCount = 9 / colCount;
		
		_common.debug("Setting layout to " + rowCount + ", " + colCount);
		frmHome.setLayout(new GridLayout(rowCount, colCount));		
		
		frmHome.addCommand(new Command(""));		
		cmdExit = new Command("Exit");
		frmHome.addCommand(cmdExit);		
		frmHome.addCommandListener(this);
	} 
	
	/** Listen and handle events.  **/
	public void actionPerformed(ActionEvent ae) {
		if (ae.getCommand() != null && ae.getCommand() == this.cmdExit) {
			// Sets the chat stop flag before the MIDlet is destroyed.
			_chatManager._stopChat = true;
			midlet.notifyDestroyed();
		}
		else if (ae.getSource() == btnFindPeople) {
			_profileManager.showFindPeople();
		}
		else if (ae.getSource() == btnChat) {
			_chatManager.showOnlineList();
		}
		else if (ae.getSource() == btnMyProfile) {
			_profileManager.showProfilePage(-1);
		}
		else if (ae.getSource() == btnHelp) {
			_helpManager.showHelp();
		}		
		else if (ae.getSource() == btnInvite) {
			try {
				_inviteManager.showInviteSources();
			}
			catch (Exception e) {
				_common.showDialog("Some error, try again", Dialog.TYPE_NONE);
			}
		}
		else if (ae.getSource() == btnTakePhoto) {
			showCaptureForm();
		}
		else if (ae.getSource() == btnMyGroups) {
			_socialManager.showMyLabels();
		}
		else if (ae.getSource() == btnActivities) {
			_socialManager.showActivities();
		}
		else if (ae.getSource() == btnMyPhotos) {
			_photoManager.showMyPhotoAlbums();
	    }
		else if (ae.getCommand() != null && ae.getCommand().getCommandName().equals("Upload")) {
		    _operation = UPLOAD_PHOTO;
		    _common.showProgress();
		    // Posts the bytes kept from the most recent Capture.
		    Network.postAsync(Common._baseURL + "m_uploadphoto.php", _recentCapture, true, this);
	    }
		else if (ae.getCommand() != null && ae.getCommand().getCommandName().equals("Cancel")) {
			showHome();
		}
	}

	/**
	 * Created in showCaptureForm and used and closed in commandAction; _recentCapture holds the
	 * snapshot between Capture and Upload.
	 */
	Player mPlayer;
	VideoControl mVideoControl;
	byte[] _recentCapture = null;

	/**
	 * Receives lcdui commands from the camera canvas, matched by label. Capture takes a snapshot
	 * in the default format (null), closes the player, and shows an upload form whose Upload and
	 * Cancel commands come back to actionPerformed. Back closes the player and returns to the
	 * previous screen.
	 */
	public void commandAction(javax.microedition.lcdui.Command c, Displayable d) {
		if (c.getLabel().equals("Capture")) {
			try {
				_recentCapture = mVideoControl.getSnapshot(null);
				mPlayer.close();
				Form f = new Form();
				f.setTitle("Upload Photo");
				f.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
				f.addComponent(new Label("Upload photo to Tubri"));
				
				f.addCommand(new Command("Upload"));
				f.addCommand(new Command("Cancel"));
				
				f.addCommandListener(this);
				_common.showForm(f);

			}
			catch (Exception e) {
				_common.showDialog("Error in taking the photo, try again", Dialog.TYPE_NONE);
			}
			
		}
		else if (c.getLabel().equals("Back")) {
			mPlayer.close();
			_common.showPreviousScreen();
		}
	}
	
	private void showCaptureForm() {

		Canvas mVideoCanvas;

		try {
			// If the property is missing, equals is called on null and throws
			// NullPointerException, which the generic catch turns into the same camera message.
			if (System.getProperty("supports.video.capture").equals("false")) {
				_common.showDialog("Sorry, your phone is not allowing Tubri to use camera!", Dialog.TYPE_NONE);
				return;
			}
			mPlayer = Manager.createPlayer("capture://video");
			// The player must be realized before getControl can return its VideoControl.
			mPlayer.realize();
			mVideoControl = (VideoControl) mPlayer.getControl("VideoControl");
			mVideoCanvas = new VideoCanvas(mVideoControl);
			mVideoCanvas.addCommand(new javax.microedition.lcdui.Command("Capture", javax.microedition.lcdui.Command.OK, 1));
			mVideoCanvas.addCommand(new javax.microedition.lcdui.Command("Back", javax.microedition.lcdui.Command.BACK, 2));
			
			mVideoCanvas.setCommandListener(this);
			javax.microedition.lcdui.Display.getDisplay(midlet).setCurrent(mVideoCanvas);
			// Starts the preview only after the canvas is made current through the lcdui Display.
			mPlayer.start();
		} catch(IOException ioe) {
		} catch (Exception e) {
			_common.showDialog("Sorry, your phone is not allowing Tubri to use camera!", Dialog.TYPE_NONE);
		}
	}

	public void pauseApp()
	{

	}
	public void destroyApp(boolean unconditional)
	{
		// Checks for null in case destroyApp arrives before startApp has created the chat manager.
		if (_chatManager != null)
			_chatManager._stopChat = true;

	}
	
}
