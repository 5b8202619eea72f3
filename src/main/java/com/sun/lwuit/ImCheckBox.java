/*
 * A check box drawn with four 18×18 icons cut from one strip image, picked by whether it is
 * focused and whether it is selected. It reports a string value for its state. Focus changes
 * switch between the focused and unfocused pair for the current state. Pointer and fire-key
 * presses show the focused icon for the state opposite to isSelected() as it reads after the base
 * handler. Each switch sets the normal, pressed and rollover icon together, so the three always
 * match.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.plaf.UIManager;

public class ImCheckBox extends CheckBox implements FocusListener{
	private Image focusedSelectedIcon;
	private Image unFocusedSelectedIcon;
	
	private Image focusedUnSelectedIcon;
	private Image unFocusedUnSelectedIcon;
	private Form form=null;
	public ImCheckBox(Form form) {
		this.form=form;
		this.addFocusListener(this);
		try {
				Image temp=Image.createImage("/i/16.png");
				// Strip offsets: x 0 is unfocused selected, 18 unfocused unselected, 36 focused
				// selected and 54 focused unselected. If the image fails to load, all four stay
				// null.
				focusedSelectedIcon=temp.subImage(36,0,18,18, 0);
				focusedUnSelectedIcon=temp.subImage(54, 0,18,18, 0);
				unFocusedSelectedIcon=temp.subImage(0,0,18,18,0);
				unFocusedUnSelectedIcon=temp.subImage(18,0,18,18,0);
		} catch (Exception e) {
		}
		// getValue returns "true" when selected and "false" otherwise, until setSValue or
		// setUnValue replace them.
		sValue="true";
		unValue="false";
		super.setIcon(unFocusedUnSelectedIcon);
		// Both styles get zero background opacity, so no background is filled behind the icon.
		this.getStyle().setBgTransparency(0, true);
		this.getSelectedStyle().setBgTransparency(0, true);
	}
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		// After the base press handler, a selected box shows the focused unselected icon and an
		// unselected box shows the focused selected icon.
		if(isSelected()){
			setIcon(focusedUnSelectedIcon);
			setPressedIcon(focusedUnSelectedIcon);
			setRolloverIcon(focusedUnSelectedIcon);
		}else{
			setIcon(focusedSelectedIcon);
			setPressedIcon(focusedSelectedIcon);
			setRolloverIcon(focusedSelectedIcon);
		}
	}
	public void keyPressed(int keyCode) {
		super.keyPressed(keyCode);
		// Acts only on the fire game action, with the same icon choice as a pointer press.
		if(Display.getInstance().getGameAction(keyCode) == Display.GAME_FIRE){
			if(isSelected()){
				setIcon(focusedUnSelectedIcon);
				setPressedIcon(focusedUnSelectedIcon);
				setRolloverIcon(focusedUnSelectedIcon);
			}else{
				setIcon(focusedSelectedIcon);
				setPressedIcon(focusedSelectedIcon);
				setRolloverIcon(focusedSelectedIcon);
			}
		}
	}
	public void focusGained(Component cmp) {
		if(!isSelected()){
			setIcon(focusedUnSelectedIcon);
			setPressedIcon(focusedUnSelectedIcon);
			setRolloverIcon(focusedUnSelectedIcon);
		}else{
			setIcon(focusedSelectedIcon);
			setPressedIcon(focusedSelectedIcon);
			setRolloverIcon(focusedSelectedIcon);
		}
	}
	public void focusLost(Component cmp) {
		if(!isSelected()){
			setIcon(unFocusedUnSelectedIcon);
			setPressedIcon(unFocusedUnSelectedIcon);
			setRolloverIcon(unFocusedUnSelectedIcon);
		}else{
			setIcon(unFocusedSelectedIcon);
			setPressedIcon(unFocusedSelectedIcon);
			setRolloverIcon(unFocusedSelectedIcon);
		}
	}
	public void setSelected(boolean select) {
		super.setSelected(select);
		// Only selecting swaps in the unfocused selected icon; setSelected(false) leaves whatever
		// icon is current.
		if(select){
			setIcon(unFocusedSelectedIcon);
			setPressedIcon(unFocusedSelectedIcon);
			setRolloverIcon(unFocusedSelectedIcon);
		}
	}
	public void addFocusListener(FocusListener l) {
		// Ignores the argument and registers this box itself, so a listener passed here is never
		// added.
		super.addFocusListener(this);
	}
	public void paint(Graphics g) {
		UIManager.getInstance().getLookAndFeel().drawImCheckBox(g, this);
	}

	public Image getFocusedSelectedIcon() {
		return focusedSelectedIcon;
	}
	public void setFocusedSelectedIcon(Image focusedSelectedIcon) {
		// A null argument is ignored and the icon cut from the strip stays; the other three
		// setters behave the same way.
		if(focusedSelectedIcon != null){
			this.focusedSelectedIcon = focusedSelectedIcon;
		}
	}
	public Image getFocusedUnSelectedIcon() {
		return focusedUnSelectedIcon;
	}
	public void setFocusedUnSelectedIcon(Image focusedUnselectedIcon) {
		if(focusedUnselectedIcon != null){
			this.focusedUnSelectedIcon = focusedUnselectedIcon;
		}
	}
	public Image getUnFocusedSelectedIcon() {
		return unFocusedSelectedIcon;
	}
	public void setUnFocusedSelectedIcon(Image unfocusedSelectedIcon) {
		if(unfocusedSelectedIcon != null){
			this.unFocusedSelectedIcon = unfocusedSelectedIcon;
		}
	}
	public Image getUnFocusedUnSelectedIcon() {
		return unFocusedUnSelectedIcon;
	}

	public void setUnFocusedUnSelectedIcon(Image unfocusedUnselectedIcon) {
		if(unfocusedUnselectedIcon != null){
			this.unFocusedUnSelectedIcon = unfocusedUnselectedIcon;
		}
	}

	private String sValue;
	private String unValue;
	/**
	 * @return the value
	 */
	public String getValue() {
		if(this.isSelected()){
			return this.getSValue();
		}else{
			return this.getUnValue();
		}
	}
	/**
	 * @return the sValue
	 */
	public String getSValue() {
		return sValue;
	}
	/**
	 * @param value the value to set
	 */
	public void setSValue(String value) {
		sValue = value;
	}
	/**
	 * @return the unValue
	 */
	public String getUnValue() {
		return unValue;
	}
	/**
	 * @param unValue the unValue to set
	 */
	public void setUnValue(String unValue) {
		this.unValue = unValue;
	}
}
