/*
 * Shows a detail screen whose loading is handed to an ImageLoader running on its own thread, and
 * fills a list of labels with images that all arrive in one HTTP response. The constructor shows
 * the shared progress dialog and starts a thread running run(). That thread starts the worker,
 * advances the progress bar every 200 ms and, on cancel or failure, hands control back to the
 * parent through FormCommon.stopshow. The worker reaches the private image label, component table
 * and loadImages through the static package-level accessors at the end. Key and pointer handlers
 * bring up the head bar form from the top of the screen.
 */
package com.taobao.buy;

import com.sun.lwuit.Component;
import com.sun.lwuit.Form;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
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
 * @Todo 详情页的图片
 *
 */
public class FormDetailImage extends Form implements FormImpl,Runnable {
	Thread loader;
	FormImpl parent;
	String url;
	/**
	 * Polled by run(); once it is true the polling loop stops and button clicks are turned back
	 * on. It is package-visible, so other code in this package can set it.
	 */
	boolean finished=false;
	/**
	 * The Progress object from Progress.getProgress(); background() configures and shows it, and
	 * run() animates it and polls it for a cancel.
	 */
	Progress progress = Progress.getProgress();
	private ButtonAction buttonAction=null;
	private HeadBarForm headBarForm=null;
	private Label imageLabel=null;
	/**
	 * Holds the components that getComponent looks up by string key; getComponentTable hands out
	 * this same table.
	 */
	private Hashtable components=new Hashtable();
	public FormDetailImage(String url,FormImpl parent) {
		setUIID("udi");
		this.getStyle().setPadding(0, 0, 0,0);
		background();
		this.parent=parent;
		this.url=url;
		// parent and url are assigned before the thread starts, because run() and the worker may
		// read them as soon as it runs.
		loader=new Thread(this);
		loader.start();
	}
	
	public void reset(){
		
			ActionManager.getInstance().getCommandAction(this);
	
			FormCommon.get().setFormCurrent(this);
			FormCommon.setButtonClick(true);
	
		}
	/**
	 * Makes the progress dialog stoppable and starts it at 1 percent, so the user can cancel the
	 * load that run() watches.
	 */
	public void background(){
		progress.reset("取消");
		progress.setPercent((byte)1);
		progress.setTitle("加载中");
		progress.setStoppable(true);
		progress.getStyle().setBgPainter(null);
		progress.show();
	}
	
