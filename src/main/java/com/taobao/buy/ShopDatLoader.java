/*
 * Fetches a shop's reply as a key table and builds the shop page on displayForm: the shared head
 * bar, a row with a logo placeholder and the shop name, an optional link button, then heading/text
 * rows. The page is shown and made current before the logo, the only label handed to loadImagesOf,
 * is fetched from img. Commands and the head bar belong to shopForm, while content and listeners
 * go on displayForm. Failure sets failed, read by getFailed. A cancel set before the reply arrives
 * stops the run without building anything.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextLabel;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.YLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runnable that downloads a shop's table and shows the shop page: its logo and name (t0.t), the
 * link row p.t / p.o (such as the shop's items), and the info rows c{i}0.t / c{i}1.t; then loads
 * the logo (img).
 */
class ShopDatLoader implements Runnable {
	public ShopDatLoader(FormShopDat shopForm, FormShopDat displayForm) {
		this.shopForm = shopForm;
		this.displayForm = displayForm;
	}

	public void run() {
		Conn c = ConnManager.getInstance().getConn(shopForm.url);
		if (c == null) {
			failed = true;
			return;
		}
		final Vector labels = new Vector();
		String img = null;
		try {
			c.setCharset("UTF-8");
			if (c instanceof HttpConn)
				((HttpConn) c).setProgress(shopForm.progress);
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
			shopForm.addCommand(VStatic.COMM_BACK);
			shopForm.addCommand(VStatic.COMM_HOME);
			shopForm.addCommand(VStatic.COMM_SEARCH);
			shopForm.addCommand(VStatic.COMM_UPGRADE);
			shopForm.addCommand(VStatic.COMM_HELP);
			shopForm.addCommand(VStatic.COMM_EXIT);
			shopForm.getMenuBar().showAll();
			shopForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			// Set before the head bar is created, because the new HeadBar takes this button
			// action.
			displayForm.setButtonAction(ActionManager.getInstance().getButtonAction());
			displayForm.addCommandListener(ActionManager.getInstance().getCommandAction(displayForm));
			Style sty = displayForm.getStyle();
			sty.setPadding(0, 0, 0, 0);
			sty.setMargin(0, 0, 0, 0);
			// The shared head bar, as on the other screens.
			String h = (String) ht.get("h.b");
			// A missing h.b selects head item 1; a non-numeric one throws and fails the run.
			int sel = null != h ? Integer.parseInt(h) : 1;
			// The head bar form is shared through FormCommon: it is created once with the search
			// item, then rebound to each new shopForm with its item reselected.
			HeadBarForm hf = FormCommon.get().getHeadBarForm();
			if (null == hf) {
				HeadBar headBar = new HeadBar(displayForm.getButtonAction());
				FormCommon.initHead(headBar, sel);
				headBar.addHeadItem("local://i/74.png", "local://i/64.png", "高级搜索;us:local://c/search.conf");
				headBar.setSelItem(sel);
				hf = new HeadBarForm(headBar, shopForm);
				FormCommon.get().setHeadBarForm(hf);
			} else {
				hf.setForm(shopForm);
				hf.dispose();
				hf.getHeadBar().setSelItem(sel);
			}
			displayForm.setHeadBarForm(hf);

			Container top = new Container(new BoxLayout(BoxLayout.X_AXIS));
			displayForm.addComponent(top);
			Label logo = new Label(VStatic.LOADING_IMG);
			logo.setPreferredSize(new Dimension(44, 44));
			logo.setUnselectedStyle(sty = new Style());
			sty.setMargin(2, 2, 4, 4);
			sty.setBorder(Border.createLineBorder(1, 0));
			top.addComponent(logo);
			// The logo is the only label collected, so exactly one image is loaded after the page
			// is shown.
			labels.addElement(logo);
			img = (String) ht.get("img");
			Label name = new Label((String) ht.get("t0.t"));
			name.setUnselectedStyle(sty = new Style());
			sty.setMargin(14, 0, 4, 0);
			sty.setFgColor(0x3f505f);
			sty.setBgTransparency(0);
			top.addComponent(name);

			String link = (String) ht.get("p.t");
			// The link row appears only when p.t exists; presses go through displayForm's button
			// action, and the button takes the initial focus.
			if (null != link) {
				Button b = new Button(link);
				b.setDivid("p");
				b.setDivOn((String) ht.get("p.o"));
				b.addActionListener(displayForm.getButtonAction());
				displayForm.addComponent(b);
				displayForm.setFocused(b);
			}
			Container rows = new Container(new YLayout());
			displayForm.addComponent(rows);
			// Up to 50 info rows, ending at the first missing c{i}0.t; unlike on the help page,
			// the headings here are not made focusable.
			for (int i = 0; i < 50; ++i) {
				String heading = (String) ht.get("c" + i + "0.t");
				if (null == heading)
					break;
				Label label = new Label(heading);
				label.setUnselectedStyle(sty = new Style());
				sty.setMargin(4, 0, 4, 0);
				sty.setFgColor(0x3f505f);
				sty.setBgTransparency(0);
				rows.addComponent(label);
				String text = (String) ht.get("c" + i + "1.t");
				if (null != text) {
					TextLabel tl = new TextLabel(text, 226);
					tl.setUnselectedStyle(sty = new Style());
					sty.setPadding(0, 0, 10, 2);
					sty.setFgColor(0x3f505f);
					sty.setBgTransparency(0);
					rows.addComponent(tl);
				}
			}
		} catch (Exception e) {
			// Any exception, such as a bad number in h.b, marks failure and leaves the page
			// unshown by this run.
			failed = true;
			return;
		} catch (OutOfMemoryError oOM) {
			failed = true;
			System.gc();
			return;
		}
		displayForm.show();
		shopForm.finished = true;
		FormCommon.get().setFormCurrent(displayForm);
		FormCommon.get().addHistory(shopForm.getUIID(), shopForm.url);
		FormCommon.get().setShopLoadImg(false);
		FormShopDat.loadImagesOf(displayForm, labels, img);
	}

	public void setCancelled(boolean x) {
		cancelled = x;
	}

	public boolean getFailed() {
		return failed;
	}

	boolean cancelled;
	boolean failed;
	FormShopDat displayForm;
	private final FormShopDat shopForm;
}
