/*
 * Builds the home screen on a background thread. The home URL comes from CheckVersion with a
 * client version appended, and the first such URL is kept as the global home URL. The page is
 * parsed into a Hashtable, and on a local first load the shared icon tiles are cut and the version
 * checked, which may end the run early. The task then adds menu commands and an optional head bar.
 * It builds up to fifteen content blocks of three layouts from keys "c<i>…" and appends a search
 * bar with item and shop buttons. After the form is shown, the thread stays in a loop loading
 * icons for the icon blocks until the shop-image flag reports true.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HomeCon;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextInput;
import com.sun.lwuit.TextLabel;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowAutoLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.CheckVersion;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;
import com.taobao.util.JMESystemParams;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds a cancel flag checked once after parsing and a failed flag set on any early exit other
 * than a version-check stop.
 */
class HomeLoadTask implements Runnable {
    public HomeLoadTask(FormIndex indexForm, FormIndex displayForm) {
        this.indexForm = indexForm;
        cancelled = false;
        failed = false;
        this.displayForm = displayForm;
    }

    public void run() {
        JMESystemParams.bPCount();
        CheckVersion cc = new CheckVersion(displayForm.progress);
        // The client version is a fixed query parameter; HOME_URL keeps only the first URL built,
        // later runs leave it unchanged.
        indexForm.url = cc.getHomeUrl() + "&clientV=" + "2.0.1";
        if (VStatic.HOME_URL == null)
            VStatic.HOME_URL = indexForm.url;
        Conn c = ConnManager.getInstance().getConn(indexForm.url);
        if (c == null) {
            failed = true;
            return;
        }
        final Vector borders = new Vector();
        try {
            c.setCharset("UTF-8");
            if (c instanceof HttpConn)
                ((HttpConn) c).setProgress(indexForm.progress);
            if (null != indexForm.progress)
                indexForm.progress.setTitle("正在分析数据");
            // Parsed in full, then the connection is closed and nulled before any UI work.
            final Hashtable ht = c.getHashtable();
            c.close();
            c = null;
            if (ht == null) {
                failed = true;
                return;
            }
            if (cancelled)
                return;
            // Only on a local first load: /i/25.png is cut into three 40x40 tiles at x=0, 40 and
            // 80 for the loading, default and shop images.
            if (indexForm.initLocal) {
                try {
                    Image nimg = Image.createImage("/i/25.png");
                    VStatic.DEFAULT_IMG = nimg.subImage(40, 0, 40, 40, 0);
                    VStatic.LOADING_IMG = nimg.subImage(0, 0, 40, 40, 0);
                    VStatic.SHOP_IMG = nimg.subImage(80, 0, 40, 40, 0);
                    nimg = null;
                    // A failed version check marks the form done and returns without building;
                    // failed stays false here.
                    if (!cc.checkV(ht)) {
                        indexForm.done = true;
                        return;
                    }
                } catch (Exception exception) {
                } catch (OutOfMemoryError oOM) {
                    System.gc();
                }
			}
			indexForm.addCommand(VStatic.COMM_EXIT);
			indexForm.addCommand(VStatic.COMM_SEARCH);
			indexForm.addCommand(VStatic.COMM_UPGRADE);
			indexForm.addCommand(VStatic.COMM_HELP);
			indexForm.addCommand(VStatic.COMM_EXIT2);
			indexForm.getMenuBar().showAll();
			BoxLayout layout = new BoxLayout(BoxLayout.Y_AXIS);
			indexForm.setLayout(layout);
			displayForm.setButtonAction(ActionManager.getInstance()
					.getButtonAction());
			displayForm.addCommandListener(ActionManager.getInstance()
					.getCommandAction(displayForm));
			Style sty = displayForm.getStyle();
			sty.setPadding(0, 0, 0, 0);
			sty.setMargin(0, 0, 0, 0);
			// The home container is sized to full screen width by CLASS_HEIGHT, with no padding,
			// margin or background.
			indexForm.setHomeCon(new HomeCon());
			Style hsty = new Style();
			hsty.setPadding(0, 0, 0, 0);
			hsty.setMargin(0, 0, 0, 0);
			hsty.setBgTransparency(0);
			indexForm.getHomeCon().setUnselectedStyle(hsty);
			indexForm.getHomeCon().setPreferredSize(
					new Dimension(VStatic.SCREEN_WIDTH, VStatic.CLASS_HEIGHT));
			final String h = (String) ht.get("h.b");
			// The "c0.o" value is stored as a URL only on a local first load, with an empty string
			// when the key is absent.
			if (indexForm.initLocal) {
				String tjUrl = (String) ht.get("c0.o");
				if (null == tjUrl)
					tjUrl = "";
				FormCommon.get().setTjUrl(tjUrl);
			}
			// "h.b" begins with the selected head item before its first comma, e.g. "3,x" selects
			// 3; with no comma item 1 is used; a non-numeric prefix throws and ends in the outer
			// catch as failed.
			if (h != null) {
				indexForm.setHomeHeadBar(new HeadBar(displayForm.getButtonAction()));
				int select = 1;
				int idx = h.indexOf(',');
				if (idx != -1) {
					select = Integer.parseInt(h.substring(0, idx));
				}
				FormCommon.initHead(indexForm.getHomeHeadBar(), select);
				indexForm.getHomeHeadBar().setSelItem(select);
				indexForm.getHomeHeadBar().setHomeForm(displayForm);
				indexForm.getHomeHeadBar().sethFStyle();
			}
			System.gc();
			Container con = null;
			Container con0 = null;
			Button b = null;
			// Block i exists when "c"+i+".b" is present; its type is the first character of
			// "c"+i+"0.b". A block without a type gets an empty container, and the loop moves on.
			blocks: for (int i = 0; i < 15; ++i) {
				String divid = "c" + i;
				String tmp = (String) ht.get(divid + ".b");
				if (tmp != null) {
					con = new Container();
					indexForm.getHomeCon().addCon(con);
					con.setLayout(layout);
					con.setDivid(divid);
					String type = (String) ht.get(divid + "0.b");
					if (type != null) {
						con0 = new Container();
						con0.setDivid(divid + "0");
						con.addComponent(con0);
						// Child keys are block id, "0", then k, e.g. block 2 item 3 reads
						// "c203.b", "c203.o" (target) and "c203.t" (text); the first missing ".b"
						// ends that block's items.
						switch (type.charAt(0)) {
						// Type '1': up to 40 fixed 55x25 text buttons in a flow layout, white when
						// unselected and orange when selected or pressed.
						case '1':
							sty = con0.getStyle();
							sty.setMargin(0, 0, 0, 0);
							sty.setPadding(34, 0, 4, 4);
							sty.setBgTransparency(0);
							con0.setPreferredSize(new Dimension(
									VStatic.SCREEN_WIDTH, 180));
							con0.setDivid(divid + "0");
							con0.setLayout(new FlowAutoLayout());
							for (int k = 0; k < 40; ++k) {
								final String divid0 = divid + "0" + k;
								if (ht.get(divid0 + ".b") == null)
									break;
								b = new Button();
								b.setDivid(divid0);
								b.setDivOn((String) ht.get(divid0 + ".o"));
								b.setPreferredSize(new Dimension(55, 25));
								Style usty = new Style();
								usty.setMargin(0, 0, 0, 0);
								usty.setPadding(0, 0, 4, 0);
								usty.setBgTransparency(0);
								usty.setFgColor(0xFFFFFF);
								b.setUnselectedStyle(usty);
								Style ssty = new Style();
								ssty.setMargin(0, 0, 0, 0);
								ssty.setPadding(0, 0, 4, 0);
								ssty.setBgTransparency(0);
								ssty.setFgColor(0xFF5500);
								b.setSelectedStyle(ssty);
								b.setPressedStyle(ssty);
								b.setText((String) ht.get(divid0 + ".t"));
								b.addActionListener(displayForm
										.getButtonAction());
								con0.addComponent(b);
								// Pointing left and up back at itself keeps focus from leaving the
								// block through its first button.
								if (0 == k) {
									b.setNextFocusLeft(b);
									b.setNextFocusUp(b);
								}
							}
							break;
						// Type '2': up to 10 links stacked vertically, styled through the button's
						// own style objects with borders removed.
						case '2':
							sty = con0.getStyle();
							sty.setMargin(0, 0, 0, 0);
							sty.setPadding(34, 0, 8, 0);
							sty.setBgTransparency(0);
							con0.setPreferredSize(new Dimension(
									VStatic.SCREEN_WIDTH, 180));
							con0.setDivid(divid + "0");
							con0.setLayout(layout);
							for (int k = 0; k < 10; ++k) {
								final String divid0 = divid + "0" + k;
								if (ht.get(divid0 + ".b") == null)
									break;
								b = new Button();
								b.setDivid(divid0);
								b.setDivOn((String) ht.get(divid0 + ".o"));
								Style usty = b.getStyle();
								usty.setMargin(0, 0, 0, 0);
								usty.setPadding(0, 0, 0, 0);
								usty.setBgTransparency(0);
								usty.setFgColor(0xFFFFFF);
								usty.setBorder(null);
								Style ssty = b.getSelectedStyle();
								ssty.setMargin(0, 0, 0, 0);
								ssty.setPadding(0, 0, 0, 0);
								ssty.setBgTransparency(0);
								ssty.setFgColor(0xFF9900);
								ssty.setBorder(null);
								Style psty = b.getPressedStyle();
								psty.setMargin(0, 0, 0, 0);
								psty.setPadding(0, 0, 0, 0);
								psty.setBgTransparency(0);
								psty.setFgColor(0xFF9900);
								psty.setBorder(null);
								b.addActionListener(displayForm
										.getButtonAction());
								String text = ((String) ht.get(divid0 + ".t"))
										.trim();
								// A case-insensitive "hot" cuts the text before it and adds a red
								// HOT! label; e.g. "New hot deals" becomes "New ".
								int hot = text.toLowerCase().indexOf("hot");
								int width = 110;
								if (hot > -1) {
									// text marked "hot" is cut there and gets a red HOT! label
									Container hotCon = new Container(
											new FlowAutoLayout());
									Label hotLabel = new Label("HOT!");
									hotLabel.setPreferredSize(new Dimension(50,
											25));
									Style hs = hotLabel.getStyle();
									hs.setMargin(0, 0, 0, 0);
									hs.setPadding(0, 0, 0, 0);
									hs.setBgTransparency(0);
									hs.setFgColor(0xFF0000);
									hs.setBorder(null);
									text = text.substring(0, hot);
									// The width is measured with the HOT label's font; the button
									// takes that width when under 110, otherwise 110, which is
									// also the width without "hot".
									int textWidth = hs.getFont()
											.stringWidth(text);
									if (textWidth < 110)
										width = textWidth;
									hotCon.addComponent(b);
									hotCon.addComponent(hotLabel);
									con0.addComponent(hotCon);
								} else {
									con0.addComponent(b);
								}
								b.setPreferredSize(new Dimension(width, 25));
								b.setText(text);
								if (0 == k) {
									b.setNextFocusLeft(b);
									b.setNextFocusUp(b);
								}
							}
							break;
						// Type 'h': a row of up to three 60x60 icon buttons above a three-line
						// caption area filled with spaces, width screen minus 10.
						case 'h':
							int remainWidth = VStatic.SCREEN_WIDTH - 10;
							final TextLabel lb = new TextLabel(
									"                                                                                  ",
									remainWidth, 3);
							con.addComponent(lb);
							sty = lb.getStyle();
							sty.setPadding(0, 0, 6, 0);
							sty.setMargin(8, 0, 0, 0);
							sty.setBorder(null);
							sty.setFgColor(0xFFFFFF);
							sty.setBgTransparency(0);
							// The icon URL is set to the type string itself.
							con0.setIconUrl(type);
							sty = con0.getStyle();
							sty.setMargin(26, 0, 0, 0);
							con0.setPreferredSize(new Dimension(
									VStatic.SCREEN_WIDTH, 68));
							sty.setBgTransparency(0);
							sty.setPadding(0, 0, 0, 0);
							for (int k = 0; k < 3; ++k) {
								final String divid0 = divid + "0" + k;
								// Unlike the other types, a missing slot is skipped instead of
								// ending the loop, so slot 2 can appear without slot 1.
								if (ht.get(divid0 + ".b") != null) {
									b = new Button();
									b.setAlignment(Label.CENTER);
									b.setPreferredSize(new Dimension(60, 60));
									final int idx2 = k;
									// Each icon starts as the loading tile; its ".t" text goes
									// into the tag. The focus listener gets the button, the block,
									// its slot index and the caption label.
									b.setIcon(VStatic.LOADING_IMG);
									b.setDivid(divid0);
									b.setDivOn((String) ht.get(divid0 + ".o"));
									b.setTag((String) ht.get(divid0 + ".t"));
									b.addFocusListener(new HomeIconFocusListener(
											this, b, con0, idx2, lb));
									b.addActionListener(displayForm
											.getButtonAction());

									Style usty = new Style();
									usty.setBgTransparency(0);
									usty.setPadding(0, 0, 0, 0);
									usty.setMargin(4, 0, 6, 16);
									usty.setBorder(Border
											.createLineBorder(1, 0xFFFFFF));
									b.setUnselectedStyle(usty);
									Style ssty = new Style();
									ssty.setPadding(0, 0, 0, 0);
									ssty.setMargin(0, 0, 4, 8);
									ssty.setBorder(Border.createLineBorder(4,
											0xfec364));
									ssty.setBgTransparency(0);
									b.setSelectedStyle(ssty);
									ssty = new Style();
									ssty.setPadding(0, 0, 0, 0);
									ssty.setMargin(0, 0, 4, 8);
									ssty.setBorder(Border.createLineBorder(4,
											0xfec364));
									ssty.setBgTransparency(0);
									b.setPressedStyle(ssty);
									con0.addComponent(b);
									// Focus wraps to itself at the row ends and upward, and moving
									// down goes to the head bar.
									if (0 == k)
										b.setNextFocusLeft(b);
									if (2 == k)
										b.setNextFocusRight(b);
									b.setNextFocusUp(b);
									b.setNextFocusDown(indexForm.getHomeHeadBar());
								}
							}
							// Only icon blocks are collected; the loop after showing loads their
							// icons.
							borders.addElement(con0);
							break;
						default:
							// an unknown block type ends the block list
							break blocks;
						}
					}
				}
			}

			// After the blocks, the head bar is attached to the home container and form and given
			// initial focus.
			indexForm.getHomeCon().setHeadBar(indexForm.getHomeHeadBar());
			indexForm.getHomeCon().defShow();

			indexForm.setHeadBar(indexForm.getHomeHeadBar());
			indexForm.setFocused(indexForm.getHomeHeadBar());

			indexForm.addComponent(indexForm.getHomeCon());
			Container control = new Container();
			sty = control.getStyle();
			control.setPreferredSize(new Dimension(VStatic.SCREEN_WIDTH, 28));
			sty.setPadding(3, 0, 2, 1);
			sty.setMargin(0, 0, 0, 0);
			sty.setBgTransparency(0);
			displayForm.addComponent(control);
			try {
				sty.setBackgroundType((byte) 9);
				sty.setBgImage(Image.createImage("/i/114.png"));
			} catch (Exception e) {
			}
			TextInput textInput = new TextInput();
			// As wide as the shop list's field, so that both search buttons fit the bar.
			textInput.setPreferredSize(new Dimension(117, 22));
			textInput.setDivid("key");
			// The input is registered under "key"; both search targets below end in "q=key" with
			// the same name.
			indexForm.getComponentsOf().put("key", textInput);
			Style hstyle = new Style();
			hstyle.setPadding(2, 0, 1, 0);
			hstyle.setMargin(0, 0, 0, 0);
			hstyle.setFgColor(0xffffff);
			try {
				hstyle.setBackgroundType((byte) 9);
				hstyle.setBgImage(Image.createImage("/i/115.png"));
			} catch (Exception e) {
			}
			hstyle.setBgTransparency(0);
			textInput.setUnselectedStyle(hstyle);
			textInput.setSelectedStyle(hstyle);
			control.addComponent(textInput);
			textInput.setNextFocusDown(textInput);
			textInput.setNextFocusLeft(textInput);

			Button button = new Button("搜宝贝");
			button.setAlignment(Label.CENTER);
			button.setPreferredSize(new Dimension(55, 22));
			Style bs = new Style();
			bs.setPadding(0, 1);
			bs.setMargin(0, 0, 2, 2);
			bs.setFgColor(0xffffff);
			try {
				bs.setBackgroundType((byte) 9);
				bs.setBgImage(Image.createImage("/i/119.png"));
			} catch (Exception e) {
			}
			button.setUnselectedStyle(bs);
			bs = new Style();
			bs.setPadding(0, 1);
			bs.setMargin(0, 0, 2, 2);
			bs.setFgColor(0xffffff);
			try {
				bs.setBackgroundType((byte) 9);
				bs.setBgImage(Image.createImage("/i/118.png"));
			} catch (Exception e) {
			}
			button.setSelectedStyle(bs);
			button.setPressedStyle(bs);
			// Item search target: get.items with the client version and list page size.
			button.setDivOn("sc:?m=get.items&v=" + VStatic.CLIENT_VERSION
					+ "&ps=" + VStatic.LISTCOUNT + "&t=11#q=key");
			control.addComponent(button);
			button.addActionListener(displayForm.getButtonAction());
			button.setNextFocusDown(button);

			// The shop button sets only an unselected style, unlike the item button's separate
			// selected and pressed style.
			button = new Button("搜店铺");
			button.setAlignment(Label.CENTER);
			button.setPreferredSize(new Dimension(55, 22));
			bs = new Style();
			bs.setPadding(0, 1);
			bs.setMargin(0, 0, 2, 2);
			bs.setFgColor(0xffffff);
			try {
				bs.setBackgroundType((byte) 9);
				bs.setBgImage(Image.createImage("/i/119.png"));
			} catch (Exception e) {
			}
			button.setUnselectedStyle(bs);
			button.setDivOn("ssl:?m=get.shops&v=" + VStatic.CLIENT_VERSION
					+ "&ps=" + VStatic.LISTCOUNT + "&t=11#q=key");
			control.addComponent(button);
			button.addActionListener(displayForm.getButtonAction());

		} catch (Exception e) {
			failed = true;
			return;
		} catch (OutOfMemoryError oOM) {
			failed = true;
			System.gc();
			return;
		}
		// Success path: show the form and mark it done. Register it as both index and current
		// form, and add its UIID and url to history.
		c = null;
		displayForm.show();
		indexForm.done = true;
		FormCommon.get().setFormIndex(displayForm);
		FormCommon.get().setFormCurrent(displayForm);
		FormCommon.get().addHistory(indexForm.getUIID(), indexForm.url);
		if (Runtime.getRuntime().freeMemory() < 1024000)
			System.gc();
		// The flag is cleared first so the icon loop below runs until isShopLoadImg turns true.
		FormCommon.get().setShopLoadImg(false);

		try {
			// Each pass asks the form to load icons for the collected icon blocks; this thread
			// does not return until the flag is set.
			while (!FormCommon.get().isShopLoadImg()) {
				indexForm.loadContainerIconsFor(borders);
			}
		} catch (Exception exception) {
			failed = true;
			return;
		} catch (OutOfMemoryError e) {
			// out of memory
			System.gc();
		}
	}

	public void setCancelled(boolean x) {
		cancelled = x;
	}

	public boolean getFailed() {
		return failed;
	}

	boolean cancelled;
	boolean failed;
	FormIndex displayForm;
	private final FormIndex indexForm;
}
