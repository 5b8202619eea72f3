/*
 * Holds one head-bar entry: a small and a large image loaded through ConnManager, each replaced by
 * VStatic.DEFAULT_IMG when the load yields null, plus an optional tag and click action.
 */
package com.sun.lwuit;

import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.Tools;

public class HeadItem {
	
	public HeadItem(String smlImgUrl,String bigImgUrl){
		this(smlImgUrl,bigImgUrl,null);
	}
	public HeadItem(String smlImgUrl,String bigImgUrl,String url){
		this.smlImgUrl=smlImgUrl;
		this.bigImgUrl=bigImgUrl;
		// With a null url the constructor returns here, so both images stay null.
		if(null==url)return;
		Conn c=null;
		if(url.startsWith("rms://")){
			c=ConnManager.getInstance().getConn(url);
			url=c.getBodyString();
			c.close();
			c=null;
		}
		String temp[]=Tools.split(url, ';');
		// Only a split into exactly two parts sets both values, so "home;open" gives tag "home"
		// and onClick "open".
		if(2== temp.length){
			tag=temp[0];
			onClick=temp[1];
		}
		if(null==smlImgUrl)smlImg=VStatic.DEFAULT_IMG;
		c=ConnManager.getInstance().getConn(smlImgUrl);
		Image tempImg=c.getImage();
		c.close();
		c=null;
		smlImg=(null!=tempImg?tempImg:VStatic.DEFAULT_IMG);
		if(null==bigImgUrl)bigImg=VStatic.DEFAULT_IMG;
		c=ConnManager.getInstance().getConn(bigImgUrl);
		Image temp1=c.getImage();
		c.close();
		c=null;
		bigImg=(null!=temp1?temp1:VStatic.DEFAULT_IMG);
	}
	/**
	 * @return the smlImg
	 */
	public Image getSmlImg() {
		return smlImg;
	}
	/**
	 * @return the bigImg
	 */
	public Image getBigImg() {
		return bigImg;
	}

	public String getOnClick() {
		return onClick;
	}
	
	public String getTag() {
		return tag;
	}
	
	private String smlImgUrl=null;
	private String bigImgUrl=null;
	private String tag = null;
	private String onClick = null;

	private Image smlImg=null;
	private Image bigImg=null;
}
