/*
 * Shows a stoppable progress dialog, then loads and displays a list of in-shop search results on a
 * worker thread. That worker starts a FormInShopListLoader on a second thread and polls it every
 * 200 ms, until the done flag is set, the loader ends or fails, or the user stops the progress.
 * Other package code reaches the label, the divid-to-component table and the icon loader through
 * static accessors. loadIcons fetches the icons for a vector of LabelItems in one HTTP POST and
 * assigns them in vector order. The key and pointer handlers reopen the head bar form from the top
 * of the list.
 */
package com.taobao.buy;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.LabelItem;
import com.taobao.parse.ActionManager;
import com.taobao.parse.ButtonAction;
import com.taobao.parse.Progress;
import com.taobao.parse.VStatic;
import com.taobao.util.HttpConn;
import com.taobao.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 店内搜索结果列表
 */
public class FormInShopList extends Form implements FormImpl , Runnable{
	Thread worker;
	FormImpl parentForm;
	/**
	 * Set from outside this class; once true, the polling loop in run exits and button clicks are
	 * enabled again.
	 */
	boolean done = false;
	/**
	 * A shared progress dialog, so background() resets it before each use.
	 */
	Progress progress = Progress.getProgress();
	String url;
	private ButtonAction buttonAction = null;
	private HeadBarForm headBarForm = null;
	private Label label = null;
	/**
	 * Maps divid strings to components; getComponent looks them up here.
	 */
	private Hashtable components = new Hashtable();
	
	public FormInShopList(String url,FormImpl parentForm){
		
		this.setUIID("uis");
	    this.getStyle().setPadding(0, 0, 0, 0);
		// The progress dialog is shown before the worker starts, so the user can cancel from the
		// first poll.
		background();
		this.parentForm = parentForm;
		this.url = url;
		worker = new Thread(this);
		worker.start();
	}
	
    public void background(){
    	
    	progress.reset("取消");
		
		progress.setPercent((byte)1);
		progress.setTitle("加载中");
		progress.setStoppable(true);
		progress.getStyle().setBgPainter(null);
		progress.show();
    }
    
	public void reset(){
		ActionManager.getInstance().getCommandAction(this);
	    FormCommon.get().setFormCurrent(this);
	    FormCommon.setButtonClick(true);
	}
	
