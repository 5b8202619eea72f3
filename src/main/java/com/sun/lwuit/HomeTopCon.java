/*
 * Fills a list of image buttons with icons read from one RMS record, or with the loading or
 * default image. rmsId picks the source: 0 gives every button the loading image and 1 gives every
 * button the default image. Any other id is opened through RmsConn and parsed. Buttons are added
 * with addImgBt before setTopImg runs, in the order their images appear in the record.
 */
package com.sun.lwuit;

import com.taobao.parse.VStatic;
import com.taobao.util.RmsConn;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class HomeTopCon extends Container {
	public HomeTopCon(){
		imgBts=new Vector();
	}
	/**
	 * RMS记录id，0显示loading，1显示默认图
	 */
	private int rmsId=0;
	private Vector imgBts=null;
	public void setTopImg(){
		if(null==imgBts)return;
		RmsConn rp=null;
		InputStream is=null;
		Image def=null;
		if(0==rmsId||1==rmsId){//显示logo或者loading
			if(0==rmsId){
				def=VStatic.LOADING_IMG;
			}else{
				def=VStatic.DEFAULT_IMG;
			}
			Button bt=null;
			for(int i=0;i<imgBts.size();i++){
				bt=(Button)imgBts.elementAt(i);
				bt.setIcon(def);
			}
		}else{
			int curLength=0;
			int length=0;
			int doneIndex=0;
			int imgSize[]=null;
			byte temp[]=null;
			rp=new RmsConn();
	    	rp.setId(rmsId);
			is=rp.getBodyStream();
			try{
				if(null!=is){//是否存在
					// Record layout: one count byte, which must equal the button count, then two
					// bytes per image giving its length big-endian, then the image bytes in button
					// order.
					if(-1==(length=is.read())||length!=imgBts.size()){//是否存在或数目是否匹配
						throw new IOException("no bytes or length!=Component.size() ");
					}
				}else{
					throw new IOException("no Stream ");
				}
				
				temp=new byte[length*2];
				curLength=0;
				int jj=0;
				while(true){
					jj=is.read(temp, curLength, temp.length-curLength);
					if(-1==jj){//长度不够
						throw new IOException("no bytes ");
					}
					curLength+=jj;
					if(curLength>=temp.length){
						break;//读到完整长度
					}
				}
				imgSize=new int[length];
				curLength=0;
				for(int i=0;i<length;i++){
					// For the bytes 0x01 0x2C the size is (1<<8)+44 = 300. curLength ends as the
					// largest size, so one buffer holds any image.
					imgSize[i]=(temp[i*2]&0xff)<<8;
					imgSize[i]+=(temp[i*2+1]&0xff);
					curLength=Math.max(imgSize[i], curLength);
				}
				//是否有图片
				temp=null;
				Button bt=null;
				int index=0;
				temp=new byte[curLength];
				Image a=null;
				for(int i=0;i<imgBts.size();i++){
					bt=(Button)imgBts.elementAt(i);
					if(null!=bt){
						if(0==curLength){
							a=VStatic.DEFAULT_IMG;
						}else{
							int imgLength=imgSize[index];
							int tempInt=0;
							while(true){
								// Reads in a loop because read may return fewer bytes than asked
								// for.
								int readNow=is.read(temp, tempInt, imgLength-tempInt);
								if(readNow==-1){
									throw new IOException("end of record");
								}
								tempInt+=readNow;
								if(tempInt >= imgLength){
									break;
								}
							}
							try{
								a=Image.createImage(temp, 0, imgLength);
							}catch (Exception e) {
								a=VStatic.DEFAULT_IMG;
							}
							index++;
							bt.setIcon(a);
							doneIndex=i+1;
						}
					}
				}
			}catch(IOException e){
				// The buttons from doneIndex on, those not yet set, get the default image.
				for(int i = doneIndex;i<imgBts.size();i++){
					((Button)imgBts.elementAt(i)).setIcon(VStatic.DEFAULT_IMG);
				}	
			}finally{
				// The stream and the record connection are closed whether the read succeeded or
				// failed.
				if(null!=is){
					try {
						is.close();
					} catch (IOException e) {}
					is=null;
				}
				if(null!=rp){
					rp.close();
					rp=null;
				}
			}
		}
		repaint();
	}
	public void addImgBt(Button i){
		imgBts.addElement(i);
	}
	/**
	 * @return the rmsId
	 */
	public int getRmsId() {
		return rmsId;
	}
	/**
	 * @param rmsId the rmsId to set
	 */
	public void setRmsId(int rmsId) {
		this.rmsId = rmsId;
	}
}
