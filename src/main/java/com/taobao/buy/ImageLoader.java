/*
 * Fetches an item's picture reply as a key table, builds the pictures page on displayForm under
 * the shared head bar, shows it, and only then starts loading the pictures into the placeholder
 * labels. Commands and the head bar are bound to imageForm, while content, listeners and the
 * button action go on displayForm. Failure is reported through failed (isFailed). A cancel set
 * before the reply arrives ends the run with nothing built and failed left false.
 */
package com.taobao.buy;

import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Label;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runnable that downloads an item's picture table and shows the pictures page: the title t.t and
 * one label per picture (n.b of them) in the container "h"; then loads the pictures (img).
 */
class ImageLoader implements Runnable {
	public ImageLoader(FormDetailImage imageForm, FormDetailImage displayForm) {
		this.imageForm = imageForm;
		this.displayForm = displayForm;
	}

	public void run() {
		Conn c = ConnManager.getInstance().getConn(imageForm.url);
		if (c == null) {
			failed = true;
			return;
		}
		// Collects the placeholder labels in screen order, for loadImagesOf once the form is
		// shown.
		final Vector labels = new Vector();
		String img = null;
		try {
			c.setCharset("UTF-8");
			if (c instanceof HttpConn)
				((HttpConn) c).setProgress(imageForm.progress);
			final Hashtable ht = c.getHashtable();
			c.close();
			c = null;
			if (ht == null) {
				failed = true;
				return;
			}
			// A cancel is honoured only after the download.
			if (cancelled)
				return;
			imageForm.addCommand(VStatic.COMM_BACK);
			imageForm.addCommand(VStatic.COMM_HOME);
			imageForm.addCommand(VStatic.COMM_SEARCH);
			imageForm.addCommand(VStatic.COMM_UPGRADE);
			imageForm.addCommand(VStatic.COMM_HELP);
			imageForm.addCommand(VStatic.COMM_EXIT);
			imageForm.getMenuBar().showAll();
			imageForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			// Must come before the head bar is made, since a new HeadBar takes displayForm's
			// button action.
			displayForm.setButtonAction(ActionManager.getInstance().getButtonAction());
			displayForm.addCommandListener(ActionManager.getInstance().getCommandAction(displayForm));
			Style sty = displayForm.getStyle();
			sty.setPadding(0, 0, 0, 0);
			sty.setMargin(0, 0, 0, 0);
			// The shared head bar, as on the other screens.
			String h = (String) ht.get("h.b");
			// h.b picks the selected head item, default 1; a non-numeric value throws and ends the
			// run as a failure.
			int sel = null != h ? Integer.parseInt(h) : 1;
			// One head bar form is kept in FormCommon: the first page that needs it creates it
			// with the search item added, and later pages rebind it to their own form and reselect
			// the item.
			HeadBarForm hf = FormCommon.get().getHeadBarForm();
			if (null == hf) {
				HeadBar headBar = new HeadBar(displayForm.getButtonAction());
				FormCommon.initHead(headBar, sel);
				headBar.addHeadItem("local://i/74.png", "local://i/64.png", "高级搜索;us:local://c/search.conf");
				headBar.setSelItem(sel);
				hf = new HeadBarForm(headBar, imageForm);
				FormCommon.get().setHeadBarForm(hf);
			} else {
				hf.setForm(imageForm);
				hf.dispose();
				hf.getHeadBar().setSelItem(sel);
			}
			displayForm.setHeadBarForm(hf);

			Label title = new Label((String) ht.get("t.t"));
			title.setUnselectedStyle(sty = new Style());
			sty.setPadding(3, 3, 6, 0);
			sty.setFgColor(0x3f505f);
			sty.setBgTransparency(0);
			displayForm.addComponent(title);
			Container pictures = new Container(new BoxLayout(BoxLayout.Y_AXIS));
			pictures.setDivid("h");
			displayForm.addComponent(pictures);
			String count = (String) ht.get("n.b");
			// An n.b of "3" gives three placeholder labels; a missing n.b gives none, and
			// loadImagesOf still runs with an empty vector.
			int n = null != count ? Integer.parseInt(count) : 0;
			for (int i = 0; i < n; i++) {
				Label picture = new Label(VStatic.LOADING_IMG);
				picture.setAlignment(Label.CENTER);
				// Each picture takes the focus, so the keys step through them.
				picture.setFocusable(true);
				pictures.addComponent(picture);
				labels.addElement(picture);
			}
			img = (String) ht.get("img");
		} catch (Exception e) {
			failed = true;
			return;
		} catch (OutOfMemoryError oOM) {
			failed = true;
			System.gc();
			return;
		}
		displayForm.show();
		imageForm.finished = true;
		FormCommon.get().setFormCurrent(displayForm);
		FormCommon.get().addHistory(imageForm.getUIID(), imageForm.url);
		// Images start loading only after the page is current; img is null if the reply has no img
		// key.
		FormCommon.get().setShopLoadImg(false);
		FormDetailImage.loadImagesOf(displayForm, labels, img);
	}

	public void setCancelled(boolean x) {
		cancelled = x;
	}

	public boolean isFailed() {
		return failed;
	}

	boolean cancelled;
	boolean failed;
	FormDetailImage displayForm;
	private final FormDetailImage imageForm;
}
