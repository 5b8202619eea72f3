/*
 * Shows the in-shop search form. The constructor shows the shared stoppable progress dialog and
 * starts a worker thread. That worker runs SearchFormBuilder on a second thread and polls it every
 * 200 ms, until done is set, the builder ends or fails, or the user cancels. The
 * divid-to-component table is exposed to the package through a static accessor.
 */
package com.taobao.buy;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.taobao.parse.ActionManager;
import com.taobao.parse.ButtonAction;
import com.taobao.parse.Progress;
import com.taobao.util.Tools;

import java.util.Hashtable;

/**
 * 店内搜索表单
 */
public class FormSearch extends Form implements FormImpl , Runnable{
	Thread worker;
	FormImpl parentForm;
	boolean done = false;
	Progress progress = Progress.getProgress();
	String url;
	private Hashtable components = new Hashtable();
	private ButtonAction buttonAction = null;
	
	public FormSearch(String url,FormImpl parentForm){
		this.setUIID("us");
		// The progress dialog is reset and shown before the worker starts, so cancel works from
		// the first poll.
		background();
		this.parentForm = parentForm;
		this.url = url;
		worker = new Thread(this);
		worker.start();
	}

	public void reset() {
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
    
	public ButtonAction getButtonAction() {
		return buttonAction;
	}

	public void setButtonAction(ButtonAction buttonAction) {
		this.buttonAction = buttonAction;
	}

	public void run() {

		SearchFormBuilder loader = new SearchFormBuilder(this,this);
		Thread loaderThread = new Thread(loader);
		loaderThread.start();
        while(!done && loaderThread.isAlive() && !loader.getFailed()) {
            Tools.sleep(200);
            // The percent wraps from 99 back to 0 and only signals that loading is still going on.
            if(progress.getPercent() < 99){
            	progress.addPercent((byte)1);
            }else{
            	progress.setPercent((byte)0);
            }
            // On cancel, the builder is flagged and interrupted, and stopshow(false) returns to
            // the parent form.
            if(progress.isStopped()) {
                loader.setCancelled(true);
                loaderThread.interrupt();
                loader = null;
                FormCommon.stopshow(false,parentForm);
                return;
            }
        }
        // On failure, stopshow is told true, as an error, with the parent form to return to.
        if (loader.getFailed()){
            loaderThread.interrupt();
            loader = null;
            FormCommon.stopshow(true,parentForm);
          return;
        }
        if(done)
          {
        	FormCommon.setButtonClick(true);
          }
        // After a normal finish, the reference to the parent form is dropped.
        parentForm = null;
        loader = null;
        System.gc(); 
	}	
	
	public Component getComponent(String divid) {
		return (Component)components.get(divid);	
	}

	public String getUrl(){
		return url;
	}

	public void setUrl(String url){
		this.url = url;
	}

	/**
	 * @return the components
	 */
	static Hashtable getComponents(FormSearch form) {
		return form.components;
	}

}
