/*
 * Shows the "more" list form. It reuses the same pattern as the other forms: a stoppable progress
 * dialog, a worker thread, and a MoreFormLoader on a second thread polled every 200 ms. A cancel
 * sends stopshow(false), a failure sends stopshow(true), and a finish with done set enables button
 * clicks again. The up key on the first item and a touch in the top strip reopen the head bar
 * form.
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

/**
 * 更多列表
 */
public class FormMore extends Form implements FormImpl, Runnable {
	Thread worker;
	FormImpl parentForm;
	/**
	 * Set from outside this form; it ends the polling loop and enables button clicks.
	 */
	boolean done = false;
	Progress progress = Progress.getProgress();
	String url;
	private ButtonAction buttonAction = null;
	private HeadBarForm headBarForm = null;
	private Label label = null;
	/**
	 * Looked up by divid in getComponent.
	 */
	private Hashtable components = new Hashtable();
	
	public FormMore(String url,FormImpl parentForm){
		
		this.setUIID("um");
	    this.getStyle().setPadding(0, 0, 0, 0);
		background();//显示加载进度
		this.parentForm = parentForm;
		this.url = url;
		worker = new Thread(this);
		worker.start();
	}
	
	public void reset()
	{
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
    
	public void run() {
		
		MoreFormLoader loader = new MoreFormLoader(this,this);
		Thread loaderThread = new Thread(loader);
		loaderThread.start();
        while(!done && loaderThread.isAlive() && !loader.getFailed()) {
            Tools.sleep(200);
            // The percent wraps from 99 to 0, so the bar keeps moving whatever the load time.
            if(progress.getPercent() < 99){
            	progress.addPercent((byte)1);
            }else{
            	progress.setPercent((byte)0);
            }
            if(progress.isStopped()) {
                loader.setCancelled(true);
                loaderThread.interrupt();
                loader = null;
                FormCommon.stopshow(false,parentForm);
                return;
            }
            // Failure is also checked inside the loop, right after the cancel check, so it is
            // acted on in the same poll.
            if (loader.getFailed()){
            
            loaderThread.interrupt();
            loader = null;
            FormCommon.stopshow(true,parentForm);
            return;
          }
        }
        // Catches a failure reported after the loop condition has already ended the loop.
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
        // parentForm is needed only for stopshow, so after a normal finish it is released.
        parentForm = null;
        loader = null;
        System.gc();

	}
    
	public HeadBarForm getHeadBarForm() {
		return headBarForm;
	}

	public void setHeadBarForm(HeadBarForm hf) {
		this.headBarForm = hf;
	}

	public ButtonAction getButtonAction() {
		return buttonAction;
	}

	public void setButtonAction(ButtonAction buttonAction) {
		this.buttonAction = buttonAction;
	}

	public Component getComponent(String divid) {
		return (Component)components.get(divid);	
	}

    /** 
     * @param keyCode int
     * @see com.sun.lwuit.Form#keyPressed(int)
     */
    public void keyPressed(int keyCode) {

      // Only the first row ("j0") sends the up key to the head bar form, and only when one is set;
      // any other focus or key goes to the base form.
      if(null != headBarForm && null != this.getFocused()
    		  && "j0".equals(this.getFocused().getDivid()) && keyCode == VStatic.KEY_UP){
    	  headBarForm.show();
      } else {
    	  super.keyPressed(keyCode);
      }
    }
    /** 
     * @param keyCode int
     * @see com.sun.lwuit.Form#keyRepeated(int)
     */
    public void keyRepeated(int keyCode) {
      super.keyRepeated(keyCode);
    }
	
    public void keyReleased(int keyCode) {
      super.keyReleased(keyCode);
    }
	

	public String getUrl(){
		return url;
	}

	public void setUrl(String url){
		this.url = url;
	}

	public void pointerPressed(int x, int y) {
		if(!FormCommon.isAllowPressed()) return;
		super.pointerPressed(x, y);
	}
	
	public void pointerReleased(int x,int y){
		// A release with y from 1 to 11 shows the head bar form, and the base form still receives
		// the release.
		if(null != this.getHeadBarForm() && y > 0 && y < 12){
			getHeadBarForm().show();
		}
		super.pointerReleased(x,y);
		// Collects garbage only when free heap is below about 500 KB.
		final long FREEMEMORY = 512000;
		if(Runtime.getRuntime().freeMemory() < FREEMEMORY)
			System.gc();
	}
	
	public void pointerDragged(int x,int y){
		super.pointerDragged(x,y);
	}
	

	/**
	 * @param label the label to set
	 */
	static Label setLabel(FormMore index, Label label) {
		
		index.label = label;
		return label;
	}

	/**
	 * @return the label
	 */
	static Label getLabel(FormMore index) {
		return index.label;
	}	
}
