/*
 * Fetches an item-detail page on a background thread and builds it into a form. The connection for
 * the form's url is parsed into a Hashtable and closed at once. That table then supplies the menu
 * commands, a titled header bar and a list of heading/body label pairs. Any error, a missing
 * connection or an empty parse sets the failed flag and leaves the form unshown. On success the
 * display form is shown and recorded as current and in history. Cancellation is honoured only
 * between parsing and building.
 */
package com.taobao.buy;

import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextLabel;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.YLayout;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.util.Hashtable;

/**
 * Runs once per load; the flags are public-facing state that another thread can set via
 * setCancelled or read via getFailed.
 */
class DetailLoadTask implements Runnable {
	public DetailLoadTask(FormDetailPost detailForm, FormDetailPost displayForm) {
		this.detailForm = detailForm;
		cancelled = false;
		failed = false;
		this.displayForm = displayForm;
	}

	public void run() {

		Conn c = ConnManager.getInstance().getConn(detailForm.url);
		if (c == null) {
			failed = true;
			return;
		}

		try {
			c.setCharset("UTF-8");
			if (c instanceof HttpConn)
				((HttpConn) c).setProgress(detailForm.progress);
			if (null != detailForm.progress)
				detailForm.progress.setTitle("正在分析数据");
			// getHashtable reads and parses the whole response, so the connection is closed right
			// after and c nulled so the finally block does not close it twice.
			final Hashtable ht = c.getHashtable();
			c.close();
			c = null;
			if (ht == null) {
				failed = true;
				return;
			}
			// Past this check the form is built and shown even if cancelled is set later.
			if (cancelled)
				return;
			// 菜单
			detailForm.addCommand(VStatic.COMM_BACK);
			detailForm.addCommand(VStatic.COMM_HOME);
			detailForm.addCommand(VStatic.COMM_SEARCH);
			detailForm.addCommand(VStatic.COMM_UPGRADE);
			detailForm.addCommand(VStatic.COMM_HELP);
			detailForm.addCommand(VStatic.COMM_EXIT);
			displayForm.addCommandListener(ActionManager.getInstance()
					.getCommandAction(displayForm));
			detailForm.getMenuBar().showAll();
            // This one BoxLayout instance is set on detailForm here and reused for itemCon below.
            BoxLayout layout = new BoxLayout(BoxLayout.Y_AXIS);
			detailForm.setLayout(layout);
			displayForm.setScrollable(false);
			Style sty = displayForm.getStyle();
			sty.setPadding(0, 0, 0, 0);
			sty.setMargin(0, 0, 0, 0);
			final String info = (String) ht.get("c.b");

			Container con = new Container();
			displayForm.addComponent(con);
			con.setScrollableY(true);
			con.setScrollableX(false);
			con.setLayout(new YLayout());
			con.setScrollableY(true);
			 con.setUnselectedStyle(sty = new Style());
			 sty.setPadding(0, 5, 2, 2);
			 sty.setMargin(2, 0, 0, 0);

			Container tcon = new Container();
			con.addComponent(tcon);
			tcon.setUnselectedStyle(sty = new Style());
			tcon.setPreferredSize(new Dimension(227, 20));
			sty.setPadding(0, 0, 0, 0);
			sty.setMargin(0, 2, 0, 0);
			sty.setBgTransparency(0);
			try {
				sty.setBgImage(Image.createImage("/i/4.png"));
			} catch (Exception e) {
			}
			sty.setBackgroundType((byte) 9);

			Label l = new Label("宝贝详情");
			tcon.addComponent(l);
			l.setUnselectedStyle(sty= new Style());
			sty.setPadding(0, 0, 0, 0);
			sty.setMargin(3, 0, 6, 0);
			sty.setFgColor(0xffffff);
			sty.setBgTransparency(0);

			Container itemCon = new Container();
			con.addComponent(itemCon);
			itemCon.setLayout(layout);
			Label label = null;
			String tmp = null;
			Style lbSty = null;
			// At most 50 sections: section i uses key "c"+i+"0.t" as heading and "c"+i+"1.t" as
			// body, e.g. i=3 gives "c30.t" and "c31.t"; the first missing or empty heading ends
			// the list.
			for (int i = 0; i < 50; ++i) {
				tmp = (String) ht.get("c" + i + "0.t");
				if (null == tmp || tmp.length() == 0)
					break;
				label = new Label(tmp);
				label.setFocusable(true);
				itemCon.addComponent(label);
				label.setUnselectedStyle(lbSty = new Style());
				lbSty.setPadding(0, 0, 0, 0);
				lbSty.setMargin(15, 0, 2, 0);
				lbSty.setFgColor(0x3f505f);
				lbSty.setBgTransparency(0);
				// The same Style object serves selected and unselected, so a focused heading looks
				// the same as an unfocused one.
				label.setSelectedStyle(lbSty);
				
				tmp = (String) ht.get("c" + i + "1.t");
				// The body is optional; a heading without one still stays in the list and the loop
				// goes on.
				if (null != tmp) {
					TextLabel tl = new TextLabel(tmp, 230);
					itemCon.addComponent(tl);
					tl.setUnselectedStyle(lbSty = new Style());
					lbSty.setBgTransparency(0);
					lbSty.setFgColor(0x3f505f);
				}
			}

		} catch (Exception e) {
			failed = true;
			return;
		} catch (OutOfMemoryError oOM) {
			failed = true;
			System.gc();
			return;
		} finally {
			// Still set only when the read threw before the close above.
			if (c != null)
				c.close();
		}
		// Success path: show the form, mark the detail form finished, then make it current and add
		// its UIID and url to history.
		c = null;
		displayForm.show();
		detailForm.finished = true;
		FormCommon.get().setFormCurrent(displayForm);
		FormCommon.get().addHistory(detailForm.getUIID(), detailForm.url);
		// Collects garbage only when free heap has dropped below 1024000 bytes.
		if (Runtime.getRuntime().freeMemory() < 1024000)
			System.gc();
	}

	public void setCancelled(boolean x) {
		cancelled = x;
	}

	public boolean getFailed() {
		return failed;
	}

	boolean cancelled;
	boolean failed;
	FormDetailPost displayForm;
	private final FormDetailPost detailForm;
}
