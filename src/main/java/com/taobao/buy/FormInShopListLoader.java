/*
 * Runs on a worker thread to download a shop's item list as a key/value table and build the form
 * from it: menu commands, a shared head bar, a title row, up to ten item entries and optional
 * paging controls. Any missing connection, null table, exception or out-of-memory error sets the
 * failed flag and returns before the form is shown. After a successful build it shows the form,
 * records it as current and in history, and then repeatedly loads the item icons it collected. The
 * cancelled flag is read only once, after the download.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.LabelItem;
import com.sun.lwuit.SongFont;
import com.sun.lwuit.TextNumber;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;
import com.taobao.util.Tools;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds two form references: menu commands, layout, the top label and the component registry go to
 * shopList, while focus, head bar, components and show() go to form.
 */
class FormInShopListLoader implements Runnable {
	private final FormInShopList shopList;

	/**
	 * Only checked right after the table is read; setting it later does not stop the UI build or
	 * the icon loop.
	 */
	boolean cancelled;

	/**
	 * Read through getFailed once run has returned.
	 */
	boolean failed;

	FormInShopList form;

	public FormInShopListLoader(FormInShopList in_shopList, FormInShopList in_form) {
		this.shopList = in_shopList;
		this.cancelled = false;
		this.failed = false;
		this.form = in_form;
	}