	public void run(){
		// The loading runs on a second thread; this thread only animates the progress and watches
		// for a cancel, a failure or completion.
		ImageLoader loader=new ImageLoader(this,this);
		Thread tloader=new Thread(loader);
		tloader.start();
		
		// Exits when finished is set, when the worker thread has ended or when the worker reports
		// failure; a worker that ends without failing still falls through to the clean-up below.
		while(!finished&&tloader.isAlive()&&!loader.isFailed()){
			Tools.sleep(200);
			// Example: the percent starts at 1, rises by one per 200 ms tick to 99 and then wraps
			// to 0, so the bar loops about every 100 ticks, or 20 seconds, until loading ends.
			if(progress.getPercent()<99){
				progress.addPercent((byte)1);
			}else {
				progress.setPercent((byte) 0);
			}
			// On a user cancel the worker is flagged as cancelled and interrupted, then
			// stopshow(false, parent) returns to the parent; returning here skips the clean-up
			// below.
			if(progress.isStopped()){
				loader.setCancelled(true);
				tloader.interrupt();
				tloader=null;
				FormCommon.stopshow(false,parent);
				return;
			}
		}
		// Failure is checked again after the loop because the loop also ends when the worker
		// thread dies; stopshow gets true here, unlike on the cancel path.
		if(loader.isFailed()){
			tloader.interrupt();
			tloader=null;
			FormCommon.stopshow(true,parent);
			return;
		}
		if(finished){
			FormCommon.setButtonClick(true);
		}
		// Drops the references to the parent and the worker before asking for a garbage
		// collection.
		parent=null;
		tloader=null;
		loader=null;
		System.gc();
	}
	
	
	
	
	/**
	 * @return the headBarForm
	 */
	public HeadBarForm getHeadBarForm() {
		return headBarForm;
	}
	/**
	 * 获取组件
	 * @param index
	 * @return
	 */
	public  Component getComponent(String index)
    {
            return (Component)components.get(index);
    }
	/**
	 * @param headBarForm the headBarForm to set
	 */
	public void setHeadBarForm(HeadBarForm headBarForm) {
		this.headBarForm = headBarForm;
	}
	/**
	 * @return the buttonAction
	 */
	public ButtonAction getButtonAction() {
		return buttonAction;
	}
	/**
	 * @param buttonAction the buttonAction to set
	 */
	public void setButtonAction(ButtonAction buttonAction) {
		this.buttonAction = buttonAction;
	}
	
	
	/**
	 * 加载所有图片
	 * @param cpt list中加入的组件
	 * @param jsp 用于加载图片的jsp参数
	 */
	private void loadImages(Vector cpt, String jsp)
    {
		// Null or empty input skips the network call, but the else branch still calls
		// setShopLoadImg(true), so the flag is set on both paths.
		if (null != cpt && cpt.size() > 0 && null != jsp)
        {
            HttpConn conn = new HttpConn("http://c.m.shop.example/buyserver2/xml/img.jsp", 7000);
            // The request posts the jsp argument as j and the client version as v.
            conn.setPostValue("j", jsp);
            conn.setPostValue("v", VStatic.CLIENT_VERSION);
            
            InputStream is = conn.getBodyStream();
            
            int start_index=0,end_index=0;
            try
            {
               
                if (null == is)
                    throw new IOException("no Stream ");
                // Response layout: one count byte, then two size bytes per image, then each
                // image's bytes in list order. The count must equal the number of labels; because
                // it is a single byte, a list of more than 255 labels goes straight to the catch
                // block, where every label gets the default image.
                int number = is.read();
                if ((number == -1) || (number != cpt.size()))
                    throw new IOException("no bytes or length!=Component.size() ");
                byte body1[] = new byte[number * 2];
                // Size Array
                int read = 0;
                do
                {
                    read += is.read(body1, read, body1.length - read);
                    if (read == -1)
                        throw new IOException("no bytes ");
                } while (read < body1.length);
                // maxSize is the largest size. One buffer of that size is reused for every image.
                int maxSize = 0;
                int imageSize[] = new int[number];
                for (int i = 0; i < cpt.size(); i++)
                {
                    // Each size is a big-endian unsigned 16-bit value, so one image holds at most
                    // 65535 bytes; for example, bytes 0x01 0x2C give 256 + 44 = 300.
                    int size = ((body1[i * 2] & 0xFF) << 8) + (body1[i * 2 + 1] & 0xFF);
                    imageSize[i] = size;
                    maxSize = Math.max(size, maxSize);
                }
                body1 = null;
                // readImage
                byte BufData[] = new byte[maxSize];
                for (int i = 0; i < cpt.size(); i++)
                {
                    Label label = (Label) cpt.elementAt(i);
                    if (null == label)
                        continue;
                    Image image=null;
                    // Every size was zero, so each label gets the default image and no image data
                    // is read.
                    if (maxSize < 1)
                    {
                    	image = VStatic.DEFAULT_IMG;
                        
                    }
                    else
                    {
                        int data_size = imageSize[i];
                        if (data_size > 0)
                        {
                            read = 0;
                            // A read may return fewer bytes than asked for, so this loops until
                            // the whole image is in the buffer; end of stream in the middle of an
                            // image throws and sends the remaining labels to the catch block.
                            do
                            {
                                int r = is.read(BufData, read, data_size - read);
                                if (r == -1)
                                    throw new IOException("no bytes ");
                                read += r;
                            } while (read < data_size);
                            // A body that cannot be decoded falls back to the default image and
                            // does not stop the remaining labels.
                            try{
                            	 image = Image.createImage(BufData, 0, data_size);
                            }catch (Exception e) {
                            	image = VStatic.DEFAULT_IMG;
							}
                        }
                        else
                        {
                        	image = VStatic.DEFAULT_IMG;
                        }
                    }
                    label.setIcon(image);
                    label.repaint();
                    // end_index is the next label to handle. The catch block starts again from it.
                    end_index=i+1;
                }
            }
            catch (IOException ex)
            {
            	//没有读完图片则将后续的label设为默认图片
            	
            	for(int i=end_index;i<cpt.size();i++){
            		Label temp = (Label) cpt.elementAt(i);
            		temp.setIcon(VStatic.DEFAULT_IMG);
            		temp.repaint();
            	}
            }
            finally
            {
                try
                {
                    if (null != is)
                    {
                        is.close();
                        is = null;
                    }
                } catch (IOException ex1){}
                // The connection is closed after its stream, whether or not reading succeeded.
                conn.close();
            }
            // Asks for a collection when less than 1000 * 1024 = 1,024,000 bytes are free.
            if (1000 * 1024 > Runtime.getRuntime().freeMemory())
            {
                System.gc();
            }
            FormCommon.get().setShopLoadImg(true);
        }
        else
        {
            FormCommon.get().setShopLoadImg(true);
        }
    }
	/**
	 *按键监听
	 */
	public void keyPressed(int keyCode) {

		// Pressing up while focus is in a container with div id "h" shows the head bar; other keys
		// there, and all keys elsewhere, get the default handling.
		if (null != headBarForm&& null != getFocused()&& "h".equals(getFocused().getParent().getDivid())) {
			if (keyCode == VStatic.KEY_UP) {
				headBarForm.show();
			} else {
				super.keyPressed(keyCode);
			}
		} else {
			super.keyPressed(keyCode);
		}
	}
	/**
	 *连续按键
	 */
	public void keyRepeated(int keyCode) {
		super.keyRepeated(keyCode);
	}
	public void keyReleased(int keyCode) {
		super.keyReleased(keyCode);
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void pointerPressed(int x, int y) {
		
		// Presses are dropped entirely while FormCommon.isAllowPressed() is false.
		if (FormCommon.isAllowPressed()) {
			super.pointerPressed(x, y);
			return;
		}
	}
	public void pointerReleased(int x, int y) {
		// A release in the top band, y from 1 to 11, brings up the head bar; the release is still
		// passed on to the default handling.
		if (null != getHeadBarForm()&&y > 0 && y<12) {
			getHeadBarForm().show();
		}
		
		super.pointerReleased(x, y);
		// Free memory below 500 * 1024 = 512,000 bytes triggers a collection request after each
		// release.
		if (Runtime.getRuntime().freeMemory() < 500 * 1024) {
			System.gc();
		}
	}
	public void pointerDragged(int x, int y) {
		
		super.pointerDragged(x, y);
	}

	// 供加载线程访问私有成员
	static Label setImageLabel(FormDetailImage form, Label imageLabel) {
		// Returns the label it stores, so a caller can assign it and use it in one expression.
		form.imageLabel = imageLabel;
		return imageLabel;
	}

	static Label getImageLabel(FormDetailImage form) {
		return form.imageLabel;
	}

	static Hashtable getComponentTable(FormDetailImage form) {
		// Returns the form's own table, so entries put into it are found by getComponent.
		return form.components;
	}

	static void loadImagesOf(FormDetailImage form, Vector cpt, String jsp) {
		form.loadImages(cpt, jsp);
	}
}
