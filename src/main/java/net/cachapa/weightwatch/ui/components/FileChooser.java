/*
 * Browses the device file system starting from a pseudo-root "/" that lists the file-system roots.
 * Choosing an entry appends its name to currentPath, and choosing ".." or the back command trims
 * the last segment. Every change of path is followed by loadDirectory, which rebuilds the list and
 * shows the path as the title. Paths build up from the names the registry and the file connection
 * return, which end in '/' for roots and directories.
 */
package net.cachapa.weightwatch.ui.components;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;

import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

/**
 * FileChooser shows a file list and allows to navigate through the file system.
 */
public class FileChooser extends Form implements ActionListener {
	// Current path
	private String currentPath = "/";
	
	// Components that visualize the file list
	private List fileList;
	private Command backCommand;

	public FileChooser() {
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		setScrollable(false);
		setFocusable(false);

		fileList = new List();
		fileList.setNumericKeyActions(false);
		fileList.setFixedSelection(1);
		fileList.setFireOnClick(true);

		fileList.addActionListener(this);
		// Fills the list with the roots before it is added to the form.
		loadDirectory(currentPath);
		addComponent(fileList);

		
		backCommand = new Command("back");	
		addCommand(backCommand);
		setBackCommand(backCommand);
		setCommandListener(this);
	}

	/**
	 * Regenerates the list model and update the title with the name of the
	 * selected directory
	 */
	private void loadDirectory(String dirName) {
		setTitle(dirName);
		// A new empty model drops the previous directory's entries before the new ones are added.
		fileList.setModel(new DefaultListModel());
		
		if (dirName.equals("/")) {
			showRoots();

		} else {
			listDirectory(dirName);
		}
		repaint();
	}

	/**
	 * Returns the prefix up to the '/' before the last segment, scanning from the second-last
	 * character to skip the trailing slash: "/root1/dir/" gives "/root1/", "/root1/" gives "/",
	 * and "/" stays "/".
	 */
	private static String parentPath(String dir) {
		String result = dir;
		int len = dir.length();
		
		// skip the trailing slash
		for (int iter = len - 2; iter >= 0; iter--) {
			if (dir.charAt(iter) == '/') {
				result = dir.substring(0, iter + 1);
				break;
			}
		}
		
		return result;
	}

	private void showRoots() {
		Enumeration en = FileSystemRegistry.listRoots();
		
		while (en.hasMoreElements()) {
			String root = (String) en.nextElement();
			fileList.addItem(root);
		}
	}

	private void listDirectory(String dirName) {
		try {
			// always add the parent item double dot
			fileList.addItem("..");
			
			FileConnection fc = (FileConnection) Connector
					.open("file://" + dirName);
			
			Enumeration en = fc.list();
			
			while (en.hasMoreElements()) {
				String fileName = (String) en.nextElement();
				fileList.addItem(fileName);
			}
			
			fc.close();
		} catch (Exception ex) {
			// Any failure to open or list the path is shown in a dialog, leaving only ".." in the
			// list.
			Dialog.show("Exception", ex.getMessage(), "Ok", "Ok");
			ex.printStackTrace();
		}
	}

	
	public void actionPerformed(ActionEvent ev) {
		Object obj = ev.getSource();
		
		if (obj == fileList) {
			String selected = (String) fileList.getSelectedItem();
			
			if (selected.equals("..")) {
				// navigate to parent
				currentPath = parentPath(currentPath);
			} else {
				// The selected name carries its own trailing '/', so "/" plus "root1/" gives
				// "/root1/".
				currentPath = currentPath + selected;
			}
			loadDirectory(currentPath);
		} else if (obj == backCommand) {
			// The back command goes up one level, the same as choosing "..".
			currentPath = parentPath(currentPath);
			loadDirectory(currentPath);
		}
	}
}
