/*
 * Shows a shop list form that a FormShopListLoader fills on a second thread, using the same
 * progress polling, cancel and failure flow as the detail form. Its private state (label,
 * container, the components table and finished) is reached through the static accessors at the
 * end, and loadImages fetches icons for the list from one binary reply. Choosing an item, by the
 * fire key or by tapping it, opens a FormShopDat whose address is built from the item's getDivOn()
 * value. Tapped items are found by scanning the children of the stored container.
 */
package com.taobao.buy;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Display;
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

public class FormShopList extends Form implements FormImpl, Runnable {

    Thread thread;

    FormImpl callback;

	/**
	 * Set only through setFinished; when true, run() leaves its poll loop and re-enables button
	 * clicks.
	 */
	private boolean finished = false;
	Progress progress = Progress.getProgress();
	String url;

	public FormShopList(String url, FormImpl callback) {
		this.setUIID("usl");
		this.getStyle().setPadding(0, 0, 0, 0);
		// The shared overlay is shown at 1% with stopping enabled before the worker thread starts.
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
		progress.reset("取消");
		progress.setPercent((byte) 1);
		progress.setTitle("加载中");
		progress.setStoppable(true);
		progress.getStyle().setBgPainter(null);
		progress.show();
	}

	public void run() {
		FormShopListLoader loader = new FormShopListLoader(this, this);
		Thread thread = new Thread(loader);
		thread.start();
		// Same 200 ms loop as the detail form: the percent climbs to 99 and wraps to 0, and a user
		// stop cancels the loader and returns through stopshow(false, ...).
		while (!finished && thread.isAlive() && !loader.getFailed()) {
			Tools.sleep(200);
			if (progress.getPercent() < 99) {
				progress.addPercent((byte) 1);
			} else {
				progress.setPercent((byte) 0);
			}
			if (progress.isStopped()) {
				loader.setCancelled(true);
				thread.interrupt();
				loader = null;
				FormCommon.stopshow(false, callback);
				return;
			}
		}
		// A failure is checked before finished and is reported with stopshow(true, ...).
		if (loader.getFailed()) {
			thread.interrupt();
			loader = null;
			FormCommon.stopshow(true, callback);
			return;
		}
		if (this.finished) {
			FormCommon.setButtonClick(true);
		}
		// Drops the callback and loader thread references once loading has ended normally.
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
	/**
	 * Maps divid strings to components; it is exposed through getComponents, and getComponent
	 * returns null for an unknown id.
	 */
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
		// Null or empty input skips the request but still sets the shop-image flag.
		if (null != iconLabels && iconLabels.size() > 0 && null != imgIds) {
			byte[] temp = null;
			HttpConn con = new HttpConn(
					"http://mobile.store.example/shopserver2/xml/img.jsp",
					7000);
			// imgIds is posted as field s (the detail form uses f), with the client version as v.
			con.setPostValue("s", imgIds);
			con.setPostValue("v", VStatic.CLIENT_VERSION);
			InputStream is = con.getBodyStream();
			int succLoaded = 0;// 成功加载的数量
			try {
				if (null != is) {
					// Same reply layout: a count byte equal to iconLabels.size(), then 2-byte big-endian
					// lengths, then the image bytes. Any mismatch or short read gives SHOP_IMG
					// from succLoaded on.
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
							// Big-endian 16-bit length: bytes 0x00 0xFF give 255.
							lengths[i] = ((temp[i * 2] & 0xff) << 8)
									+ ((temp[i * 2 + 1]) & 0xff);
							maxLength = Math.max(lengths[i], maxLength);
						}
						temp = null;
						// A single buffer sized to the largest image serves every image, since
						// createImage reads only len bytes of it.
						temp = new byte[maxLength];
						for (int i = 0; i < iconLabels.size(); i++) {
							Label iconLabel = (Label) iconLabels.elementAt(i);
							if (null != iconLabel) {
								Image bgImg;
								if (maxLength < 1) {
									// If all lengths are zero, every label gets SHOP_IMG without
									// reading image bytes.
									bgImg = VStatic.SHOP_IMG;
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
											// A bad image falls back to SHOP_IMG for this label
											// only; its bytes are already consumed, so the stream
											// stays aligned.
											bgImg = Image.createImage(temp, 0,
													len);
										} catch (Exception e) {
											bgImg = VStatic.SHOP_IMG;
										}
									} else {
										bgImg = VStatic.SHOP_IMG;
									}
								}
								iconLabel.setIcon(bgImg);
								iconLabel.repaint();
								// The catch block starts at this index, so labels handled before
								// an IOException keep their images.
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
					iconLabel.setIcon(VStatic.SHOP_IMG);
					iconLabel.repaint();
				}
			} finally {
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
			// Runs a collection when free memory is below 1,024,000 bytes.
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
			// With a head bar set, the up key on the item whose divid is l0 opens the head bar
			// instead of moving focus.
			if ("l0".equals(divid) && keyCode == VStatic.KEY_UP) {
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
		if(keyCode == VStatic.KEY_FIRE){
			Component focused = super.getFocused();
			String divid = focused.getDivid();
			// A focused Container whose divid starts with l opens its detail. The first four
			// characters of its getDivOn() value are dropped and the rest is appended to the
			// rest.jsp address. The new form starts loading in its own constructor, with this list
			// as its callback.
			if(null != divid && focused instanceof Container && divid.startsWith("l")){
				new FormShopDat("http://mobile.store.example/shopserver2/xml/rest.jsp"+focused.getDivOn().substring(4),this);
			}
		}
		super.keyReleased(keyCode);
	}

	private Container container = null;
	private boolean pointerOnItem = false;

	private void focusAtPointer(int x, int y) {
		// Only points above the menu bar (display height minus its height) are tested, and nothing
		// is tested until a container has been stored with setContainer.
		int offset = getMenuBar().getHeight();
		if (y < Display.getInstance().getDisplayHeight() - offset
				&& null != container) {
			Container temp = container;
			for (int i = 0; i < temp.getComponentCount(); i++) {
				// Each child is cast to Container. A hit needs the point strictly inside its
				// absolute bounds and a divid starting with l; if several match, the last one
				// keeps focus.
				Container next = (Container) temp.getComponentAt(i);
				if (null != next.getDivid() && next.getAbsoluteX() < x
						&& x < next.getAbsoluteX() + next.getWidth()
						&& next.getAbsoluteY() < y
						&& y < next.getAbsoluteY() + next.getHeight()) {
					if(next.getDivid().startsWith("l")){
						super.setFocused(next);
						pointerOnItem = true;
					}
				}
			}
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void pointerPressed(int x, int y) {
		if (!FormCommon.isAllowPressed()) {
			return;
		}
		// Focus is set before the default press handling, so a tapped item is already focused when
		// the release arrives.
		focusAtPointer(x, y);
		super.pointerPressed(x, y);
	}

	public void pointerReleased(int x, int y) {
		if(pointerOnItem){
			// A press on an item is replayed as a release with key code -5, which opens the item
			// through keyReleased only when that code equals VStatic.KEY_FIRE. The flag is then
			// cleared so a later release elsewhere does not repeat it.
			keyReleased(-5);
			pointerOnItem = false;
		}
		// A release in the strip 0 < y < 12 shows the head bar.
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
	static Label setLabel(FormShopList list, Label label) {
		// Returns its argument, so a caller can store the label and use it in one expression.
		list.label = label;
		return label;
	}

	static Label getLabel(FormShopList list) {
		return list.label;
	}

	static Container setContainer(FormShopList list, Container container) {
		list.container = container;
		return container;
	}

	static Container getContainer(FormShopList list) {
		return list.container;
	}

	static Hashtable getComponents(FormShopList list) {
		return list.components;
	}

	static void setFinished(FormShopList list, boolean finished) {
		// Setting true ends run()'s poll loop at its next check.
		list.finished = finished;
	}

	static void loadImages(FormShopList list, Vector iconLabels, String imgIds) {
		list.loadImages(iconLabels, imgIds);
	}
}
