/*
 * Runs a three-step invite flow: pick a contact source, log in to it, then tick contacts from the
 * server's list and post them back as invites. One object handles both UI events in
 * actionPerformed and network replies in onDataReceived and onNetworkError. _operation records
 * which request is in flight so a reply can be routed. showInviteLogin must run before
 * fetchContacts, because it creates the text fields and sets the source fields that fetchContacts
 * reads. The contact reply fills _chkList, which the Finish command later reads.
 */
package core;

import com.sun.lwuit.Button;
import com.sun.lwuit.CheckBox;
import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import framework.Common;
import framework.Network;
import framework.NetworkListener;
import framework.XMLNode;
import framework.XMLParser;

import java.util.Vector;

public class InviteManager implements ActionListener, NetworkListener{

	Button btnGmail;
	Button btnYahoo;
	Button btnHotmail;
	Button btnFacebook;
	Button btnOrkut;
	
	TextField txtInviteEmail;
	TextField txtInvitePassword;
	Command cmdFinishInvite;
	Command cmdInviteGetMyPeople;
	Command cmdBack;
	
	/**
	 * Stays -1 until showInviteLogin sets it; it then picks both the reply element used as the
	 * contact label and the invite parameter.
	 */
	int _inviteSource = -1;
	private Command cmdAddAsFriend;
	Form _frmPeopleList;
	XMLParser _xmlParser;
	/**
	 * Checkboxes in reply order; each box's name holds that contact's iid, which Finish sends
	 * back.
	 */
	Vector _chkList;
	String _inviteSourceName = null;
	/**
	 * Holds GET_INVITE_LIST or SEND_INVITE_LIST for the request now outstanding, and -1 before any
	 * request.
	 */
	int _operation = -1;
	/**
	 * Saved when invites are posted so the confirmation can report the count once the reply
	 * arrives.
	 */
	int _inviteCount = 0;
	
	static int GET_INVITE_LIST = 1;
	static int SEND_INVITE_LIST = 2;
	
	/**
	 * Source codes start at 10, so they never equal the operation codes 1 and 2.
	 */
	static int GMAIL = 10;
	static int YAHOO = 11;
	static int HOTMAIL = 12;
	static int FACEBOOK = 13;
	static int ORKUT = 14;
	
