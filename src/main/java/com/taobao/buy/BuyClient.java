/*
 * This is the MIDlet entry point. It starts the LWUIT display, then either re-shows the form that
 * was current before a pause or builds a new home form. Links go either to an embedded browser or
 * to the platform. When VStatic.isInternal is false, the embedded browser is created on the first
 * link and reused, and this class is registered as its listener. Each page it loads is scanned for
 * a session id, which is stored in VStatic.SID. When the browser exits, the current form from
 * FormCommon is shown again.
 */
package com.taobao.buy;

import com.opera.browser.Browser;
import com.opera.browser.BrowserEventListener;
import com.opera.browser.Container;
import com.sun.lwuit.plaf.UIManager;
import com.taobao.parse.VStatic;
import com.taobao.util.JMESystemParams;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class BuyClient extends MIDlet implements BrowserEventListener,Container{
	private Display display = null;
	private Browser browser = null;

    public void startApp() {
        try{
            	// LWUIT must be initialized with this MIDlet before any LWUIT form is shown,
            	// including the re-show on resume below.
            	com.sun.lwuit.Display.init(this);
            	display = Display.getDisplay(this);
            	
            // A non-null current form means startApp is running again after a pause, so the
            // existing screen is restored instead of rebuilding the home page.
            if (FormCommon.get().getFormCurrent() != null){
    			FormCommon.get().getFormCurrent().show();
    		}else{

    			VStatic.MIDLET = this;
    			// Maps the soft-key and editing label keys to Chinese captions, installed before
    			// the home form is created.
    			Hashtable resourceBundle = new Hashtable();
    			resourceBundle.put("menu","菜单");
    			resourceBundle.put("select","确定");
    			resourceBundle.put("ok","确定");
    			resourceBundle.put("cancel","取消");
    			resourceBundle.put("T9","编辑");
    			resourceBundle.put("Clear","清除");
    			UIManager.getInstance().setResourceBundle(resourceBundle);
    			
    			// 首页面
    			new FormIndex(VStatic.HOME_URL, true);
    		}

            }
            catch (Exception ex){


              // Any exception during startup, including one from the home form's constructor, ends
              // the application.
              notifyDestroyed();
            }
    }

    public void goBrowser(String url) {

    	  String  Url = url;
    	  if(!VStatic.isInternal)  {
    	     
    	      String theUrl = url;

    	        // Appends the TTID_VERSION parameter with '&' if the URL already has a query
    	        // string, otherwise with '?'.
    	        if(theUrl.indexOf("?") > -1) {
    	                theUrl += ("&"+JMESystemParams.createTTID_VERSION());
    	        } else {
    	                theUrl += ("?"+JMESystemParams.createTTID_VERSION());
    	        }
    	   System.gc();
    	  if (null == browser) {
    		     browser = Browser.getInstance(this);
    		   }
    		   String newUrl = theUrl ;
    		   browser.setBrowserEventListener(this);
    		   browser.open(newUrl, true);
    		  
    		  }else{
    			 try{    				 
    				 FormCommon.setButtonClick(true);
    				 // Internal mode hands the unmodified url to the platform, after re-enabling
    				 // button clicks.
    				 platformRequest(Url);
    			 } catch (ConnectionNotFoundException e) {
    				e.printStackTrace();
    			}
    		   
    	  }

    }

    	

    public Display getDisplay(){
    	   return display;
    }

    public String getProperty(String key) {
    		return super.getAppProperty(key);
    }

    protected void  pauseApp() {

		  if (browser != null) {
           browser.pause();
				 }

		} 

	protected void destroyApp(boolean arg0) {
		} 


	public void notifyBrowserExit(Browser browser, int ret) {

		  System.gc();
		  // Re-enables button clicks and returns to whichever form FormCommon holds as current.
		  FormCommon.setButtonClick(true);
  		FormCommon.get().getFormCurrent().show();
         
	}

	public int Code() {

	      return 0;
	} 
	
	public void onLoaded(String url) {

		// Login pages are skipped. The sid value runs from just after "sid=" to the nearest
		// following '&' or '/', or to the end of the url; e.g. "p?sid=ab12&x=1" gives SID "ab12".
		if (-1 == url.indexOf("login")) {

			int begIndex = url.indexOf("sid=");

			if (begIndex != -1) {
				int len = 0;

				int firstIndex = url.indexOf('&', begIndex);
				int secondIndex = url.indexOf('/', begIndex);

				// 后面没有&和/
				if (-1 == firstIndex && -1 == secondIndex) {
					len = url.length() - begIndex;
				}
				// 只有/
				else if (-1 == firstIndex && secondIndex > 0) {
					len = secondIndex - begIndex;
				} else if (firstIndex > 0 && secondIndex > 0) {
					len = (firstIndex < secondIndex ? firstIndex
							: secondIndex)
							- begIndex;
				} else {
					// 只有&
					len = firstIndex - begIndex;
				}

				VStatic.SID = url.substring(begIndex + 4, len + begIndex);
			}
		}
	}
	
	public int getLeftBarCommand() {
		return 1;
	}

}
