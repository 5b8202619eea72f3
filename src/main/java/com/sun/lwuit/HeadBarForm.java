/*
 * Shows a head bar as a borderless popup dialog with a 12-pixel strip under it, and turns keys and
 * taps into head-bar moves, a selection or closing. The constructor sizes and styles the bar to
 * the screen width and 78 pixels, then stacks the bar and the strip vertically. The open flag is
 * set by show and cleared by dispose. It keeps show from reopening the dialog and guards the close
 * paths. A key reaches handleKey on press only when focus is off the bar, and on release when it
 * is on the bar, so with the bar focused an action fires on the key release.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.taobao.buy.FormCommon;
import com.taobao.parse.VStatic;
import com.taobao.util.Tools;

import java.io.IOException;

/**
 * 头部导航弹出框
 */
public class HeadBarForm extends Dialog{
	/**所在的form，默认为null**/
	private Form form=null;
	private HeadBar headBar;
	public boolean isIsOpen() {
		return open;
	}

	public void setIsOpen(boolean open) {
		this.open = open;
	}

	private boolean open=false;
	private Label spacerLabel=null;
	public HeadBarForm(HeadBar headBar,Form form) {
		this.headBar=headBar;
		headBar.setSize(new Dimension(VStatic.SCREEN_WIDTH,78));
		Style s=new Style();
	    s.setMargin(0, 0, 0, 0);
	    s.setPadding(0, 0, 0, 0);
	    try {
	    	s.setBgImage(Image.createImage("/i/8.png"));
		} catch (IOException e) {}
		headBar.setUSStyle(s);
		headBar.setSStyle(s);
		headBar.reSetY(0);
		headBar.reHead();
		spacerLabel=new Label(" ");
		this.form=form;
		super.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		Style s1=new Style();
		s1.setPadding(0, 0, 0, 0);
		s1.setMargin(0, 0, 0, 0);
		try {
			s1.setBgImage(Image.createImage("/i/10.png"));
		} catch (IOException e) {}
		super.getDialogStyle().setBgImage(null);
		super.getDialogStyle().setPadding(0, 0, 0, 0);
		super.getDialogStyle().setMargin(0, 0, 0, 0);
		super.addComponent(headBar);
		if(null!=s1){
			spacerLabel.setUnselectedStyle(s1);
		}
		spacerLabel.setPreferredSize(new Dimension(VStatic.SCREEN_WIDTH,12));
		super.addComponent(spacerLabel);
	}
	
	public void show() {
		if(!open){
			open=true;
			headBar.reHead();
			this.setFocused(headBar);
			// Passes 0 as top and SCREEN_HEIGHT minus the menu-bar height minus 104 as bottom, so
			// the dialog is the menu-bar height plus 104 pixels tall at the top of the screen;
			// with a 30-pixel menu bar that is 134 pixels.
			super.show(0,VStatic.SCREEN_HEIGHT-super.getMenuBar().getPreferredH()-82-22,0,0,true);
			if(Runtime.getRuntime().freeMemory()<1024000){
				System.gc();
			}
			Tools.sleep(500);
		}
	}
	/**
	 * 
	 * 删除此dialog<br/>
	 * 
	 */
	public void dispose() {
		super.dispose();
		open=false;
	}
	
	
	
	public void actionPerformed(ActionEvent evt) {
		if(open){
			dispose();
		}
		
	}

	public void setBtn(Button btn) {
		this.spacerLabel=btn;
	}

	private void handleKey(int keyCode){
		if(VStatic.KEY_RIGHT==keyCode){
			headBar.move(true);
		}else if(VStatic.KEY_LEFT==keyCode){
			headBar.move(false);
		}else if(VStatic.KEY_UP==keyCode){
		}else if(VStatic.KEY_DOWN==keyCode){
			if(open){
				dispose();
			}
		}else if(VStatic.KEY_FIRE==keyCode){
			// Closes before calling selPressed(2), so the selection runs with the popup already
			// gone.
			dispose();
			headBar.selPressed(2);
		}else{
			super.keyPressed(keyCode);
		}
	}
	
	public void keyPressed(int keyCode) {
		if(!(this.getFocused() instanceof HeadBar)){
			handleKey(keyCode);
		}
	}
	
	public void keyRepeated(int keyCode) {
		handleKey(keyCode);
	}
	
	public void keyReleased(int keyCode) {
		if(this.getFocused() instanceof HeadBar){
			handleKey(keyCode);
			headBar.setUnMoveCode();
		}
		super.keyReleased(keyCode);
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	public HeadBar getHeadBar() {
		return headBar;
	}

	public void setHeadBar(HeadBar headBar) {
		this.headBar = headBar;
	}
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		// A release over the bar outside x 88–148 clears the bar's move state, and a release on
		// the strip (y 79–90) closes the popup.
		if(y>0&&y<78&&((x>0&&x<88)||x>148)){
			headBar.setUnMoveCode();
		}else if(y>78&&y<91){
			dispose();
		}
		if(Runtime.getRuntime().freeMemory()<512000){
			System.gc();
		}
	}
	
	public void pointerPressed(int x, int y) {
		if(!FormCommon.isAllowPressed())return;
		// Zones by x: 13–49 jump left, 51–87 step left, 89–147 close and select, 149–185 step
		// right, 187–223 jump right. The arrow zones need y 16–54, while 1–11 and above 224 step
		// at any height. Pixels such as x = 50 hit no zone.
		if(y>0&&y<78){//元素移动区
			if(x>12&&x<50&&y>15&&y<55){
				headBar.move2(false);
			}else if(x>50&&x<88&&y>15&&y<55){
				headBar.move(false);
			}else if(x>148&&x<186&&y>15&&y<55){
				headBar.move(true);
			}else if(x>186&&x<224&&y>15&&y<55){
				headBar.move2(true);
			}else if(x>88&&x<148){
				dispose();
				headBar.selPressed(2);
			}else if(x>0&&x<12){
				headBar.move(false);
			}else if(x>224){
				headBar.move(true);
			}
		}
		super.pointerPressed(x, y);
	}
	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
	}
	
}