	Common _common;
	public InviteManager (Common common) {
		_common = common;
		this.cmdBack = new Command("Back");
	}
	
	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == btnGmail) {
			showInviteLogin(GMAIL, "gmail");
		}
		else if (ae.getSource() == btnYahoo) {
			showInviteLogin(YAHOO, "yahoo");
		}
		else if (ae.getSource() == btnHotmail) {
			showInviteLogin(HOTMAIL, "hotmail");
		}
		else if (ae.getSource() == btnFacebook) {
			showInviteLogin(FACEBOOK, "facebook");
		}
		else if (ae.getSource() == btnOrkut) {
			showInviteLogin(ORKUT, "orkut");
		}
		else if (ae.getCommand() != null && ae.getCommand() == this.cmdInviteGetMyPeople) {
			fetchContacts();
		}
		else if (ae.getCommand() != null && ae.getCommand() == this.cmdFinishInvite) {
			// Joins the iids of checked boxes with commas: boxes named 7 and 9 give "7,9". The
			// value stays null when nothing is checked, which the check below relies on.
			String selectedIDs = null;
			int inviteCount = 0;
			for (int i = 0; i < _chkList.size(); i++) 
			{
				CheckBox chk = (CheckBox) _chkList.elementAt(i);
				if (chk.isSelected()) {
					selectedIDs = (selectedIDs == null ? "" : selectedIDs + ",") + chk.getName();
					inviteCount++;
				}
			}
			if (selectedIDs == null) {
				_common.showDialog("Select someone to invite", Dialog.TYPE_NONE);
				return;
			}
			String inviteParam = "invitemail=1";
			// Facebook and Orkut contacts are invited with invitesocial=1; the email sources use
			// invitemail=1.
			if (_inviteSource == FACEBOOK || _inviteSource == ORKUT) 
				inviteParam = "invitesocial=1";
				
			_operation = SEND_INVITE_LIST;
			_inviteCount = inviteCount;
			_common.showProgress();
			Network.postAsync(Common._baseURL + "m_invite.php", inviteParam + "&list=" + selectedIDs, true, this);
		}
		else if (ae.getCommand() != null && ae.getCommand().getCommandName().equals("Back")) {
			_common.showPreviousScreen();
		}
	}

	public void showInviteSources() throws Exception {
		Form frm = new Form("Invite People");
		frm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		frm.addComponent(new Label("Choose where to invite from"));
		
		btnGmail = new Button("GMail", Image.createImage("/fav_gmail.png"));
		btnYahoo = new Button("Yahoo!", Image.createImage("/fav_yahoo.png"));
		btnHotmail = new Button("Hotmail", Image.createImage("/fav_hotmail.png"));
		btnFacebook = new Button("Facebook", Image.createImage("/fav_facebook.png"));
		btnOrkut = new Button("Orkut", Image.createImage("/fav_orkut.png"));
		
		btnGmail.addActionListener(this);
		btnYahoo.addActionListener(this);
		btnHotmail.addActionListener(this);
		btnFacebook.addActionListener(this);
		btnOrkut.addActionListener(this);
		
		frm.addComponent(btnGmail);
		frm.addComponent(btnYahoo);
		frm.addComponent(btnHotmail);
		frm.addComponent(btnFacebook);
		frm.addComponent(btnOrkut);
			
		frm.addCommand(new Command(""));
		
		frm.addCommand(cmdBack);

		frm.addCommandListener(this);
		_common.showForm(frm);
	}

	public void showInviteLogin(int inviteSource, String inviteSourceName) {
		_inviteSource = inviteSource;
		_inviteSourceName = inviteSourceName;
		Form frm = new Form("Login to " + inviteSourceName);
		frm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		
		frm.addComponent(new Label("Enter your email and password to login to " + 
				inviteSourceName));
		
		txtInviteEmail = new TextField();
	    txtInvitePassword = new TextField();  
	    txtInviteEmail.setConstraint(TextArea.EMAILADDR);
	    txtInvitePassword.setConstraint(TextArea.PASSWORD);
		
	    frm.addComponent(new Label("Email:"));
		frm.addComponent(txtInviteEmail);
		
		frm.addComponent(new Label("Password:"));
		frm.addComponent(txtInvitePassword);
		
		frm.addComponent(new Label(""));
		frm.addComponent(new Label("Tubri will not store this password."));
			
		cmdInviteGetMyPeople = new Command("Get My People");
		frm.addCommand(cmdInviteGetMyPeople);
		
		frm.addCommand(cmdBack);
		
		frm.addCommandListener(this);
		_common.showForm(frm);
	}
	
	/**
	 * The email and password are percent-encoded, but the source name is sent as it is, since it
	 * comes from the fixed names in actionPerformed.
	 */
	public void fetchContacts() {
		_operation = GET_INVITE_LIST;
		_common.showProgress();
		String strPost = "email=" + urlEncode(txtInviteEmail.getText()) + 
		"&password=" + urlEncode(txtInvitePassword.getText()) + 
		"&source=" + _inviteSourceName; 
		
		Network.postAsync(Common._baseURL + "m_invite.php", strPost, true, this);
	}

	/**
	 * Percent-encodes the UTF-8 bytes and keeps only letters, digits and - _ . ~ literal, so "a
	 * b@c" becomes "a%20b%40c". A null input gives an empty string. If UTF-8 is not supported, the
	 * platform default encoding is used instead.
	 */
	static String urlEncode(String s) {
		if (s == null)
			return "";
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			bytes = s.getBytes();
		}
		String hex = "0123456789ABCDEF";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// The mask turns a signed byte into 0..255, so the UTF-8 bytes of é become %C3%A9 and
			// not a negative index.
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '_' || c == '.' || c == '~') {
				sb.append((char) c);
			} else {
				// Writes the high nibble then the low one: '@' is 0x40, giving "%40".
				sb.append('%').append(hex.charAt(c >> 4)).append(hex.charAt(c & 0x0f));
			}
		}
		return sb.toString();
	}

	public void onDataReceived(String data) {
		_common.hideProgress();
		
		// The reply body to a send is not inspected. The dialog shows, the thread waits 3 seconds,
		// then Home appears.
		if (_operation == SEND_INVITE_LIST) 
		{
			_common.showDialog("Invite sent to " + _inviteCount + " people", 3000);
			
			try {
				Thread.sleep(3000);
				_common._main.showHome();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return;
		}
		
		if (_operation == GET_INVITE_LIST) {
			// A null reply, or any reply containing <err>, is treated as a failed login and no
			// list is built.
			if (data == null || data.indexOf("<err>") != -1) {
				_common.showDialog("Unable to fetch contacts, try again", Dialog.TYPE_NONE);
				return;
			}
			
			XMLParser p;
			XMLNode node;
			
			String elemName = null;
			String src_email = null;
			String src_iid = null;
	
			CheckBox chkNode;
			
			if (_inviteSource == FACEBOOK || _inviteSource == ORKUT) {
				elemName = "name";
			}
			else {
				elemName = "email";
			}
			
			p = XMLParser.parse(data);
			_xmlParser = p;
			_chkList = new Vector();
			_common.debug(p._nodes.size() + " nodes available");
			
			_frmPeopleList = new Form();
			_frmPeopleList.setTitle("Choose People to Invite");
			_frmPeopleList.setScrollable(true);
			_frmPeopleList.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
	
			// Walks the reply as a flat list of nodes and pairs an iid with a label whenever both
			// have been seen, in either order, then clears both. Nodes iid=5, email=a@x, iid=6,
			// email=b@x give two boxes. Tags matching neither are ignored, and a second iid before
			// its label replaces the first.
			for (int i = 0; i < _xmlParser._nodes.size(); i++) {
				node = (XMLNode) _xmlParser._nodes.elementAt(i);
				if (node.getTag().trim().equals("iid")) {
					src_iid = node.getValue();
				}
				else{
					if (node.getTag().trim().equals(elemName)) {
						src_email = node.getValue();
					}
				}
				
				if (src_iid != null && src_email != null) 
				{
					chkNode = new CheckBox(src_email);
					chkNode.setName(src_iid);
					
					// Every contact starts checked, so Finish invites everyone unless boxes are
					// cleared.
					chkNode.setSelected(true);
					_frmPeopleList.addComponent(chkNode);
					_chkList.addElement(chkNode);
					
					src_iid = null;
					src_email = null;
				}
			}
			cmdFinishInvite = new Command("Finish");
			_frmPeopleList.addCommand(cmdFinishInvite);
			_frmPeopleList.addCommand(cmdBack);
	
			_frmPeopleList.addCommandListener(this);
			_common.showForm(_frmPeopleList);
			
			return;
		}
		
		
	}

	/**
	 * Handles a failed request the same way whichever operation was in flight; _operation is left
	 * unchanged.
	 */
	public void onNetworkError(String error) {
		_common.hideProgress();
		_common.showDialog("Network error", Dialog.TYPE_NONE);
	}
}
