/*
 * Shows a detail screen whose content is loaded by a DetailLoadTask on a worker thread, while a
 * thread started in the constructor animates the shared progress dialog and watches it. A cancel
 * returns control to the parent with stopshow(false, parent) and a failure with stopshow(true,
 * parent). Otherwise the references are dropped and a garbage collection is requested. Unlike the
 * other detail forms, this one has no head bar and keeps the default key and pointer handling.
 */
package com.taobao.buy;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.taobao.parse.ActionManager;
import com.taobao.parse.ButtonAction;
import com.taobao.parse.Progress;
import com.taobao.util.Tools;

import java.util.Hashtable;

public class FormDetailPost extends Form implements FormImpl, Runnable {

	
	Thread loader;
	FormImpl parent;
	boolean finished=false;
	Progress progress = Progress.getProgress();
	private ButtonAction buttonAction=null;
	private Hashtable components=new Hashtable();
	String url;
	public FormDetailPost(String url,FormImpl parent) {
		
		setUIID("udp");
		this.getStyle().setPadding(0, 0, 0,0);
		background();
		this.parent=parent;
		this.url=url;
		// parent and url are assigned before the thread starts, so run() and the task can read
		// them.
		loader=new Thread(this);
		loader.start();
		
	}
	
	public void reset(){
		
			ActionManager.getInstance().getCommandAction(this);
	
			FormCommon.get().setFormCurrent(this);
			FormCommon.setButtonClick(true);
	
	}
	
	public void background(){
		progress.reset("取消");
		progress.setPercent((byte)1);
		progress.setTitle("加载中");
		progress.setStoppable(true);
		progress.getStyle().setBgPainter(null);
		progress.show();
	}
	
	public void run(){
		DetailLoadTask loader=new DetailLoadTask(this,this);
		Thread tloader=new Thread(loader);
		tloader.start();
		// Ends on finished, on a dead worker thread or on a reported failure; while it waits, the
		// percent climbs by one per tick and wraps from 99 to 0.
		while(!finished&&tloader.isAlive()&&!loader.getFailed()){
			Tools.sleep(200);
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
		if(loader.getFailed()){
			tloader.interrupt();
			tloader=null;
			FormCommon.stopshow(true,parent);
			return;
		}
		if(finished){
			FormCommon.setButtonClick(true);
		}
		// Reached only when neither the cancel nor the failure path returned early.
		parent=null;
		tloader=null;
		loader=null;
		System.gc();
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
	 * 获取组件
	 * @param index
	 * @return
	 */
	public  Component getComponent(String index)
    {
            return (Component)components.get(index);
    }
	/**
	 * get Tag 
	 * @return
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * set Tag
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
