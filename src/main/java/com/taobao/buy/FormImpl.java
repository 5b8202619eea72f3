package com.taobao.buy;

import com.sun.lwuit.Component;

/**
 * Implemented by the loading forms. getComponent looks items up by a string key, not by position.
 */
public interface FormImpl {
	public Component getComponent(String index);
	/**
	 * show the form
	 */
	public void show();
	/**
	 * @return the url
	 */
	public String getUrl();
	public String getUIID();
	public void reset() ;

}