	public void run() {
		// Without a connection nothing is built and the form is never shown.
		Conn conn = ConnManager.getInstance().getConn(this.shopList.url);

		if (conn == null) {
			this.failed = true;

			return;
		}

		Vector vcImg = new Vector();
		Button butt = null;
		Hashtable ht = null;

		try {
			conn.setCharset("UTF-8");
			// Only an HttpConn receives the progress object; other connection types load without
			// progress updates.
			if (conn instanceof HttpConn) {
				((HttpConn) conn).setProgress(this.shopList.progress);
			}
			if (null != this.shopList.progress) {
				this.shopList.progress.setTitle("正在分析数据");
			}

			// The whole response is parsed into the table, so the connection is closed and dropped
			// before any UI work starts.
			ht = conn.getHashtable();
			conn.close();
			conn = null;

			if (ht == null) {
				this.failed = true;

				return;
			}

			if (this.cancelled) {
				return;
			}

			this.shopList.addCommand(VStatic.COMM_BACK);
			this.shopList.addCommand(VStatic.COMM_HOME);
			this.shopList.addCommand(VStatic.COMM_SEARCH);
			this.shopList.addCommand(VStatic.COMM_UPGRADE);
			this.shopList.addCommand(VStatic.COMM_HELP);
			this.shopList.addCommand(VStatic.COMM_EXIT);
			this.shopList.getMenuBar().showAll();

			// This single vertical layout instance is reused for the form, containerMain, lCont
			// and pageCont.
			BoxLayout layout = new BoxLayout(BoxLayout.Y_AXIS);
			this.shopList.setLayout(layout);

			this.form.setButtonAction(ActionManager.getInstance()
					.getButtonAction());
			this.form.addCommandListener(ActionManager.getInstance()
					.getCommandAction(this.form));
			this.form.setScrollable(false);

			Style formStyle = this.form.getStyle();
			formStyle.setPadding(0, 0, 0, 0);
			formStyle.setMargin(0, 0, 0, 0);

			// Selects which head bar item is marked; the default is 1. A non-numeric value makes
			// parseInt throw, which the outer catch turns into failed.
			String sbcmd = (String) ht.get("h.b");
			HeadBar headBar = new HeadBar(this.form.getButtonAction());
			int defHead = 1;

			if (null != sbcmd) {
				defHead = Integer.parseInt(sbcmd);
			}

			// One head bar form is kept in FormCommon. The first load creates, fills and registers
			// it; later loads rebind the existing one to this form and reselect the item.
			HeadBarForm oldHead = FormCommon.get().getHeadBarForm();
			if (null == oldHead) {
				FormCommon.initHead(headBar, defHead);
				headBar.addHeadItem("local://i/74.png", "local://i/64.png",
						"高级搜索;us:local://c/search.conf");
				headBar.setSelItem(defHead);

				HeadBarForm headForm = new HeadBarForm(headBar, this.form);
				FormCommon.get().setHeadBarForm(headForm);
				this.form.setHeadBarForm(headForm);
			} else {
				oldHead.setForm(this.form);
				oldHead.dispose();
				oldHead.getHeadBar().setSelItem(defHead);
				this.form.setHeadBarForm(oldHead);
			}

			// The label is stored on shopList but added as the first component of form, above the
			// scrolling container.
			FormInShopList.setLabel(this.shopList, new Label());
			FormInShopList.getLabel(this.shopList).setPreferredSize(
					new Dimension(240, 12));

			Style style = FormInShopList.getLabel(this.shopList).getStyle();
			style.setPadding(0, 0, 0, 0);
			style.setMargin(0, 0, 0, 0);
			try {
				style.setBgImage(Image.createImage("/i/9.png"));
			} catch (IOException e) {
			}

			this.form.addComponent(FormInShopList.getLabel(this.shopList));

			Container containerMain = new Container();
			Style cstyle = containerMain.getStyle();
			cstyle.setPadding(0, 4, 0, 0);
			cstyle.setMargin(2, 0, 0, 0);
			cstyle.setBgColor(16053492);

			containerMain.setLayout(layout);
			containerMain.setScrollableY(true);

			this.form.addComponent(containerMain);

			BoxLayout blayout = new BoxLayout(BoxLayout.X_AXIS);
			Container title = new Container(blayout);
			title.setPreferredSize(new Dimension(227, 22));
			cstyle = title.getStyle();
			cstyle.setPadding(0, 0, 0, 0);
			cstyle.setMargin(0, 2, 2, 2);
			try {
				cstyle.setBgImage(Image.createImage("/i/4.png"));
			} catch (IOException e) {
			}
			containerMain.addComponent(title);
			Label lb = null;

			// Title labels come from keys t0.t and t1.t; each missing key is skipped on its own.
			for (int i = 0; i < 2; ++i) {
				String s;

				if (null != (s = (String) ht.get("t" + i + ".t"))) {
					lb = new Label(s);

					Style style1 = new Style();
					lb.setUnselectedStyle(style1);
					style1.setPadding(0, 0, 0, 0);
					style1.setMargin(3, 0, 6, 0);
					style1.setBgTransparency(0);
					style1.setFgColor(16777215);
					title.addComponent(lb);
				}
			}

			Container lCont = new Container(layout);
			containerMain.addComponent(lCont);

			// Entries come from keys l0.b to l9.b and stop at the first missing one. With l0.b to
			// l3.b present and l4.b absent, four entries are built and the loop breaks at i = 4,
			// so l5.b and later keys are ignored.
			for (int i = 0; i < 10; ++i) {
				String key = "l" + i;
				String bStr = (String) ht.get(key + ".b");

				if (null != bStr) {
					LabelItem lb1 = new LabelItem();
					lb1.addActionListener(this.form.getButtonAction());
					lb1.setPreferredSize(new Dimension(228, 61));

					Style unSel = new Style();
					lb1.setUnselectedStyle(unSel);
					unSel.setPadding(5, 5, 2, 2);
					unSel.setMargin(0, 0, 1, 1);

					Border b = Border.createStyleBorder();
					b.setColorBottom(10989496);
					b.setThicknessB(1);
					unSel.setBorder(b);

					Style sel = new Style();
					lb1.setSelectedStyle(sel);
					sel.setPadding(5, 5, 2, 2);
					sel.setMargin(0, 0, 1, 1);
					sel.setBorder(b);
					try {
						sel.setBackgroundType(((byte) 9));
						sel.setBgImage(Image.createImage("/i/124.png"));
					} catch (IOException e) {
					}
					sel.setFgColor(0);

					String title1;

					if (null != (title1 = (String) ht.get(key + ".t"))) {
						lb1.setText(title1);
					}

					// lN.b holds comma-separated icon URL, price, address and other text. The
					// fields are applied only when the split yields exactly four parts, and a null
					// or empty part leaves that field unset.
					String[] txts = Tools.split(bStr, ',', 4);

					// Every entry starts with the loading image and is also collected in vcImg,
					// which is handed to the icon loader after the form is shown.
					lb1.setIcon(VStatic.LOADING_IMG);
					if ((null != txts) && (4 == txts.length)) {
						if (null != txts[0] && !"".equals(txts[0])) {
							lb1.setIconUrl(txts[0]);
						}
						if (null != txts[1] && !"".equals(txts[1])) {
							lb1.setPrice(txts[1]);
						}
						if (null != txts[2] && !"".equals(txts[2])) {
							lb1.setAddr(txts[2]);
						}
						if (null != txts[3] && !"".equals(txts[3])) {
							lb1.setOther(txts[3]);
						}
					}
					// The first entry takes focus, gets divid "l0" and keeps left navigation on
					// itself.
					if (0 == i) {
						this.form.setFocused(lb1);
						lb1.setDivid(key);
						lb1.setNextFocusLeft(lb1);
					}
					vcImg.addElement(lb1);
					lCont.addComponent(lb1);

					// The optional lN.o value becomes the entry's divOn.
					String o = (String) ht.get(key + ".o");
					if (null != o) {
						lb1.setDivOn(o);
					}
				} else {
					// When even l0.b is missing, a centered "shop has no items" label replaces the
					// list. In every case the loop ends here.
					if (0 == i) {
						lb = new Label("该店铺无商品!");
						lCont.addComponent(lb);
						lb.setAlignment(Label.CENTER);
					}
					break;
				}
			}

			// The paging block is built only when pg.b exists, and it is placed inside lCont below
			// the entries.
			String bStr = (String) ht.get("pg.b");
			Container pageCont = null;
			if (null != bStr) {
				pageCont = new Container(layout);
				lCont.addComponent(pageCont);
				Style piStyle = new Style();
				pageCont.setUnselectedStyle(piStyle);
				piStyle.setBgTransparency(0);
				piStyle.setPadding(0, 0, 0, 0);
				piStyle.setMargin(0, 0, 0, 0);

				Container cont = new Container();
				pageCont.addComponent(cont);

				// The next-page button exists only when pgn.o is present, and that value becomes
				// its divOn. The previous-page button below follows the same rule with pgp.o.
				String tot = (String) ht.get("pgn.o");
				if (null != tot) {
					Button b = new Button("下一页");
					Style s = new Style();
					b.setUnselectedStyle(s);
					s.setBgTransparency(0);
					s.setPadding(0, 0, 0, 0);
					s.setMargin(0, 0, 6, 6);
					s.setFgColor(33023);
					s.setFont(SongFont.getFont(4));

					s = new Style();
					b.setSelectedStyle(s);
					s.setBgTransparency(0);
					s.setPadding(0, 0, 0, 0);
					s.setMargin(0, 0, 6, 6);
					s.setFgColor(16733184);
					s.setFont(SongFont.getFont(4));

					b.setPressedStyle(s);
					b.addActionListener(this.form.getButtonAction());
					b.setDivOn(tot);
					cont.addComponent(b);
				}

				tot = (String) ht.get("pgp.o");
				if (null != tot) {
					Button b = new Button("上一页");
					Style s = new Style();
					b.setUnselectedStyle(s);
					s.setBgTransparency(0);
					s.setPadding(0, 0, 0, 0);
					s.setMargin(0, 0, 6, 6);
					s.setFgColor(33023);
					s.setFont(SongFont.getFont(4));

					s = new Style();
					b.setSelectedStyle(s);
					s.setBgTransparency(0);
					s.setPadding(0, 0, 0, 0);
					s.setMargin(0, 0, 6, 6);
					s.setFgColor(16733184);
					s.setFont(SongFont.getFont(4));

					b.setPressedStyle(s);
					b.addActionListener(this.form.getButtonAction());
					b.setDivOn(tot);
					cont.addComponent(b);
				}

				tot = (String) ht.get("pgt.t");

				Label l = new Label(tot);
				cont.addComponent(l);
				cstyle = l.getStyle();
				cstyle.setFgColor(4149343);
				cstyle.setMargin(0, 0, 25, 0);
				cstyle.setBgTransparency(0);

				title = new Container();
				title.setPreferredSize(new Dimension(220, 24));
				cstyle = title.getStyle();
				cstyle.setPadding(0, 0, 4, 0);
				cstyle.setMargin(0, 0, 0, 0);
				cstyle.setBgTransparency(0);
				pageCont.addComponent(title);

				Label toLabel = new Label("至");
				title.addComponent(toLabel);

				// The page number field accepts up to three digits and gets divid "go". It is
				// registered in shopList's component table under that id, with its divOn taken
				// from pgm.b.
				TextNumber tn = new TextNumber();
				tn.setOnInput(false);
				tn.setPreferredSize(new Dimension(30, 20));
				tn.setNumCount(3);
				tn.setDivid("go");
				tn.setDivOn((String) ht.get("pgm.b"));

				FormInShopList.getComponents(this.shopList).put(tn.getDivid(), tn);
				title.addComponent(tn);

				l = new Label("页");
				title.addComponent(l);

				Style clStyle = new Style();
				toLabel.setUnselectedStyle(clStyle);
				clStyle.setMargin(0, 0, 0, 0);
				clStyle.setBgTransparency(0);
				clStyle.setFgColor(4149343);

				l.setUnselectedStyle(clStyle);

				clStyle = new Style();
				tn.setUnselectedStyle(clStyle);
				clStyle.setMargin(0, 0, 0, 0);
				clStyle.setBorder(null);
				clStyle.setBackgroundType(((byte) 9));
				try {
					clStyle.setBgImage(Image.createImage("/i/121.png"));
				} catch (IOException e) {
				}

				clStyle = new Style();
				tn.setSelectedStyle(clStyle);
				clStyle.setMargin(0, 0, 0, 0);
				clStyle.setBorder(null);
				clStyle.setBackgroundType(((byte) 9));
				try {
					clStyle.setBgImage(Image.createImage("/i/122.png"));
				} catch (IOException e) {
				}

				butt = new Button("跳转到");
				title.addComponent(butt);
				Style s = new Style();
				butt.setUnselectedStyle(s);
				s.setPadding(0, 0, 0, 0);
				s.setMargin(0, 0, 6, 6);
				s.setFgColor(33023);
				s.setFont(SongFont.getFont(4));

				s = new Style();
				butt.setSelectedStyle(s);
				s.setPadding(0, 0, 0, 0);
				s.setMargin(0, 0, 6, 6);
				s.setFgColor(16733184);
				s.setFont(SongFont.getFont(4));

				butt.setPressedStyle(s);

				// Without pgs.o the jump button is shown but has no action listener.
				String oNum = (String) ht.get("pgs.o");
				if (null != oNum) {
					butt.setDivOn(oNum);
					butt.addActionListener(this.form.getButtonAction());
				}
				// These self-references keep focus on the field and the button when moving down,
				// left or right from them.
				tn.setNextFocusDown(tn);
				tn.setNextFocusLeft(tn);
				butt.setNextFocusDown(butt);
				butt.setNextFocusRight(butt);
			}
		} catch (Exception e) {
			this.failed = true;

			return;
		} catch (OutOfMemoryError e2) {
			this.failed = true;
			System.gc();

			return;
		}
		// The icon base URL is read before the table reference is dropped, so the parsed data can
		// be collected during icon loading.
		String imgUrl = (String) ht.get("img");
		ht = null;

		// The form is shown and marked done before it is set as current and recorded in history
		// under shopList's UIID and URL.
		this.form.show();
		this.shopList.done = true;
		FormCommon.get().setFormCurrent(this.form);
		FormCommon.get().addHistory(this.shopList.getUIID(), this.shopList.url);

		// Free memory below 1024000 bytes triggers a collection before icons start loading.
		if (Runtime.getRuntime().freeMemory() < 1024000) {
			System.gc();
		}

		// Clearing the flag first matters because a true value left by an earlier load would skip
		// the loop below entirely.
		FormCommon.get().setShopLoadImg(false);
		try {
			// Keep loading item icons until the shop image loading is flagged as finished.
			while (!FormCommon.get().isShopLoadImg()) {
				FormInShopList.loadIconsFor(this.shopList, vcImg, imgUrl);
			}
		} catch (Exception e) {
			this.failed = true;

			return;
		} catch (OutOfMemoryError e2) {
			System.gc();
		}
	}

	/**
	 * Takes effect only if set before the post-download check in run.
	 */
	public void setCancelled(boolean canceled) {
		this.cancelled = canceled;
	}

	public boolean getFailed() {
		return this.failed;
	}
}
