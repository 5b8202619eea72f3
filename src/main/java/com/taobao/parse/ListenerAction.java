/*
 * Gives every listener and key callback an empty body, so subclasses need to implement only
 * actionPerformed.
 */
package com.taobao.parse;

import com.sun.lwuit.Component;

public abstract class ListenerAction extends Listener {
	public void keyPressed(int keyCode) {}
	public void keyReleased(int keyCode) {}
	public void focusGained(Component cmpnt) {}
	public void focusLost(Component cmpnt) {}
	public void selectionChanged(int oldSelected, int newSelected) {}
}
