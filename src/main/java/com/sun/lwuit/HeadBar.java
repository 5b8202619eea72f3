package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.taobao.buy.FormIndex;
import com.taobao.parse.ButtonAction;
import com.taobao.parse.VStatic;

import java.util.Vector;

/**
 * 头部导航条: the categories as a ring of items. The selected one stands big in the middle with
 * its tag under it, two neighbours small on each side (the five touch zones of the forms); moving
 * turns the ring, and pressing runs the selected item's action through the ButtonAction.
 */
public class HeadBar extends Container {
	private final ButtonAction buttonAction;
	private final Vector items = new Vector();
	/** 1-based. */
	private int selected = 1;
	/** The direction of the last move while its key is held: -1 left, 1 right, 0 none. */
	private int moveCode = 0;
	private int offsetY = 0;
	private FormIndex homeForm;
	/** Carries the selected item's action to the ButtonAction, which runs a pressed button's. */
	private final Button press = new Button();

	public HeadBar(ButtonAction buttonAction) {
		this.buttonAction = buttonAction;
		setFocusable(true);
		setPreferredSize(new Dimension(VStatic.SCREEN_WIDTH, 78));
	}

	/**
	 * @param smallImg url of the small icon
	 * @param bigImg url of the big icon
	 * @param tagAndAction "tag;action", or an rms url of a record holding it
	 */
	public void addHeadItem(String smallImg, String bigImg, String tagAndAction) {
		items.addElement(new HeadItem(smallImg, bigImg, tagAndAction));
		repaint();
	}

	public void setSelItem(int sel) {
		selected = sel;
		repaint();
	}

	public int getSelectNum() {
		return selected;
	}

	/** One step, to the right when right is set. */
	public void move(boolean right) {
		step(right ? 1 : -1);
	}

	/** Two steps. */
	public void move2(boolean right) {
		step(right ? 2 : -2);
	}

	private void step(int by) {
		int n = items.size();
		if (n == 0)
			return;
		selected = ((selected - 1 + by) % n + n) % n + 1;
		moveCode = by > 0 ? 1 : -1;
		repaint();
	}

	/** Runs the selected item's action. */
	public void selPressed(int keyCode) {
		if (selected < 1 || selected > items.size())
			return;
		String action = ((HeadItem) items.elementAt(selected - 1)).getOnClick();
		if (null == action)
			return;
		press.setDivOn(action);
		buttonAction.actionPerformed(new ActionEvent(press));
	}

	public void setUnMoveCode() {
		moveCode = 0;
		repaint();
	}

	/** Shows the items again. */
	public void reHead() {
		repaint();
	}

	/** Moves the items down by y inside the bar. */
	public void reSetY(int y) {
		offsetY = y;
	}

	public void setUSStyle(Style s) {
		setUnselectedStyle(s);
	}

	public void setSStyle(Style s) {
		setSelectedStyle(s);
	}

	/** The look on the home page: the bar lies over the page's own background. */
	public void sethFStyle() {
		Style s = new Style();
		s.setBgTransparency(0);
		setUnselectedStyle(s);
		setSelectedStyle(s);
	}

	public void setHomeForm(FormIndex homeForm) {
		this.homeForm = homeForm;
	}

	public void paint(Graphics g) {
		int n = items.size();
		int x = getX(), y = getY() + offsetY;
		Style s = hasFocus() ? getSelectedStyle() : getStyle();
		g.setFont(s.getFont());
		g.setColor(moveCode < 0 ? 0xff5500 : s.getFgColor());
		g.drawString("<", x + 2, y + 28);
		g.setColor(moveCode > 0 ? 0xff5500 : s.getFgColor());
		g.drawString(">", x + 228, y + 28);
		if (n == 0)
			return;
		// left of the middle: -1, -2; right: +1, +2; each shown only when it is another item
		int[] by = { -1, 1, -2, 2 };
		int[] zone = { 50, 148, 12, 186 };
		for (int i = 0; i < by.length && i < n - 1; i++) {
			HeadItem item = (HeadItem) items.elementAt(((selected - 1 + by[i]) % n + n) % n);
			drawCentred(g, item.getSmlImg(), x + zone[i], y + 15, 38, 40);
		}
		HeadItem item = (HeadItem) items.elementAt(Math.max(0, Math.min(n, selected) - 1));
		drawCentred(g, item.getBigImg(), x + 88, y + 5, 60, 50);
		if (null != item.getTag()) {
			Font f = s.getFont();
			g.setColor(hasFocus() ? 0xff5500 : s.getFgColor());
			g.drawString(item.getTag(), x + 118 - f.stringWidth(item.getTag()) / 2, y + 57);
		}
	}

	private static void drawCentred(Graphics g, Image img, int x, int y, int w, int h) {
		if (null != img)
			g.drawImage(img, x + (w - img.getWidth()) / 2, y + (h - img.getHeight()) / 2);
	}
}
