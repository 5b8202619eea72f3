/*
 * Abstract base that combines LWUIT's action, focus and selection listener interfaces and adds key
 * press and release callbacks.
 */
package com.taobao.parse;

import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.events.SelectionListener;

public abstract class Listener implements ActionListener, FocusListener,SelectionListener{
	public abstract void keyPressed(int keyCode);
	public abstract void keyReleased(int keyCode) ;
}
