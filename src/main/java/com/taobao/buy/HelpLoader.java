/*
 * Downloads the help reply as a key table on the thread that runs it, fills displayForm with a
 * title and heading/text rows, then shows that form and records helpForm's URL in the history.
 * Failure is reported only through failed, read by isFailed. A cancel set with setCancelled before
 * the reply arrives stops the run without marking failure or finishing the form.
 */
package com.taobao.buy;

import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextLabel;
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
 * Runnable that downloads the help table and shows it in the help form: the title t.t, then rows
 * of a heading c{i}0.t and its text c{i}1.t.
 */
class HelpLoader implements Runnable {
	public HelpLoader(FormHelp helpForm, FormHelp displayForm) {
		this.helpForm = helpForm;
		this.displayForm = displayForm;
	}

	public void run() {
		// No connection for the URL ends the run with failed set and nothing built.
		Conn c = ConnManager.getInstance().getConn(helpForm.url);
		if (c == null) {
			failed = true;
			return;
		}
		try {
			c.setCharset("UTF-8");
			if (c instanceof HttpConn)
				((HttpConn) c).setProgress(helpForm.progress);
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
			// Commands go on helpForm and the command listener goes on displayForm; helpForm's
			// menu bar is then shown with all five commands.
			helpForm.addCommand(VStatic.COMM_BACK);
			helpForm.addCommand(VStatic.COMM_HOME);
			helpForm.addCommand(VStatic.COMM_SEARCH);
			helpForm.addCommand(VStatic.COMM_UPGRADE);
			helpForm.addCommand(VStatic.COMM_EXIT);
			displayForm.addCommandListener(ActionManager.getInstance().getCommandAction(displayForm));
			helpForm.getMenuBar().showAll();
			displayForm.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
			Style sty = null;
			Label title = new Label((String) ht.get("t.t"));
			displayForm.addComponent(title);
			title.setUnselectedStyle(sty = new Style());
			sty.setPadding(3, 3, 6, 0);
			sty.setFgColor(0xff5500);
			sty.setBgTransparency(0);
			Container rows = new Container(new YLayout());
			displayForm.addComponent(rows);
			// At most 50 rows; the first missing heading ends them.
			for (int i = 0; i < 50; ++i) {
				// Keys run c00.t, c01.t, c10.t and so on: with c00.t, c01.t and c10.t present, two
				// headings appear and only the first has text under it; a missing c00.t shows no
				// rows even if c10.t exists.
				String heading = (String) ht.get("c" + i + "0.t");
				if (null == heading)
					break;
				Label label = new Label(heading);
				// Headings take the focus so the keys step through the text.
				label.setFocusable(true);
				rows.addComponent(label);
				label.setUnselectedStyle(sty = new Style());
				sty.setMargin(6, 0, 2, 0);
				sty.setFgColor(0x3f505f);
				sty.setBgTransparency(0);
				// The same style object serves as both selected and unselected style, so a focused
				// heading looks unchanged.
				label.setSelectedStyle(sty);
				String text = (String) ht.get("c" + i + "1.t");
				if (null != text) {
					TextLabel tl = new TextLabel(text, 230);
					rows.addComponent(tl);
					tl.setUnselectedStyle(sty = new Style());
					sty.setPadding(0, 0, 6, 2);
					sty.setFgColor(0x3f505f);
					sty.setBgTransparency(0);
				}
			}
		} catch (Exception e) {
			// Any exception, including a cast of a non-string value, marks failure; the partly
			// built form is not shown by this run.
			failed = true;
			return;
		} catch (OutOfMemoryError oOM) {
			failed = true;
			System.gc();
			return;
		}
		// Only a complete, uncancelled build reaches this point.
		displayForm.show();
		helpForm.finished = true;
		FormCommon.get().setFormCurrent(displayForm);
		FormCommon.get().addHistory(helpForm.getUIID(), helpForm.url);
	}

	public void setCancelled(boolean x) {
		cancelled = x;
	}

	public boolean isFailed() {
		return failed;
	}

	boolean cancelled;
	boolean failed;
	FormHelp displayForm;
	private final FormHelp helpForm;
}
