/*
 * Implements a list screen that is filled in the background. On construction it shows the progress
 * popup, forces its URL's page size to VStatic.LISTCOUNT, and starts a thread running run(). That
 * thread starts a FormCommListLoader on a second thread and polls it every 200 ms while animating
 * the progress bar. On user cancel or loader failure, it hands control back to parentForm through
 * FormCommon.stopshow. The static accessors at the bottom expose the private fields and loadImages
 * to the loader at package level. The key and pointer handlers navigate the content through the
 * focus targets and the "prevpage"/"nextpage" entries of the components table.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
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

public class FormCommList extends  Form implements FormImpl, Runnable{
    Thread thread;
    FormImpl parentForm;
    /**
     * Polled by run() alongside the loader's state; when true, the loop ends and button clicks are
     * re-enabled.
     */
    boolean finished=false;
    Progress progress = Progress.getProgress();
		String url;
		
		private ButtonAction buttonAction = null;
		private HeadBarForm headBarForm = null;
		private Label titleLabel = null;

		/*** 存放form上的一些组件，以便根据名字能取得组件 ***/
		private Hashtable components = new Hashtable();
		private Container listContainer = null;
		
		private LabelItem firstLabelItem = null;
		private LabelItem secondLabelItem = null;
		private Button moreButton = null;
    public FormCommList(String url, FormImpl parentForm) {
       // The progress popup is shown before the URL is rewritten and the loading thread starts.
       setUIID("uc");
       getStyle().setPadding(0,0,0,0);
       background();

       this.parentForm=parentForm;

		// Forces the page size to VStatic.LISTCOUNT. Any existing ps parameter and the one
		// separator after it are removed, and ps is appended at the end. For example,
		// "list?q=1&ps=5&p=2" becomes "list?q=1&p=2&ps=N" and "list?ps=5&q=1" becomes
		// "list?q=1&ps=N". Without a ps, it is appended with '&', so the incoming url is expected
		// to already carry a query string.
		int ps_thisEquals = url.indexOf("&ps=") + 1;
		if (ps_thisEquals == 0) {
			ps_thisEquals = url.indexOf("?ps=") + 1;
		}
		if (ps_thisEquals == 0) {
			// 如果原url中没有指定数量
			this.url = url + "&ps=" + VStatic.LISTCOUNT;
		} else {
			String url_sub2 = url.substring(0, ps_thisEquals);

			int ps_thisEqualsForMoreStr = url.indexOf('&', ps_thisEquals + 2);

			// 0~是ps之前，后面是原ps后面的部分
			String url_cutted = "";
			if (ps_thisEqualsForMoreStr == -1) {
				// 如果原url中指定了数量,并且ps后面没有其他元素
				this.url = url_sub2 + "ps=" + VStatic.LISTCOUNT;
			} else {
				// 剩下的多余的部分
				url_cutted = url.substring(ps_thisEqualsForMoreStr + 1);
				// 如果原url中指定了数量，并且ps后面有其他元素
				this.url = url_sub2 + url_cutted + "&ps=" + VStatic.LISTCOUNT;
			}
		}

        //开始做数据加载的工作
        thread=new Thread(this);
        thread.start();

    }
    
    public void reset(){
			// Makes this the current form again: commands are re-registered through ActionManager,
			// FormCommon records this form as current, and button clicks are re-enabled.
			ActionManager.getInstance().getCommandAction(this);
    	FormCommon.get().setFormCurrent(this);
    	FormCommon.setButtonClick(true);
    }
    
    
    /**
     * 设置弹出层的背景
     */
    public void background() {
        // Clears earlier progress state before this load, with "取消" as the cancel label and
        // stopping allowed.
        progress.reset("取消");
        progress.setPercent((byte) 1);
        progress.setTitle("加载中");
        progress.setStoppable(true);
        progress.getStyle().setBgPainter(null);
        progress.show();
    }
    
    public void run() {
        FormCommListLoader loader=new FormCommListLoader(this, this);
        Thread   loaderThread=new Thread(loader);
        loaderThread.start();
        // The bar climbs one percent per 200 ms tick and wraps from 99 to 0, about once every 20
        // seconds. This continues until the loader thread ends, the loader reports failure, or
        // finished is set.
        while(!finished){
            if (finished||!loaderThread.isAlive()||loader.isFailed())
                break;
            else {
                Tools.sleep(200);
                if (progress.getPercent() < 99) {
                    progress.addPercent((byte) 1);
                } else {
                    progress.setPercent((byte) 0);
                }
                // A user stop cancels and interrupts the loader, then calls stopshow with false; a
                // loader failure below passes true instead.
                if (progress.isStopped()) {
                    loader.setCancelled(true);
                    loaderThread.interrupt();
                    loader=null;
                    FormCommon.stopshow(false, parentForm);
                    return;
                }
            }
        }

        // Checked after the loop, because the loop also exits when the loader thread simply ends;
        // only failure is routed back to parentForm.
        if (loader.isFailed()){
            loaderThread.interrupt();
            loader=null;
            FormCommon.stopshow(true, parentForm);
            return ;
        }
        if(finished){
            FormCommon.setButtonClick(true);
          
        }
        // Dropping parentForm and the loader after a normal finish lets them be collected.
        parentForm=null;
        loader=null;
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
	
	public Component getComponent(String name) {
		return (Component) components.get(name); 
	}
	
    /**
     * Requests all images in one POST and assigns them to imageLabels in order. The response
     * starts with one unsigned byte holding the image count, so at most 255, which must equal
     * imageLabels.size(). Next comes a two-byte big-endian length per image, then each image's
     * bytes back to back. The early returns and a completed run all call setShopLoadImg(true).
     */
    private void loadImages(Vector imageLabels, String ids) {
        HttpConn http = null;
			if (imageLabels == null || imageLabels.size() == 0) {
				FormCommon.get().setShopLoadImg(true);
				return;
			}
			if (null == ids) {// 没有图片时
				FormCommon.get().setShopLoadImg(true);
				return;
			}

			/*** 调用服务端接口，请求图像资源 ***/
			http = new HttpConn("http://c.m.shop.example/buyserver2/xml/img.jsp", 7 * 1000);
			http.setPostValue("i", ids);  // 图片 id ,
			
			http.setPostValue("v", VStatic.CLIENT_VERSION); 
			
			InputStream recbuffs = null;

			int lastIndex = 0;
			int[] indexLen = null;
			byte[] buf = null;
			try {
				recbuffs = http.getBodyStream(); // 发送请求，获得响应的二进制流
				// 没取到输入流
				if (null == recbuffs) {
					throw new IOException("no Stream ");
				}
				// 首先读取返回结果的第一位长度，和标签数量不否合

				int imageCount = recbuffs.read();

				// 如果找不到内容或者返回的图片长度不和要求的长度一致
				if (imageCount == -1
						|| imageCount != imageLabels.size()) {
					throw new IOException("no bytes or length!=Component.size() ");
				}

				// The length table is read in full first, looping because read may return fewer
				// bytes than asked; two images give a 4-byte table.
				buf = new byte[imageCount * 2];
				int readCount = 0;
				int bytesRead = 0;
				do {
					bytesRead = recbuffs.read(buf,
							readCount, buf.length
									- readCount);
					if (bytesRead == -1) {
						throw new IOException("no bytes ");
					}
					readCount += bytesRead;
				} while (readCount < buf.length);

				indexLen = new int[imageCount];
				int temp = 0;
				for (int i = 0; i < imageLabels.size(); i++) {

					// Bytes 0x01 0x2C give a length of 300. temp keeps the largest length, so one
					// photo buffer is allocated once and reused for every image.
					indexLen[i] = ((buf[2 * i] & 0xFF) << 8)
							+ (buf[2 * i + 1] & 0xFF);
					temp = (temp > indexLen[i]) ? temp : indexLen[i];
				}
				buf = null;
				byte[] photo = new byte[temp];
				Image img = null;
				for (int i = 0; i < imageLabels.size(); i++) {

					LabelItem imageLabel = (LabelItem) imageLabels.elementAt(i);
		
					if (null != imageLabel) {
						// If every length is zero, temp stays 0 and each label gets the default
						// image without further reads.
						if (temp < 1) {
							img = VStatic.DEFAULT_IMG;
						} else {
							int len = indexLen[i];
							if (len > 0) {
								int imageReadCount = 0;
								int imageBytesRead = 0;
								// 从二进制流中加载图片
								do {

									imageBytesRead = recbuffs.read(photo,
											imageReadCount, len - imageReadCount);
									if (imageBytesRead == -1) {
										throw new IOException("no bytes ");
									}
									imageReadCount += imageBytesRead;

								} while (imageReadCount < len);

								try {
									// A payload that fails to decode replaces only that image with
									// the default, and reading goes on with the next one.
									img = Image.createImage(photo, 0, len);
								} catch (Exception e) { // 出现异常时，显示默认图片
									img = VStatic.DEFAULT_IMG;
								}
							} else { // 图片无数据时，显示默认图片
								img = VStatic.DEFAULT_IMG;
							}

						}
						imageLabel.setIcon(img);
						imageLabel.repaint();
						// Marks the first label not yet given an icon, so the IOException handler
						// knows where to start.
						lastIndex = i + 1;
					}
				}
			} catch (IOException e) {
				// On an I/O error, labels after the last one set fall back to the default icon.
				for (int i = lastIndex; i < imageLabels.size(); i++) {

					LabelItem imageLabel = (LabelItem) imageLabels.elementAt(i);
					imageLabel.setIcon(VStatic.DEFAULT_IMG);
					imageLabel.repaint();
				}
			} finally {
				try {
					if (null != recbuffs) {
						recbuffs.close();
						recbuffs = null;
					}
				} catch (IOException e) {
				}
				// The connection is closed whether reading succeeded or not.
				http.close();
				http = null;
			}

			FormCommon.get().setShopLoadImg(true);
			
			//清除缓存
			if (Runtime.getRuntime().freeMemory() < 1024000) {
				System.gc();
			}
     }

    public void keyPressed(int keyCode) {
  		
  		// Checked in this order. Up from the component whose divid is "z0" returns to the head bar
  		// form. Keys 49 and 52 (MIDP's KEY_NUM1 and KEY_NUM4) move focus to the first and second
  		// label items. Left and right on an "itemfocus" item fire the "prevpage" and "nextpage"
  		// buttons when present. Anything else gets the default handling.
  		if (null != headBarForm && "z0".equals(this.getFocused().getDivid()) && keyCode == VStatic.KEY_UP) {
  			headBarForm.show();
  		} else if (keyCode == 49) { // 数字键1
  			this.setFocused(firstLabelItem);
  			this.scrollComponentToVisible(listContainer);
  		} else if (keyCode == 52) { // 数字键4
  			this.setFocused(secondLabelItem);
  			this.scrollComponentToVisible(moreButton);
  		} else if ("itemfocus".equals(this.getFocused().getDivid())  && 
  				keyCode == VStatic.KEY_LEFT){
  				if (null != getComponent("prevpage")) {
  					((Button) getComponent("prevpage")).fireActionEvent();
  				}
  		} else if ("itemfocus".equals(this.getFocused().getDivid()) && 
  				keyCode == VStatic.KEY_RIGHT) {
  			if (null != getComponent("nextpage")) {
  				((Button) getComponent("nextpage")).fireActionEvent();
  			} 
  		} else {
  			super.keyPressed(keyCode);
  		}
  	}

  	public void keyRepeated(int keyCode) {
  		super.keyRepeated(keyCode);
  	}

  	public void keyReleased(int keyCode) {
  		super.keyReleased(keyCode);
  	}

  	public void pointerPressed(int x, int y) {
  		// While FormCommon disallows presses, a press is dropped before it reaches the form.
  		if (!FormCommon.isAllowPressed() ) return;
  		super.pointerPressed(x, y);
  	}

  	public void pointerReleased(int x, int y) {
  		if (null != getHeadBarForm()) {
  			// A release in the top strip, y from 1 to 11, opens the head bar form; the release is
  			// still passed to the form afterwards.
  			if (y > 0 && y < 12) {
  				getHeadBarForm().show();
  			} 
  		}
  		super.pointerReleased(x, y);
  		//清除缓存
  		if (Runtime.getRuntime().freeMemory() < 512000) {
  			System.gc();
  		}
  	}
  	
  	public void pointerDragged(int x, int y) {
  		super.pointerDragged(x, y);
  	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// 供FormCommListLoader访问私有成员
	static Label setTitleLabel(FormCommList list, Label titleLabel) {
		// Each setter returns its argument, so the caller can assign and use the component in one
		// expression.
		list.titleLabel = titleLabel;
		return titleLabel;
	}

	static Label getTitleLabel(FormCommList list) {
		return list.titleLabel;
	}

	static Container setListContainer(FormCommList list, Container listContainer) {
		list.listContainer = listContainer;
		return listContainer;
	}

	static Container getListContainer(FormCommList list) {
		return list.listContainer;
	}

	static Hashtable getComponents(FormCommList list) {
		return list.components;
	}

	static LabelItem setFirstLabelItem(FormCommList list, LabelItem firstLabelItem) {
		list.firstLabelItem = firstLabelItem;
		return firstLabelItem;
	}

	static LabelItem setSecondLabelItem(FormCommList list, LabelItem secondLabelItem) {
		list.secondLabelItem = secondLabelItem;
		return secondLabelItem;
	}

	static LabelItem getSecondLabelItem(FormCommList list) {
		return list.secondLabelItem;
	}

	static Button setMoreButton(FormCommList list, Button moreButton) {
		list.moreButton = moreButton;
		return moreButton;
	}

	static Button getMoreButton(FormCommList list) {
		return list.moreButton;
	}

	static void loadImages(FormCommList list, Vector imageLabels, String ids) {
		// Runs the image download on the calling thread, which blocks until every icon is set or
		// the request fails.
		list.loadImages(imageLabels, ids);
	}
}