	public void run() {
		
		FormInShopListLoader loader = new FormInShopListLoader(this,this);
		Thread loaderThread = new Thread(loader);
		loaderThread.start();
        // The loop ends on the first of: done, the loader thread finishing, or the loader
        // reporting failure.
        while(!done && loaderThread.isAlive() && !loader.getFailed()) {
            Tools.sleep(200);
            // The percent is cosmetic and wraps, for example from 99 back to 0, so the bar keeps
            // moving however long the load takes.
            if(progress.getPercent() < 99){
            	progress.addPercent((byte)1);
            }else{
            	progress.setPercent((byte)0);
            }
            // On cancel, the loader is flagged and interrupted, and stopshow is told false (no
            // error) with the parent form.
            if(progress.isStopped()) {
                loader.setCancelled(true);
                loaderThread.interrupt();
                loader = null;
                FormCommon.stopshow(false,parentForm);
                
                return;
            }
        }
        // The loader failed, so stopshow receives true and the parent form to fall back to.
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
        // Dropping parentForm after a normal finish releases the previous form for garbage
        // collection.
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

	private  void  loadIcons(Vector components, String iURLs){
		// When there is nothing to load, the shop-image flag is still set, so code waiting on it
		// is not left pending.
		if(null == components || components.size() <= 0 || null == iURLs){
			FormCommon.get().setShopLoadImg(true);
			return;
		}
		HttpConn con = new HttpConn("http://shop.example/buyserver/xml/img.jsp",7000);
		con.setPostValue("i", iURLs);
		con.setPostValue("v", VStatic.CLIENT_VERSION);
		iURLs = null;
		InputStream in = con.getBodyStream();
		int rs = 0;
		int j = 0;
		try{
			// Response layout: one byte holding the item count, which must equal
			// components.size(); then two big-endian length bytes per item; then each icon's bytes
			// back to back.
			if( null == in) throw new IOException("no Stream ");
			rs = in.read();
			if(rs == -1 || rs != components.size()) throw new IOException("no bytes or length!=Component.size() ");
			byte[] lenTag = new byte[rs * 2];
			rs = 0;
			do {
				rs += in.read(lenTag, rs, lenTag.length - rs);
				if(rs == -1) throw new IOException("no bytes ");
			}while(rs < lenTag.length); // read all len
			
			int[] len = new int[rs / 2];
			int dataLen = 0;
			for(int i = 0; i < components.size(); i++){
				// For example, the bytes 0x01 0x2C give (1<<8)+44 = 300, so that item's icon takes
				// the next 300 bytes.
				len[i] = ((lenTag[i * 2] & 0xFF) << 8) + (lenTag[i * 2 + 1] & 0xFF);
				dataLen  = Math.max(len[i], dataLen);
			}
			
			lenTag = null;
			// A single buffer sized to the largest icon is reused for every item; createImage is
			// given the exact length p.
			byte[] data = new byte[dataLen];
			
			int p = 0;
			Image img = null;
			for(int i = 0; i < components.size(); i++){
				LabelItem lb = (LabelItem)components.elementAt(i);
				if(null == lb) continue;
				// A dataLen of 0 means every announced length was zero, so each item gets the
				// default image and no data is read.
				if(dataLen < 1)
					img = VStatic.DEFAULT_IMG;
				else {
					p = len[i];
					if(p > 0){
						rs = 0;
						do{
							int r = in.read(data,rs,p - rs);// read one icon
							if(r == -1) throw new IOException("no bytes ");
							rs += r;
						}while(rs < p);
						try{
							// Bytes that do not decode into an image fall back to the default
							// rather than aborting the rest of the list.
							img = Image.createImage(data,0,p);
						}catch(Exception e ){
							img = VStatic.DEFAULT_IMG;
						}
					}else
						img = VStatic.DEFAULT_IMG;
					
				}
				lb.setIcon(img);
				img = null;
				lb.repaint();
				// j records the next item to get an icon. On IOException, items from j onward get
				// the default.
				j = i + 1;
			}
		}catch (IOException e) {
			
			for(int h = j; h < components.size(); h++){
				LabelItem bt = (LabelItem)components.elementAt(h);
				bt.setIcon(VStatic.DEFAULT_IMG);
				bt.repaint();
			}
		}finally{
			try {
				if(null != in)
					in.close();
					in = null;
			} catch (IOException ioe) {
			}
			con.close();
			con = null;
		}
		// Collects garbage only when free heap drops below about 1 MB.
		final long FREEMEMORY = 1024000;
		if(Runtime.getRuntime().freeMemory() < FREEMEMORY)
			System.gc();
		FormCommon.get().setShopLoadImg(true);
	}
    /** 
     * @param keyCode int
     * @see com.sun.lwuit.Form#keyPressed(int)
     */
    public void keyPressed(int keyCode) {

      // The up key opens the head bar form only when the first item ("l0") has focus, or nothing
      // does; any other key goes to the normal handling.
      if(null != headBarForm
    		  && (null != this.getFocused() && "l0".equals(this.getFocused().getDivid()) || null == this.getFocused())
    		  && keyCode == VStatic.KEY_UP){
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
		// A release in the top strip (y from 1 to 11) also shows the head bar form, and the
		// release is still passed on to the form.
		if(null != this.getHeadBarForm() && y > 0 && y < 12){
			getHeadBarForm().show();
		}
		super.pointerReleased(x,y);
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
	static Label setLabel(FormInShopList list, Label label) {
		list.label = label;
		return label;
	}

	/**
	 * @return the label
	 */
	static Label getLabel(FormInShopList list) {
		return list.label;
	}

	/**
	 * @return the components
	 */
	static Hashtable getComponents(FormInShopList list) {
		return list.components;
	}

	/**
	 * Gives other package classes a way to run the private loadIcons for this form.
	 */
	static void loadIconsFor(FormInShopList list, Vector components, String iURLs) {
		list.loadIcons(components, iURLs);
	}
	
}
