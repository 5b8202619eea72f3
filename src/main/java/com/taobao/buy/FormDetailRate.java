/*
 * Shows a rating detail screen built by a DetailRateBuilder on a worker thread, while a second
 * thread started in the constructor animates the shared progress dialog every 200 ms. If the user
 * cancels, the builder is flagged and interrupted, and stopshow(false, parent) returns to the
 * parent; a reported failure calls stopshow(true, parent). The builder reaches the private image
 * label and component table through the static accessors at the end. Pressing up from the "h"
 * container, or releasing near the top edge, shows the head bar form.
 */
package com.taobao.buy;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Label;
import com.taobao.parse.ActionManager;
import com.taobao.parse.ButtonAction;
import com.taobao.parse.Progress;
import com.taobao.parse.VStatic;
import com.taobao.util.Tools;

import java.util.Hashtable;

public class FormDetailRate extends Form implements FormImpl, Runnable {

	Thread loader;
	FormImpl parent;
	String url;
	/**
	 * Polled by run(); when it is true the loop exits and button clicks are turned back on.
	 */
	boolean finished=false;
	Progress progress = Progress.getProgress();
	private ButtonAction buttonAction=null;
	private HeadBarForm headBarForm=null;
	private Label imageLabel=null;
	private Hashtable components=new Hashtable();
	public FormDetailRate(String url,FormImpl parent) {
		
		setUIID("udr");
		this.getStyle().setPadding(0, 0, 0,0);
		background();
		this.parent=parent;
		this.url=url;
		// The thread starts only after parent and url are assigned, because run() and the builder
		// read them.
		loader=new Thread(this);
		loader.start();
		
	}
	public void reset(){

	
		ActionManager.getInstance().getCommandAction(this);

		FormCommon.get().setFormCurrent(this);
		FormCommon.setButtonClick(true);

	}
	/**
	 * Makes the progress dialog stoppable, so that run() can detect a cancel through isStopped().
	 */
	public void background(){
		progress.reset("取消");
		progress.setPercent((byte)1);
		progress.setTitle("加载中");
		progress.setStoppable(true);
		progress.getStyle().setBgPainter(null);
		progress.show();
	}
	public void run(){
		DetailRateBuilder loader=new DetailRateBuilder(this,this);
		Thread tloader=new Thread(loader);
		tloader.start();
		while(!finished&&tloader.isAlive()&&!loader.getFailed()){
			Tools.sleep(200);
			// Example: starting from 1, 98 ticks bring the percent to 99, and the next tick resets
			// it to 0.
			if(progress.getPercent()<99){
				progress.addPercent((byte)1);
			}else {
				progress.setPercent((byte) 0);
			}
			if(progress.isStopped()){
				loader.setCancelled(true);
				tloader.interrupt();
				tloader=null;
				FormCommon.stopshow(false,parent);
				return;
			}
		}
		// Checked after the loop as well, since the loop also ends when the builder's thread dies.
		if(loader.getFailed()){
			tloader.interrupt();
			tloader=null;
			FormCommon.stopshow(true,parent);
			return;
		}
		if(finished){
			FormCommon.setButtonClick(true);
		}
		// Clean-up runs only when neither a cancel nor a failure returned early.
		parent=null;
		tloader=null;
		loader=null;
		System.gc();
	}
	
	
	
	
	/**
	 * @return the headBarForm
	 */
	public HeadBarForm getHeadBarForm() {
		return headBarForm;
	}
	/**
	 * 获取组件
	 * @param index
	 * @return
	 */
	public  Component getComponent(String index)
    {
            return (Component)components.get(index);
    }
	/**
	 * @param headBarForm the headBarForm to set
	 */
	public void setHeadBarForm(HeadBarForm headBarForm) {
		this.headBarForm = headBarForm;
	}
	/**
	 * @return the buttonAction
	 */
	public ButtonAction getButtonAction() {
		return buttonAction;
	}
	/**
	 * @param buttonAction the buttonAction to set
	 */
	public void setButtonAction(ButtonAction buttonAction) {
		this.buttonAction = buttonAction;
	}
	
	
	
	/**
	 *按键监听
	 */
	public void keyPressed(int keyCode) {

		// Pressing up inside the "h" container shows the head bar; every other case gets the
		// default key handling.
		if (null != headBarForm&& null != getFocused()&& "h".equals(getFocused().getParent().getDivid())) {
			if (keyCode == VStatic.KEY_UP) {
				headBarForm.show();
			} else {
				super.keyPressed(keyCode);
			}
		} else {
			super.keyPressed(keyCode);
		}
	}
	/**
	 *连续按键
	 */
	public void keyRepeated(int keyCode) {
		super.keyRepeated(keyCode);
	}
	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void pointerPressed(int x, int y) {
		
		// Presses are ignored while FormCommon.isAllowPressed() is false.
		if (FormCommon.isAllowPressed()) {
			super.pointerPressed(x, y);
			return;
		}
	}
	public void pointerReleased(int x, int y) {
		// A release with y from 1 to 11 shows the head bar, and the release is still passed on.
		if (null != getHeadBarForm()&&y > 0 && y<12) {
			getHeadBarForm().show();
		}
		
		super.pointerReleased(x, y);
		// Asks for a collection when less than 500 * 1024 bytes are free.
		if (Runtime.getRuntime().freeMemory() < 500 * 1024) {
			System.gc();
		}
	}
	public void pointerDragged(int x, int y) {
		
		super.pointerDragged(x, y);
	}	

	// 供加载线程访问私有成员
	static Label setImageLabel(FormDetailRate form, Label imageLabel) {
		form.imageLabel = imageLabel;
		return imageLabel;
	}

	static Label getImageLabel(FormDetailRate form) {
		return form.imageLabel;
	}

	static Hashtable getComponentTable(FormDetailRate form) {
		// Returns the form's own table, so what the builder stores is what getComponent returns.
		return form.components;
	}
}
