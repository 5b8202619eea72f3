/*
 * Downloads a key-value table for the form's URL and turns it into an item-detail screen on a
 * second form, which it then shows. run() reads the table through a Conn from ConnManager and adds
 * the menu commands. It attaches the head bar shared through FormCommon, then builds a scrolling
 * column of title, tabs, product text, paging row and action buttons, each added only when its
 * keys are in the table. Keys follow an "<id>.<field>" pattern, such as "d01.t" for a tab's text
 * and "d01.o" for the value given to setDivOn. A cancel flag set before the download ends stops
 * the build before any UI is touched; a failure flag reports whether the build stopped early.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.SongFont;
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
 * Work unit meant to run off the UI thread: each pass of run() builds the screen once from a fresh
 * download, and the flags below carry its outcome back to whoever started it.
 */
class DetailFormBuilder implements Runnable {
	private final FormDetailMore	form;
	/**
	 * Read only once, right after the table is downloaded, so setting it later than that has no
	 * effect on the build.
	 */
	boolean							cancelled;
	/**
	 * Set on a missing connection, a missing table, any exception or an out-of-memory error; a
	 * cancelled run returns without setting it.
	 */
	boolean							failed;
	/**
	 * Form that receives the head bar, the listeners and every component, while form supplies the
	 * URL, the progress display and the menu commands.
	 */
	FormDetailMore                  detailForm;

	public DetailFormBuilder(FormDetailMore form, FormDetailMore lw) {
		this.form = form;
		this.cancelled = false;
		this.failed = false;
		this.detailForm = lw;
	}

