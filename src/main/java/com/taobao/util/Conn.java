/*
 * Common contract for the http, local and record-store connections that ConnManager creates,
 * exposing the body as a string, stream, bytes, image, XML or Hashtable.
 */
package com.taobao.util;

import com.sun.lwuit.Image;

import java.io.InputStream;
import java.util.Hashtable;

public interface Conn {
	public final static String DEFAULT_CHARSET="UTF-8";

	boolean close();
	String getUrl();
	
	void setCharset(String c);
	String getCharset();
	
	String getBodyString();
	InputStream getBodyStream();
	byte[] getBytes();
	Image getImage();
	void setTimeout(int timeout);
	String getXmlString();
	Hashtable getHashtable();
}
