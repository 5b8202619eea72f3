/*
 * Serves a bundled resource through the Conn interface, so code written against connections can
 * read packaged files. open() looks the path up with getResourceAsStream, and getBodyStream opens
 * it lazily. getBytes drains that stream, and getBodyString and getHashtable decode its bytes;
 * close() drops the stream so the next read reopens it.
 */
package com.taobao.util;

import com.sun.lwuit.Image;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class LocalConn implements Conn {

	private String url = null;
	private String charset = "UTF-8";

	private InputStream bodyStream = null;
	private String xmlString;


	public LocalConn(){

	}
	/**
	 * Keeps everything after the first seven characters, so "abcdefg/a.txt" becomes "/a.txt"; a
	 * shorter or null URL throws. setUrl stores its argument unchanged.
	 */
	public LocalConn(String upUrl){
		url = upUrl.substring(7);
	}

	public boolean open() {
		boolean rtnVal = false;
		// A path without a leading '/' resolves against this class's package.
		bodyStream = getClass().getResourceAsStream(this.url);
		if( null != bodyStream ) rtnVal = true;
		return rtnVal;
	}
	
	public boolean close() {
		try {
			if( null != bodyStream ) {
				bodyStream.close();
				bodyStream = null;
			}
			return true;
		} catch( IOException e ) {
			return false;
		} catch( Exception e ) {
			return false;
		}
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return this.url;
	}
	
	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	public String getCharset() {
		return this.charset;
	}
	
	public InputStream getBodyStream() {
		if ( null == bodyStream ) open();
		return bodyStream;
	}

	/**
	 * Leaves the stream open at its end, so a second call before close() returns an empty array; a
	 * read error gives null.
	 */
	public byte[] getBytes() {
		byte[] bs = null;

		InputStream is = getBodyStream();
		if( null == is ) return null;

		ByteArrayOutputStream bos = null;
		try {
			bos = new ByteArrayOutputStream();
			int i = 0;
			while( (i = is.read()) != -1 ) {
				bos.write(i);
			}
			bs = bos.toByteArray();
		} catch( Exception e ) {
		} finally {
			try {
				if( null != bos ) {
					bos.close();
					bos = null;
				}
			} catch( Exception e ) {
			}
		}
		return bs;
	}
	
	public String getBodyString() {
		String str = null;
		byte[] bs = getBytes();
		if( null == bs ) {
			return null;
		}
		if( null == charset ) charset = "UTF-8";
		try {
			str = new String(bs, charset);
		} catch( UnsupportedEncodingException e ) {
			return null;
		} catch( Exception e ) {
			return null;
		} finally {
			bs = null;
		}
		return str;
	}
	
	public Image getImage() {
		Image img = null;
		try {
			img = Image.createImage(url);
		} catch( Exception e ) {
			return null;
		}
		return img;
	}

	public void setTimeout(int time) {}
	public String getXmlString() {
		return xmlString;
	}

	/**
	 * Text up to the first newline is skipped, and a body starting with "error" gives null. Each
	 * later key=value line adds a trimmed pair, lines without '=' are skipped, and a value may
	 * itself contain '='. For "ok\na= 1\nb=2" the map holds a=1 and b=2, and the final value,
	 * which has no newline, is not trimmed.
	 */
	public Hashtable getHashtable() {
		Hashtable map = null;
		String str = getBodyString();
		if( null == str ) return null;
		if( str.startsWith("ok") ) {
		} else if( str.startsWith("error") ) {
			return null;
		}
		int b = str.indexOf(10) + 1;
		boolean syssta = true;
		String k = null;
		String v = null;
		int i = b;
		map = new Hashtable(32);
		for( ; i<str.length(); ++i ) {
			if( syssta ) {
				if( str.charAt(i) == '=' ) {
					k = str.substring(b, i);
					b = i+1;
					syssta = false;
				} else if( str.charAt(i) == '\n') {
					b = i+1;
				}
			} else {
				if( str.charAt(i) == '\n' ) {
					v = str.substring(b, i);
					b = i+1;
					map.put( k.trim(), v.trim() );
					syssta = true;
				}
			}
		}
		if( null!=k && b<str.length() ) {
			map.put( k.trim(), str.substring(b) );
		}
		k = null;
		v = null;
		return map;
	}

}