	/**
	 * Steps run in a fixed order: fetch and close the connection, check cancellation, then build
	 * the UI, and only on success show detailForm and record it in history.
	 */
	public void run() {
		Conn conn = ConnManager.getInstance().getConn(
				form.url);
		// No connection for the URL means nothing to build, so the run fails before touching any
		// UI.
		if (conn == null) {
			this.failed = true;
			return;
		}
		try {
			conn.setCharset("UTF-8");
			if (conn instanceof HttpConn)
				((HttpConn) conn).setProgress(form.progress);
			if (null != form.progress)
				form.progress.setTitle("正在分析数据");
			// The whole response is parsed into one Hashtable here; every later lookup reads from
			// it, so no further network access happens during the build.
			Hashtable hash = conn.getHashtable();
			conn.close();
			// Clearing the reference after closing keeps the finally block from closing the
			// connection a second time.
			conn = null;
			if (hash == null) {
				this.failed = true;
				return;
			}
			// Last point where cancellation is honoured; after it the build runs to the end or
			// fails.
			if (cancelled)
				return;
			// Commands go onto form, and showAll makes the whole menu bar visible at once.
			form.addCommand(VStatic.COMM_BACK);
			form.addCommand(VStatic.COMM_HOME);
			form.addCommand(VStatic.COMM_SEARCH);
			form.addCommand(VStatic.COMM_UPGRADE);
			form.addCommand(VStatic.COMM_HELP);
			form.addCommand(VStatic.COMM_EXIT);
			form.getMenuBar().showAll();// 在这里要显示
			BoxLayout boxLayoutMain = new BoxLayout(BoxLayout.Y_AXIS);
			BoxLayout boxLayoutOption = new BoxLayout(BoxLayout.X_AXIS);
			/******* 设置布局 *******/
			form.setLayout(boxLayoutMain);
			detailForm.setButtonAction(ActionManager.getInstance()
					.getButtonAction());
			detailForm.addCommandListener(ActionManager.getInstance()
					.getCommandAction(detailForm));
			// The form itself does not scroll; scrolling is given to the content container built
			// below, so the banner label above it stays in place.
			detailForm.setScrollable(false);
			Style style = detailForm.getStyle();
			
			style.setPadding(0, 0, 0, 0);
			style.setMargin(0, 0, 0, 0);

			/******* 增加选项卡 *******/
			Object tmp = hash.get("h.b");
			HeadBar headbar = new HeadBar(detailForm.getButtonAction());
			// Head-bar selection comes from "h.b" and defaults to 1; a value that is not an
			// integer throws NumberFormatException, which the outer catch turns into a failed
			// build.
			int mainmenu = 1;
			if (tmp != null) {
				mainmenu = Integer.parseInt((String) tmp);
			}
			HeadBarForm hf = FormCommon.get().getHeadBarForm();
			// The head bar is built once and kept in FormCommon; later screens reuse it,
			// re-pointing it at this form and updating only the selected item.
			if(null == hf)
			{
				FormCommon.initHead(headbar,mainmenu);
				headbar.addHeadItem("local://i/74.png","local://i/64.png","高级搜索"+";"+"us:local://c/search.conf"); 
				headbar.setSelItem(mainmenu);
				hf = new HeadBarForm(headbar, detailForm);
				FormCommon.get().setHeadBarForm(hf);
				detailForm.setHeadBarForm(hf);
			}
			else
			{
				// Rebinding order matters here: the bar is moved to detailForm first, then dispose
				// and the new selection are applied before detailForm takes it over.
				hf.setForm(detailForm);
				hf.dispose();
				hf.getHeadBar().setSelItem(mainmenu);
				detailForm.setHeadBarForm(hf);
			}
			

			Image bgi = null;
			Image bos = null;
			// Image loads are wrapped separately with an empty catch, so a missing image only
			// leaves that background null instead of failing the whole build.
			try {
				bgi = Image.createImage("/i/4.png");
				bos = Image.createImage("/i/9.png");
			} catch (Exception ex) {
			}

			// The banner label is stored against form through a static accessor, so other code
			// reaching FormDetailMore can find it later.
			FormDetailMore.setImageLabel(form, new Label());
			FormDetailMore.getImageLabel(form).setPreferredSize(
					new Dimension(240, 12));
			style = new Style();
			FormDetailMore.getImageLabel(form).setUnselectedStyle(style);
			style.setPadding(0, 0, 0, 0);
			style.setMargin(0, 0, 0, 0);
			style.setBgImage(bos);
			style.setBackgroundType((byte) 9);

			detailForm.addComponent(FormDetailMore.getImageLabel(form));
			// Everything below the banner goes into this one vertically scrolling container, in
			// the order it is added: title, tabs, product text, paging row, buttons.
			Container contentContainer = new Container();
			detailForm.addComponent(contentContainer);
			contentContainer.setScrollableY(true);
			contentContainer.setScrollableX(false);
			contentContainer.setLayout(new YLayout());
			contentContainer.setScrollableY(true);

			style = new Style();
			contentContainer.setUnselectedStyle(style);
			style.setPadding(0, 5, 2, 2);
			style.setMargin(2, 0, 0, 0);
			/************* 宝贝详情 **************/
			Container titleContainer = new Container();
			contentContainer.addComponent(titleContainer);
			style = new Style();
			titleContainer.setUnselectedStyle(style);
			titleContainer.setPreferredSize(new Dimension(227, 20));
			style.setPadding(0, 0, 0, 0);
			style.setMargin(0, 2, 0, 0);
			style.setBgImage(bgi);
			style.setBackgroundType((byte) 9);
			Label l = new Label();
			titleContainer.addComponent(l);
			l.setUnselectedStyle(style = new Style());
			style.setPadding(0, 0, 0, 0);
			style.setMargin(3, 0, 6, 0);
			style.setFgColor(0xFFFFFF);
			style.setBgTransparency(0);
			l.setText("宝贝详情");

			/************* 买宝贝另外选择 **************/
			Image is = null;
			Image dl = null;
			Image ufoc = null;
			try {
				is = Image.createImage("/i/118.png");
				dl = Image.createImage("/i/119.png");
				ufoc = Image.createImage("/i/120.png");
			} catch (Exception ex) {
			}

			// Tab row: each of the four slots is present only when "d0<i>.b" is non-empty; its
			// text comes from "d0<i>.t" and its target from "d0<i>.o".
			Container tabContainer = new Container();
			tabContainer.setDivid("z0");
			contentContainer.addComponent(tabContainer);
			style = new Style();
			tabContainer.setUnselectedStyle(style);
			tabContainer.setPreferredSize(new Dimension(227, 25));
			style.setMargin(0, 0, 0, 0);
			style.setPadding(2, 2, 0, 0);
			style.setBgImage(ufoc);
			style.setBackgroundType((byte) 9);
			Button newButton = null;
			Button[] styleButton = new Button[4];
			String tmpstyle = null;
			// Tabs are stored at their slot index, so a skipped slot leaves a null gap; for
			// example, only "d00.b" and "d02.b" present gives styleButton = {tab, null, tab,
			// null}.
			for (int i = 0; i < 4; i++) {
				tmpstyle = (String) hash.get("d0" + i + ".b");
				if (tmpstyle == null || tmpstyle.length() == 0)
					continue;
				newButton = newButton = new Button((String) hash.get("d0" + i
						+ ".t"));
				styleButton[i] = newButton;
				tabContainer.addComponent(newButton);
				newButton.setDivOn((String) hash.get("d0" + i + ".o"));
				newButton.setUnselectedStyle((style = new Style()));
				newButton.addActionListener(detailForm.getButtonAction());
				newButton.setPreferredSize(new Dimension(50, 24));
				style.setMargin(0, 0, 5, 5);
				style.setPadding(0, 0, 11, 0);
				style.setBgTransparency(0);
				style.setBackgroundType((byte) 9);
				// A first character of '1' marks the current tab: it takes focus and shows white
				// text on the highlighted image, while other tabs show grey text with no
				// unselected image.
				if (tmpstyle.charAt(0) == '1') {
					newButton.setFocus(true);
					style.setFgColor(0xFFFFFF);
					style.setBgImage(dl);
				} else {
					style.setFgColor((0x3F505F));
				}
				newButton.setSelectedStyle((style = new Style()));
				style.setMargin(0, 0, 5, 5);
				style.setPadding(0, 0, 11, 0);
				style.setBgTransparency(0);
				style.setFgColor(0xFFFFFF);
				style.setBgImage(is);
				style.setBackgroundType((byte) 9);
				// Non-current tabs get their own pressed style with the highlighted image; the
				// current tab reuses the selected style object just built.
				if (tmpstyle.charAt(0) != '1') {
					newButton.setPressedStyle((style = new Style()));
					style.setMargin(0, 0, 5, 5);
					style.setPadding(0, 0, 11, 0);
					style.setBgTransparency(0);
					style.setFgColor(0xFFFFFF);
					style.setBgImage(dl);
					style.setBackgroundType((byte) 9);
				} else {
					newButton.setPressedStyle(style);
				}
			}
			/************* 产品 **************/
			tmpstyle = (String) hash.get("c0.b");
			if (tmpstyle != null) {
				TextLabel tl = new TextLabel((String) hash.get("c0.t"),
						Integer.parseInt(tmpstyle));
				tl.setFocusable(false);
				contentContainer.addComponent(tl);
				tl.setUnselectedStyle((style = new Style()));
				style.setPadding(0, 0, 0, 0);
				style.setMargin(0, 0, 5, 0);
				style.setBgTransparency(0);
				style.setFgColor((0x3F505F));
			}
			/************* 翻页button **************/
			tmpstyle = (String) hash.get("pg.b");
			Button prePageButton = null;
			Button nextPageButton = null;
			if (null != tmpstyle) {
				Container pagec = new Container(boxLayoutMain);

				contentContainer.addComponent(pagec);
				pagec.setUnselectedStyle((style = new Style()));
				style.setBgTransparency(0);
				style.setPadding(0, 0, 0, 0);
				style.setMargin(0, 0, 0, 0);

				Container abc = new Container();

				pagec.addComponent(abc);
				// The next-page button is added before the previous-page button, so it appears
				// first in the row.
				tmpstyle = (String) hash.get("pgn.o");
				if (null != tmpstyle) {
					nextPageButton = new Button("下一页");
					nextPageButton.addActionListener(detailForm
							.getButtonAction());
					nextPageButton.setUnselectedStyle((style = new Style()));
					style.setBgTransparency(0);
					style.setPadding(0, 0, 0, 0);
					style.setMargin(0, 0, 6, 6);
					style.setFgColor((0x80ff));
					style.setFont(SongFont.getFont(4));

					nextPageButton.setSelectedStyle((style = new Style()));
					style.setBgTransparency(0);
					style.setPadding(0, 0, 0, 0);
					style.setMargin(0, 0, 6, 6);
					style.setFgColor((0xff5400));
					style.setFont(SongFont.getFont(4));

					nextPageButton.setPressedStyle(style);

					nextPageButton.setDivOn(tmpstyle);

					abc.addComponent(nextPageButton);
				}

				tmpstyle = (String) hash.get("pgp.o");
				if (null != tmpstyle) {
					prePageButton = new Button("上一页");
					prePageButton.addActionListener(detailForm.getButtonAction());

					prePageButton.setUnselectedStyle((style = new Style()));
					style.setBgTransparency(0);
					style.setPadding(0, 0, 0, 0);
					style.setMargin(0, 0, 6, 6);
					style.setFgColor((0x80ff));
					style.setFont(SongFont.getFont(4));

					prePageButton.setSelectedStyle((style = new Style()));
					style.setBgTransparency(0);
					style.setPadding(0, 0, 0, 0);
					style.setMargin(0, 0, 6, 6);
					style.setFgColor((0xff5400));
					style.setFont(SongFont.getFont(4));

					prePageButton.setPressedStyle(style);

					prePageButton.setDivOn(tmpstyle);
					abc.addComponent(prePageButton);
				}

				// The label is added even when "pgt.t" is missing, in which case it is built with
				// a null text.
				tmpstyle = (String) hash.get("pgt.t");
				Label pagel = new Label(tmpstyle);
				abc.addComponent(pagel);
				style = pagel.getStyle();
				style.setFgColor((0x3F505F));
				style.setPadding(0, 0, 0, 0);
				style.setMargin(1, 1, 5, 115);
				style.setBgTransparency(0);
			}

			/************* 选项按钮 **************/
			Container xc = new Container();
			xc.setLayout(boxLayoutOption);
			contentContainer.addComponent(xc);
			xc.setUnselectedStyle((style = new Style()));
			style.setMargin(0, 0, 0, 0);
			style.setBgTransparency(0);
			Button n = null;
			tmpstyle = (String) hash.get("c70.b");
			if (null != tmpstyle && tmpstyle.length() > 0) {
				n = new Button("立即购买");
				n.addActionListener(detailForm.getButtonAction());
				xc.addComponent(n);
				n.setDivid("c70");
				// The button is also registered by its divid "c70" in the form's component table,
				// so it can be looked up by that id later.
				FormDetailMore.getComponentTable(form).put(n.getDivid(), n);
				n.setDivOn((String) hash.get("c70.o"));
				n.setPreferredSize(new Dimension(92, 22));
				n.setAlignment(Label.CENTER);
				n.setUnselectedStyle((style = new Style()));
				style.setPadding(0, 0, 0, 0);
				style.setMargin(3, 3, 5, 5);
				style.setBgTransparency(0);
				style.setBgImage(dl);
				style.setFgColor((0xffffff));
				style.setBackgroundType((byte) 9);
				n.setSelectedStyle((style = new Style()));
				style.setPadding(0, 0, 0, 0);
				style.setMargin(3, 3, 5, 5);
				style.setBgTransparency(0);
				style.setBgImage(is);
				style.setFgColor(0xFFFFFF);
				style.setBackgroundType((byte) 9);
				n.setPressedStyle(style);
			}
			// Same setup as the first action button, registered under "c71".
			tmpstyle = (String) hash.get("c71.b");
			Button favoriteButton = null;
			if (null != tmpstyle && tmpstyle.length() > 0) {
				favoriteButton = new Button("加入收藏");
				favoriteButton.addActionListener(detailForm.getButtonAction());
				xc.addComponent(favoriteButton);
				favoriteButton.setDivid("c71");
				FormDetailMore.getComponentTable(form).put(favoriteButton.getDivid(), favoriteButton);
				favoriteButton.setDivOn((String) hash.get("c71.o"));
				favoriteButton.setPreferredSize(new Dimension(92, 22));
				favoriteButton.setAlignment(Label.CENTER);
				favoriteButton.setUnselectedStyle((style = new Style()));
				style.setPadding(0, 0, 0, 0);
				style.setMargin(3, 3, 5, 5);
				style.setBgTransparency(0);
				style.setBgImage(dl);
				style.setFgColor((0xffffff));
				style.setBackgroundType((byte) 9);
				favoriteButton.setSelectedStyle((style = new Style()));
				style.setPadding(0, 0, 0, 0);
				style.setMargin(3, 3, 5, 5);
				style.setBgTransparency(0);
				style.setBgImage(is);
				style.setFgColor(0xFFFFFF);
				style.setBackgroundType((byte) 9);
				favoriteButton.setPressedStyle(style);
			}
			// Tabs and buttons the table leaves out stay null; the focus links from them are
			// skipped.
			detailForm.setFocused(styleButton[2]);
			// Horizontal focus stops at the ends: the first tab moves left onto itself and the
			// last tab moves right onto itself.
			if (styleButton[0] != null) {
				styleButton[0].setNextFocusLeft(styleButton[0]);
				styleButton[0].setNextFocusRight(styleButton[1]);
			}
			if (styleButton[3] != null)
				styleButton[3].setNextFocusRight(styleButton[3]);
			// Vertical focus chain: every tab moves down to the first present of next-page,
			// previous-page or the buy button, and that target moves back up to tab slot 2.
			if (nextPageButton != null && prePageButton != null) {
				if (styleButton[0] != null)
					styleButton[0].setNextFocusDown(nextPageButton);
				if (styleButton[1] != null)
					styleButton[1].setNextFocusDown(nextPageButton);
				if (styleButton[2] != null)
					styleButton[2].setNextFocusDown(nextPageButton);
				if (styleButton[3] != null)
					styleButton[3].setNextFocusDown(nextPageButton);

				// With both paging buttons present, down runs tabs, next page, previous page, buy
				// button, and up walks the same chain back.
				nextPageButton.setNextFocusUp(styleButton[2]);
				nextPageButton
						.setNextFocusDown(prePageButton == null ? n
								: prePageButton);
				nextPageButton.setNextFocusLeft(styleButton[2]);

				if (prePageButton != null) {
					prePageButton.setNextFocusUp(nextPageButton);
					prePageButton.setNextFocusDown(n);
					if (n != null)
						n.setNextFocusUp(prePageButton);
				}

			} else if (nextPageButton != null) {
				if (styleButton[0] != null)
					styleButton[0].setNextFocusDown(nextPageButton);
				if (styleButton[1] != null)
					styleButton[1].setNextFocusDown(nextPageButton);
				if (styleButton[2] != null)
					styleButton[2].setNextFocusDown(nextPageButton);
				if (styleButton[3] != null)
					styleButton[3].setNextFocusDown(nextPageButton);

				nextPageButton.setNextFocusUp(styleButton[2]);
				nextPageButton
						.setNextFocusDown(prePageButton == null ? n
								: prePageButton);
				nextPageButton.setNextFocusLeft(styleButton[2]);
				if (prePageButton != null) {
					prePageButton.setNextFocusUp(nextPageButton);
					prePageButton.setNextFocusDown(n);
				}
				if (n != null)
					n.setNextFocusUp(nextPageButton);
			} else if (prePageButton != null) {
				if (styleButton[0] != null)
					styleButton[0].setNextFocusDown(prePageButton);
				if (styleButton[1] != null)
					styleButton[1].setNextFocusDown(prePageButton);
				if (styleButton[2] != null)
					styleButton[2].setNextFocusDown(prePageButton);
				if (styleButton[3] != null)
					styleButton[3].setNextFocusDown(prePageButton);

				prePageButton.setNextFocusUp(styleButton[2]);
				prePageButton.setNextFocusLeft(styleButton[2]);
				prePageButton.setNextFocusDown(n);
				if (n != null)
					n.setNextFocusUp(prePageButton);
			} else {
				if (styleButton[0] != null)
					styleButton[0].setNextFocusDown(n);
				if (styleButton[1] != null)
					styleButton[1].setNextFocusDown(n);
				if (styleButton[2] != null)
					styleButton[2].setNextFocusDown(n);
				if (styleButton[3] != null)
					styleButton[3].setNextFocusDown(n);

				if (n != null)
					n.setNextFocusUp(styleButton[2]);
			}

			// Bottom of the chain: the favourite button moves up to the buy button and points down
			// and right at itself, so focus stays there.
			if (n != null)
				n.setNextFocusDown(favoriteButton);
			if (favoriteButton != null) {
				favoriteButton.setNextFocusUp(n);
				favoriteButton.setNextFocusDown(favoriteButton);
				favoriteButton.setNextFocusRight(favoriteButton);
			}
		} catch (Exception e) {
			this.failed = true;
			return;
		} catch (OutOfMemoryError ex) {
			this.failed = true;
			System.gc();
			return;
		} finally {
			// Still set only when the read threw before the close above.
			if (conn != null)
				conn.close();
		}

		// Reached only when the build finished without error; failed and cancelled runs return
		// before showing anything.
		detailForm.show();
		form.finished = true;
		FormCommon.get().setFormCurrent(detailForm);
		// History records form's UIID and URL, not detailForm's.
		FormCommon.get().addHistory(form.getUIID(),form.url);
		// Requests a collection when free heap falls below about 1 MB (1024000 bytes) after the
		// new screen is shown.
		if (Runtime.getRuntime().freeMemory() < 1024000L)
			System.gc();
	}

	/**
	 * Only effective before the download finishes, since run() reads the flag just once.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * True only after a run that stopped early on an error; a cancelled run leaves it false.
	 */
	public boolean getFailed() {
		return this.failed;
	}

}
