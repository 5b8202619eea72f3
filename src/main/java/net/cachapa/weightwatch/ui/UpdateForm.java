/*
 * Checks whether the remote application descriptor names a different version than the running one
 * and offers to open it. show() resets the labels, hides the update command and starts an HTTP
 * fetch through the connector. The connector reports back through actionPerformed with itself as
 * source. That result is parsed for version and jar size, and the labels are filled in. The update
 * command only returns once a differing version is found. Choosing it asks for confirmation and
 * then hands the descriptor URL to the platform.
 */
package net.cachapa.weightwatch.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.UIManager;

import net.cachapa.weightwatch.util.HttpConnector;
import net.cachapa.weightwatch.util.StringTokenizer;

/**
 * UpdateForm checks whether a newer version of the application is available
 * and offers to download it.
 */
public class UpdateForm
extends Form
implements ActionListener {
	public Application application;
	
	private Command updateCommand, backCommand;
	private Label statusLabel, latestVersionLabel, sizeLabel;
	private HttpConnector updateConnector;

	/**
	 * latestVersion starts equal to the running version, so a descriptor without a MIDlet-Version
	 * line reads as no update.
	 */
	private String currentVersion, latestVersion, size;

	public UpdateForm(final Application application) {
		this.application = application;

		setTitle("update_title");
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));

		// The running version comes from the MIDlet's own MIDlet-Version attribute.
		currentVersion = application.getAppProperty("MIDlet-Version");
		latestVersion = currentVersion;
		
		updateConnector = new HttpConnector("http://downloads.example/app/WeightWatch.jad");
		updateConnector.setActionListener(this);
		
		// Current version
		UIManager uim = UIManager.getInstance();
		addComponent(new Label(uim.localize("update_current", "update_current") + " v" + currentVersion));
		
		statusLabel = new Label("");
		addComponent(statusLabel);
		
		latestVersionLabel = new Label("");
		addComponent(latestVersionLabel);
		
		sizeLabel = new Label("");
		addComponent(sizeLabel);
		
		// Commands
		updateCommand = new Command("update", 1);
		backCommand = new Command("back", 2);
		addCommand(updateCommand);
		addCommand(backCommand);
		setBackCommand(backCommand);
		setCommandListener(this);
	}

	public void show() {
		UIManager uim = UIManager.getInstance();
		
		// Show the updating message
		statusLabel.setText("(" + uim.localize("update_checking", "update_checking") + ")");
		latestVersionLabel.setText(" ");
		sizeLabel.setText(" ");
		// Hidden during each check and added back only when a different version is found.
		removeCommand(updateCommand);
		
		super.show();
		// The fetched result comes back through actionPerformed with updateConnector as the
		// source.
		updateConnector.get();
	}

	public void actionPerformed(ActionEvent evt) {
		UIManager uim = UIManager.getInstance();
		Object source = evt.getSource();
		
		// Connection has returned a result
		if (source == updateConnector) {
			// The connector's event carries its status in getKeyEvent(); any value other than 1 is
			// shown as a connection error and nothing is parsed.
			if (evt.getKeyEvent() != 1) {
				statusLabel.setText("Connection error: " + updateConnector.getErrorMsg());
				return;
			}
			
			// Parse manifest
			parseManifest(updateConnector.getResult());
			
			
			// No updates
			if (currentVersion.compareTo(latestVersion) == 0) {
				// Versions compare as plain strings, so only an exact match counts as up to date
				// and any other remote version string goes on to the update branch.
				statusLabel.setText(uim.localize("update_noupdates", "update_noupdates"));
				return;
			} 
			
			// Show the available update and enable the update command
			statusLabel.setText(uim.localize("update_available", "update_available"));
			latestVersionLabel.setText(uim.localize("update_latest", "update_latest") + " v" + latestVersion);
			// size stays null (shown as "null") if the descriptor has no MIDlet-Jar-Size line.
			sizeLabel.setText(uim.localize("update_size", "update_size") + ": " + size + " KB");
			
			addCommand(updateCommand);
			
		// Update command
		} else if (source == updateCommand) {
			// Returns true only when the user picks "ok".
			boolean update = Dialog.show("update_title", "update_closemessage", Dialog.TYPE_INFO, null, "ok", "cancel");
			
			if (update) {
				try {
					// Asks the device to open the descriptor URL; the platform handles the
					// download and install.
					application.platformRequest("http://downloads.example/app/WeightWatch.jad");
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				application.showScreen(3);
			}
			
		// Back command
		} else if (source == backCommand) {
			application.showScreen(4);
		}
	}

	/**
	 * Reads the descriptor line by line, matching property names without regard to case, and
	 * stores the version and the size in KB.
	 */
	private void parseManifest(String s) {
		StringTokenizer manifest = new StringTokenizer(s, "\n");
		
		while (manifest.hasMoreElements()) {
			String nextLine = manifest.nextToken();
			
			StringTokenizer line = new StringTokenizer(nextLine, ": ");
			// Takes the first two tokens split on ':' and ' ' as property and value, so each line
			// must yield both.
			String property = line.nextToken();
			String value = line.nextToken();
			
			if (property.toLowerCase().compareTo("MIDlet-Version".toLowerCase()) == 0) {
				latestVersion = value.trim();
			} else if (property.toLowerCase().compareTo("MIDlet-Jar-Size".toLowerCase()) == 0) {
				// Bytes to KB rounded up to one decimal: 123456 bytes is 120.5625 KB, times 10 is
				// 1205.625, ceiling 1206, giving 120.6.
				size = String.valueOf(Math.ceil(Double.parseDouble(value) / 1024.0 * 10.0) / 10.0);
			} else if (property.toLowerCase().compareTo("MIDlet-Description".toLowerCase()) == 0) {
			}
		}
	}
}
