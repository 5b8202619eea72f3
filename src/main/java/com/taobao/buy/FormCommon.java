package com.taobao.buy;

import com.sun.lwuit.Dialog;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.taobao.parse.Progress;
import com.taobao.parse.VStatic;
import com.taobao.util.ConnManager;
import com.taobao.util.RmsConn;

import java.util.Vector;

/**
 * State shared by the screens: the current screen, the history that Back walks, the screens kept
 * for reuse, the shared head bar dialog, and whether clicks are taken.
 */
public class FormCommon {
	private static FormCommon instance = new FormCommon();
	/** Clicks are taken only while no screen is loading. */
	private static volatile boolean buttonClick = true;

	private FormImpl formCurrent;
	/** The screens opened, oldest first, as {uiid, url}; one entry per uiid. */
	private Vector history = new Vector();
	/** Set when the thumbnails of the shown screen are done (or no longer wanted). */
	private volatile boolean shopLoadImg = true;
	private HeadBarForm headBarForm;
	private String tjUrl;
	private FormIndex formIndex;
	private FormSearch formSearch;
	private FormCommList formCommList;
	private FormShopList formShopList;

	private FormCommon() {
	}

	public static FormCommon get() {
		return instance;
	}

	public FormImpl getFormCurrent() {
		return formCurrent;
	}

	public void setFormCurrent(FormImpl formCurrent) {
		this.formCurrent = formCurrent;
	}

	/**
	 * Records the screen as the newest one. A screen of a uiid already recorded replaces that
	 * entry and drops the ones opened after it.
	 */
	public synchronized void addHistory(String uiid, String url) {
		int i = indexOf(uiid);
		if (i >= 0)
			history.setSize(i);
		history.addElement(new String[] { uiid, url });
	}

	/**
	 * The screen before the one of that uiid, as "uiid:url", dropping the entries after it; null
	 * when it is the home page or there is none.
	 */
	public synchronized String getHistory(String uiid) {
		int i = indexOf(uiid);
		int prev = (i < 0 ? history.size() : i) - 1;
		if (prev < 0)
			return null;
		history.setSize(prev + 1);
		String[] entry = (String[]) history.elementAt(prev);
		if ("ui".equals(entry[0]))
			return null;
		return entry[0] + ":" + entry[1];
	}

	private int indexOf(String uiid) {
		for (int i = 0; i < history.size(); i++) {
			if (((String[]) history.elementAt(i))[0].equals(uiid))
				return i;
		}
		return -1;
	}

	/**
	 * Shows the message and waits: with info set an OK box (returns true), otherwise a yes/no
	 * question that returns whether yes was chosen.
	 */
	public boolean customShow(String msg, boolean info) {
		if (info)
			return Dialog.show("", msg, VStatic.COMM_OK.getCommandName(), null);
		return Dialog.show("", msg, VStatic.COMM_YES.getCommandName(), VStatic.COMM_NO.getCommandName());
	}

	public boolean isShopLoadImg() {
		return shopLoadImg;
	}

	public void setShopLoadImg(boolean shopLoadImg) {
		this.shopLoadImg = shopLoadImg;
	}

	public HeadBarForm getHeadBarForm() {
		return headBarForm;
	}

	public void setHeadBarForm(HeadBarForm headBarForm) {
		this.headBarForm = headBarForm;
	}

	public void setTjUrl(String tjUrl) {
		this.tjUrl = tjUrl;
	}

	public FormIndex getFormIndex() {
		return formIndex;
	}

	public void setFormIndex(FormIndex formIndex) {
		this.formIndex = formIndex;
	}

	public FormSearch getFormSearch() {
		return formSearch;
	}

	public void setFormSearch(FormSearch formSearch) {
		this.formSearch = formSearch;
	}

	public FormCommList getFormCommList() {
		return formCommList;
	}

	public void setFormCommList(FormCommList formCommList) {
		this.formCommList = formCommList;
	}

	public FormShopList getFormShopList() {
		return formShopList;
	}

	public void setFormShopList(FormShopList formShopList) {
		this.formShopList = formShopList;
	}

	// Screens of these kinds are not kept: each visit loads them anew.
	public FormHelp getFormHelp() {
		return null;
	}

	public FormMore getFormMore() {
		return null;
	}

	public FormDetail getFormDetail() {
		return null;
	}

	public FormDetailImage getFormDetailImage() {
		return null;
	}

	public FormDetailMore getFormDetailMore() {
		return null;
	}

	public FormDetailRate getFormDetailRate() {
		return null;
	}

	public FormDetailRateMore getFormDetailRateMore() {
		return null;
	}

	public FormDetailPost getFormDetailPost() {
		return null;
	}

	public FormShopDat getFormShopDat() {
		return null;
	}

	public FormInShopList getFormInShopList() {
		return null;
	}

	public static void setButtonClick(boolean click) {
		buttonClick = click;
	}

	public static boolean isButtonClick() {
		return buttonClick;
	}

	/** Touches are taken only while no screen is loading. */
	public static boolean isAllowPressed() {
		return buttonClick;
	}

	/**
	 * Leaves the progress bar of a cancelled or failed load: a failure first shows what went
	 * wrong. Then the screen the load started from comes back; with none (the first start) the
	 * program ends.
	 */
	public static void stopshow(boolean error, FormImpl parent) {
		if (error) {
			Progress progress = Progress.getProgress();
			String text = progress.getErrorText();
			progress.setErrorText(null);
			get().customShow(null != text ? text : "加载失败,请重试!", true);
		}
		setButtonClick(true);
		if (null == parent) {
			VStatic.MIDLET.notifyDestroyed();
			return;
		}
		parent.show();
		parent.reset();
	}

	/**
	 * Adds the categories stored from the category pack to the head bar: record 2 holds
	 * "end:<last record>", and category i has its small icon, big icon and "tag;action" in records
	 * 3+3i, 4+3i and 5+3i.
	 */
	public static void initHead(HeadBar bar, int sel) {
		RmsConn r = (RmsConn) ConnManager.getInstance().getConn("rms://2");
		String end = r.getBodyString();
		r.close();
		if (null == end || !end.startsWith("end:"))
			return;
		int count = (Integer.parseInt(end.substring(4)) - 2) / 3;
		for (int i = 0; i < count; i++) {
			bar.addHeadItem("rms://" + (3 + 3 * i), "rms://" + (4 + 3 * i), "rms://" + (5 + 3 * i));
		}
	}
}
