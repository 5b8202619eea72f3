/*
 * Shows a shop detail form while a ShopDatLoader fills it on a second thread, and loads icon
 * images for its labels from one binary HTTP reply. Construction shows the shared Progress overlay
 * and starts run(), which starts the loader and polls it every 200 ms. Polling stops when the
 * loader ends, fails or finished becomes true. A user stop cancels and interrupts the loader and
 * calls FormCommon.stopshow(false, callback); a loader failure calls stopshow(true, callback). The
 * private image step is reached through loadImagesOf, and all of its paths end by setting
 * FormCommon's shop-image flag.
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

public class FormShopDat extends Form implements FormImpl, Runnable {

	Thread thread;

	FormImpl callback;

	/**
	 * Package-visible; when true, run() leaves its poll loop and re-enables button clicks.
	 */
	boolean finished = false;
	Progress progress = Progress.getProgress();
	String url;

	public FormShopDat(String url, FormImpl callback) {
		this.setUIID("usd");
		this.getStyle().setPadding(0, 0, 0, 0);
		// The overlay is reset to 1% with stopping enabled before the worker thread starts, so
		// run() animates and checks an overlay that is already showing.
		background();

		this.callback = callback;
		this.url = url;
		thread = new Thread(this);
		thread.start();
	}

	public void reset() {
		ActionManager.getInstance().getCommandAction(this);
		FormCommon.get().setFormCurrent(this);// set current
		FormCommon.setButtonClick(true);
	}

	public void background() {
		// The Progress is a shared singleton, so reset clears state left by an earlier use, and
		// setStoppable lets the user's cancel end run()'s loop.
		progress.reset("取消");
		progress.setPercent((byte) 1);
		progress.setTitle("加载中");
		progress.setStoppable(true);
		progress.getStyle().setBgPainter(null);
		progress.show();
	}

	public void run() {
		ShopDatLoader loader = new ShopDatLoader(this, this);
		Thread thread = new Thread(loader);
		thread.start();
		// Each pass sleeps 200 ms and adds 1%, wrapping from 99 to 0, so the bar cycles about
		// every 20 seconds (100 steps of 200 ms) and never shows completion.
		while (!finished && thread.isAlive()
				&& !loader.getFailed()) {
			Tools.sleep(200);
			if (progress.getPercent() < 99) {
				progress.addPercent((byte) 1);
			} else {
				progress.setPercent((byte) 0);
			}
			// On a user stop the loader is flagged cancelled and interrupted, and stopshow(false,
			// ...) hands control back to the callback form.
			if (progress.isStopped()) {
				loader.setCancelled(true);
				thread.interrupt();
				loader = null;
				FormCommon.stopshow(false, callback);
				return;
			}
		}
		// A failed loader is checked before finished, so failure wins and is reported with
		// stopshow(true, ...).
		if (loader.getFailed()) {
			thread.interrupt();
			loader = null;
			FormCommon.stopshow(true, callback);
			return;
		}
		if (finished) {
			FormCommon.setButtonClick(true);
		}
		// On the normal path the callback and loader thread references are dropped so they can be
		// collected.
		this.callback = null;
		thread = null;
		System.gc();
	}

	private HeadBarForm headBarForm = null;
	public HeadBarForm getHeadBarForm() {
		return headBarForm;
	}

	public void setHeadBarForm(HeadBarForm headBarForm) {
		this.headBarForm = headBarForm;
	}

	private ButtonAction buttonAction = null;

	public ButtonAction getButtonAction() {
		return buttonAction;
	}

	public void setButtonAction(ButtonAction buttonAction) {
		this.buttonAction = buttonAction;
	}

	private Label label = null;

	private Hashtable components = new Hashtable();

	public Component getComponent(String divId) {
		return (Component) components.get(divId);
	}

	/**
	 * 异步加载图片
	 * 
	 * @param iconLabels
	 */
	private void loadImages(Vector iconLabels, String imgIds) {
		// Null or empty input skips the request but still sets the shop-image flag, so code
		// waiting on that flag is not held up.
		if (null != iconLabels && iconLabels.size() > 0 && null != imgIds) {
			byte[] temp = null;
			HttpConn con = new HttpConn(
					"http://mobile.store.example/shopserver2/xml/img.jsp",
					7000);
			// imgIds is sent as post field f, with the client version as v.
			con.setPostValue("f", imgIds);
			con.setPostValue("v", VStatic.CLIENT_VERSION);
			InputStream is = con.getBodyStream();
			int succLoaded = 0;// 成功加载的数量
			try {
				if (null != is) {
					// Reply layout: 1 byte with the image count, which must equal iconLabels.size(), so
					// 256 or more labels always fall back to defaults. Then 2 length bytes per
					// image, then the image bytes in label order.
					int is_length = is.read();
					if (is_length != -1 && is_length == iconLabels.size()) {// 第一个字节为Component的个数
						temp = new byte[is_length * 2];
						int readCount = 0;
						do {
							int r = is.read(temp,
									readCount, temp.length - readCount);
							if (r != -1) {
								readCount += r;
							} else {
								throw new IOException("no bytes ");
							}
						} while (readCount < temp.length);
						int[] lengths = new int[is_length];// 每张图片的长度，数组的长度总是等于Component的length
						int maxLength = 0;// readBuffer的最大长度，取图片的最大长度值
						for (int i = 0; i < iconLabels.size(); i++) {
							// Each length is a big-endian unsigned 16-bit value, so bytes 0x01
							// 0x2C give (1 << 8) + 44 = 300, and no image can exceed 65535 bytes.
							lengths[i] = ((temp[i * 2] & 0xff) << 8)
									+ ((temp[i * 2 + 1]) & 0xff);
							maxLength = Math.max(lengths[i], maxLength);
						}
						temp = null;
						// One buffer sized to the largest image is reused for every image, because
						// createImage reads only its first len bytes.
						temp = new byte[maxLength];
						for (int i = 0; i < iconLabels.size(); i++) {
							Label iconLabel = (Label) iconLabels.elementAt(i);
							if (null != iconLabel) {
								Image bgImg;
								// If all lengths are zero, maxLength stays 0 and every label gets
								// DEFAULT_IMG without reading more bytes.
								if (maxLength < 1) {
									bgImg = VStatic.DEFAULT_IMG;
								} else {
									int len = lengths[i];
									if (len > 0) {
										readCount = 0;
										do {
											int r = is
													.read(temp, readCount, len
															- readCount);
											if (r == -1) {
												throw new IOException("no bytes ");
											}
											readCount += r;
										} while (readCount < len);
										try {
											// A decode failure affects only this label: its bytes
											// have already been read, so later images stay aligned
											// in the stream.
											bgImg = Image.createImage(temp, 0,
													len);
										} catch (Exception e) {
											bgImg = VStatic.DEFAULT_IMG;
										}
									} else {
										bgImg = VStatic.DEFAULT_IMG;
									}
								}
								iconLabel.setIcon(bgImg);
								iconLabel.repaint();
								// Tracks how far labels were handled, so the catch block
								// overwrites only the rest; if the third image's bytes run short,
								// labels 0 and 1 keep their images and labels 2 onward get
								// DEFAULT_IMG.
								succLoaded = i + 1;
							}
						}
					} else {
						throw new IOException("no bytes or length!="
								+ "Component.size() ");
					}
				} else {
					throw new IOException("no Stream ");
				}
			} catch (IOException e) {
				for (int i = succLoaded; i < iconLabels.size(); i++) {// 失败，则加载默认图片
					Label iconLabel = (Label) iconLabels.elementAt(i);
					iconLabel.setIcon(VStatic.DEFAULT_IMG);
					iconLabel.repaint();
				}
			} finally {
				// The stream and connection are closed whatever happened, and errors from closing
				// are ignored.
				try {
					if (null != is) {
						is.close();
						is = null;
					}
				} catch (IOException e) {
				}
				con.close();
			}
			FormCommon.get().setShopLoadImg(true);
			// Runs a collection when less than 1,024,000 bytes are free after the images are
			// built.
			if (Runtime.getRuntime().freeMemory() < 1024 * 1000) {
				System.gc();
			}
		} else {
			FormCommon.get().setShopLoadImg(true);
		}
	}

	public void keyPressed(int keyCode) {
		if (null != headBarForm && null != this.getFocused()) {
			String divid = this.getFocused().getDivid();
			// With a head bar set, the up key on the component whose divid is p opens the head bar
			// instead of moving focus.
			if ("p".equals(divid) && keyCode == VStatic.KEY_UP) {
				headBarForm.show();
			} else {
				super.keyPressed(keyCode);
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void pointerPressed(int x, int y) {
		// Touches are dropped while FormCommon disallows presses.
		if (!FormCommon.isAllowPressed()) {
			return;
		}
		super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		// A release in the strip 0 < y < 12 shows the head bar before the normal release handling.
		if(null != getHeadBarForm() && y > 0 && y < 12){
			getHeadBarForm().show();
		}
		super.pointerReleased(x, y);
		// Runs a collection when free memory is below 512,000 bytes.
		if (Runtime.getRuntime().freeMemory() < 1024 * 500) {
			System.gc();
		}
	}

	public void pointerDragged(int x, int y) {
		super.pointerDragged(x, y);
	}

	// 供加载线程访问私有成员
	static void loadImagesOf(FormShopDat form, Vector iconLabels, String imgIds) {
		form.loadImages(iconLabels, imgIds);
	}

}
