/*
 * Shows the user's photo list and a single photo opened from it. showMyPhotoAlbums starts the
 * fetch with this object as listener, and onDataReceived builds the list form. The Open and Back
 * commands on that form are handled in actionPerformed, with Open loading the photo on a new
 * thread.
 */
package core;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;

import framework.Common;
import framework.Network;
import framework.NetworkListener;

/**
 * Drives the My Photos screens: the list of the user's uploaded photos, and one photo opened
 * from it.
 */
public class PhotoManager implements ActionListener, NetworkListener {

	Common _common;
	ListModel _listModel;
	Form _frmMyPhotos;
	Command cmdOpen, cmdBack;

	public PhotoManager(Common common) {
		_common = common;
		_listModel = new ListModel(common);
		cmdOpen = new Command("Open");
		cmdBack = new Command("Back");
	}

	/**
	 * Shows the list of the user's photos
	 */
	public void showMyPhotoAlbums() {
		_common.showProgress();
		_listModel.fetchList("m_photos.php", "pid", "name", "tstamp", false, this);
	}

	public void onDataReceived(String data) {
		_common.hideProgress();
		_listModel.buildList(data, "pid", "name", "tstamp", false);
		// getList is null when buildList met an error reply, since fetchList had cleared it.
		if (_listModel.getList() == null) {
			_common.showDialog("Unable to show the list, try again", 0);
			return;
		}
		_frmMyPhotos = new Form("My Photos");
		_frmMyPhotos.setLayout(new BorderLayout());
		if (_listModel.getList().size() == 0)
			_frmMyPhotos.addComponent(BorderLayout.NORTH, new Label("No photos yet"));
		else
			_frmMyPhotos.addComponent(BorderLayout.NORTH, _listModel.getList());
		_frmMyPhotos.addCommand(cmdOpen);
		_frmMyPhotos.addCommand(cmdBack);
		_frmMyPhotos.addCommandListener(this);
		_common.showForm(_frmMyPhotos);
	}

	public void onNetworkError(String error) {
		_common.hideProgress();
		_common.showDialog("Network error", 0);
	}

	public void actionPerformed(ActionEvent evt) {
		// Commands are told apart by identity, so the photo form reuses the same cmdBack object.
		if (evt.getCommand() != null && evt.getCommand() == cmdOpen) {
			final String pid = _listModel.getSelectedItemID();
			if (pid == null)
				return;
			// The list form is pushed so that Back on the photo form returns to it through
			// showPreviousScreen.
			_common.backStack.push(_frmMyPhotos);
			_common.showProgress();
			new Thread() {
				public void run() {
					// The download runs off the calling thread; a null image gives a text label
					// instead of failing.
					Image img = Network.getImage(Common._baseURL + "m_photos.php?pid=" + pid);
					_common.hideProgress();
					Form frm = new Form("Photo");
					frm.setLayout(new BorderLayout());
					frm.addComponent(BorderLayout.CENTER, img == null ? new Label("Photo not loaded") : new Label(img));
					frm.addCommand(cmdBack);
					frm.addCommandListener(PhotoManager.this);
					_common.showForm(frm);
				}
			}.start();
		}
		else if (evt.getCommand() != null && evt.getCommand() == cmdBack) {
			_common.showPreviousScreen();
		}
	}
}
