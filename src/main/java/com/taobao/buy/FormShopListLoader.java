/*
 * Runs on a worker thread to download a shop or item list and turn the reply into a phone screen.
 * run fetches a hashtable of short string keys from shopList.url, then builds the screen in this
 * order: menu commands, header bar, title strip, up to ten item rows, an optional paging row, and
 * a search bar. It then shows the form and registers it with FormCommon, and keeps loading item
 * icons until FormCommon's image flag is set. Another thread can call setCancelled before the data
 * arrives and read getFailed afterwards. Any error while building sets failed and leaves the form
 * unshown.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.SongFont;
import com.sun.lwuit.TextInput;
import com.sun.lwuit.TextNumber;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.ItemLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A Runnable whose state is two flags: cancelled, written by setCancelled, and failed, read by
 * getFailed. It also holds the two form references the screen is built on.
 */
class FormShopListLoader
		implements Runnable
{

	/**
	 * Stores both form references and clears both flags, so a new loader starts neither cancelled
	 * nor failed.
	 */
	public FormShopListLoader(FormShopList shopList, FormShopList form)
	{
		this.shopList = shopList;
		cancelled = false;
		failed = false;
		this.form = form;
	}

	/**
	 * The network read, parsing, widget building and image loading all happen here, in sequence,
	 * on the calling thread. On each early return the form is not shown.
	 */
	public void run()
	{
		// A null connection from the manager counts as a failure, and nothing further is
		// attempted.
		Conn httpconn = ConnManager.getInstance().getConn(shopList.url);
		if(httpconn == null)
		{
			failed = true;
			return;
		}
		Vector labels = new Vector();
		Hashtable hashtable;
		try
		{
			httpconn.setCharset("UTF-8");
			// Only an HttpConn gets the progress indicator. Other Conn types download without
			// reporting progress.
			if(httpconn instanceof HttpConn)
				((HttpConn)httpconn).setProgress(shopList.progress);
			if(null != shopList.progress)
				shopList.progress.setTitle("正在分析数据");
			// The whole reply is read into the hashtable and the connection closed before any
			// widget is made, so building never waits on the network.
			hashtable = httpconn.getHashtable();
			httpconn.close();
			if(hashtable == null)
			{
				failed = true;
				return;
			}
			// cancelled is tested only here, after the download. A cancel that arrives later does
			// not stop the screen being built and shown.
			if(cancelled)
				return;
			// When the reply carries "ee.t", a FormSearch is opened for the same url and callback.
			// run then returns without setting failed and without showing this form.
			if(null != (String)hashtable.get("ee.t"))
			{
				new FormSearch(shopList.url, shopList.callback);
				return;
			}
			shopList.addCommand(VStatic.COMM_BACK);
			shopList.addCommand(VStatic.COMM_HOME);
			shopList.addCommand(VStatic.COMM_SEARCH);
			shopList.addCommand(VStatic.COMM_UPGRADE);
			shopList.addCommand(VStatic.COMM_HELP);
			shopList.addCommand(VStatic.COMM_EXIT);
			shopList.getMenuBar().showAll();
			// This one Y-axis layout instance is also given to the scroll container, the item list
			// container and the paging container.
			BoxLayout boxlayout = new BoxLayout(BoxLayout.Y_AXIS);
			shopList.setLayout(boxlayout);
			form.setButtonAction(ActionManager.getInstance().getButtonAction());
			form.addCommandListener(ActionManager.getInstance().getCommandAction(form));
			form.setScrollable(false);
			Style style = form.getStyle();
			style.setPadding(0, 0, 0, 0);
			style.setMargin(0, 0, 0, 0);
			// "h.b" picks the selected header item and defaults to 1. A non-numeric value makes
			// parseInt throw, which the outer catch turns into failed.
			String s = (String)hashtable.get("h.b");
			HeadBar headbar = new HeadBar(form.getButtonAction());
			int i = 1;
			if(null != s)
				i = Integer.parseInt(s);
			// A header form held by FormCommon is reused: it is re-pointed at this form and gets
			// the new selection. Otherwise a header is built with an extra search item and stored
			// in FormCommon for later screens.
			HeadBarForm headbarform = FormCommon.get().getHeadBarForm();
			if(null == headbarform)
			{
				FormCommon.initHead(headbar, i);
				headbar.addHeadItem("local://i/74.png", "local://i/64.png", "\u9AD8\u7EA7\u641C\u7D22;us:local://c/search.conf");
				headbar.setSelItem(i);
				HeadBarForm newForm = new HeadBarForm(headbar, form);
				FormCommon.get().setHeadBarForm(newForm);
				form.setHeadBarForm(newForm);
			} else
			{
				headbarform.setForm(form);
				headbarform.dispose();
				headbarform.getHeadBar().setSelItem(i);
				form.setHeadBarForm(headbarform);
			}
			FormShopList.setLabel(shopList, new Label());
			FormShopList.getLabel(shopList).setPreferredSize(new Dimension(240, 12));
			Style style1 = FormShopList.getLabel(shopList).getStyle();
			style1.setPadding(0, 0, 0, 0);
			style1.setMargin(0, 0, 0, 0);
			Image image1;
			// A missing background image is ignored, so the strip just has no background. The same
			// pattern recurs for every image below.
			try{
				image1 = Image.createImage("/i/9.png");				
				style1.setBgImage(image1);
			}catch(IOException e) { }
			form.addComponent(FormShopList.getLabel(shopList));
			Container container = new Container();
			Style style2 = container.getStyle();
			style2.setPadding(0, 4, 0, 0);
			style2.setMargin(2, 0, 0, 0);
			style2.setBgColor(0xf4f4f4);
			container.setLayout(boxlayout);
			// Only this inner container scrolls, because the form itself was made non-scrollable
			// above. This keeps the label strip fixed at the top.
			container.setScrollableY(true);
			form.addComponent(container);
			BoxLayout boxlayout1 = new BoxLayout(BoxLayout.X_AXIS);
			Container container1 = new Container(boxlayout1);
			container1.setPreferredSize(new Dimension(227, 22));
			Style style3 = container1.getStyle();
			style3.setPadding(0, 0, 0, 0);
			style3.setMargin(0, 2, 2, 2);
			Image image4;
			try{
				image4 = Image.createImage("/i/4.png");
				style3.setBgImage(image4);
			}catch(IOException e) { }
			container.addComponent(container1);
			// Reads the column titles from keys "t0.t" and "t1.t". A missing key simply leaves
			// that title out.
			for(int j = 0; j < 2; j++)
			{
				String title = (String)hashtable.get((new StringBuffer()).append("t").append(j).append(".t").toString());
				if(null != title)
				{
					Label label = new Label(title);
					label.setUnselectedStyle(style1 = new Style());
					style1.setPadding(0, 0, 0, 0);
					style1.setMargin(3, 0, 6, 0);
					style1.setBgTransparency(0);
					style1.setFgColor(0xffffff);
					container1.addComponent(label);
				}
			}

			// The list container is stored on shopList. The item rows, the paging row and the
			// search bar are all added to it.
			FormShopList.setContainer(shopList, new Container(boxlayout));
			container.addComponent(FormShopList.getContainer(shopList));
			Container lastItem = null;
			// Rows come from keys "l0.o" to "l9.o", so there are at most ten. The loop stops at
			// the first missing key. For example, with l0.o and l1.o present and l2.o missing,
			// only two rows appear even if l3.o exists.
			for(int k = 0; k < 10; k++)
			{
				String itemId = (new StringBuffer()).append("l").append(k).toString();
				String itemAction = (String)hashtable.get((new StringBuffer()).append(itemId).append(".o").toString());
				if(null == itemAction)
					break;
				Container container2 = new Container();
				FormShopList.getContainer(shopList).addComponent(container2);
				// On the first row, moving focus left lands back on the row itself.
				if(0 == k)
					container2.setNextFocusLeft(container2);
				container2.setPreferredSize(new Dimension(228, 61));
				container2.setFocusable(true);
				// The row keeps its action string from "lK.o" and its id "lK" for the button and
				// command handlers to use.
				container2.setDivOn(itemAction);
				container2.setDivid(itemId);
				container2.setUnselectedStyle(style1 = new Style());
				style1.setPadding(5, 5, 2, 2);
				Border border = Border.createStyleBorder();
				border.setColorBottom(0xa7afb8);
				border.setThicknessB(1);
				style1.setBorder(border);
				// The selected style shares the border object with the unselected style. Only the
				// selected style gets the row highlight image.
				container2.setSelectedStyle(style1 = new Style());
				style1.setPadding(5, 5, 2, 2);
				style1.setBorder(border);
				Image image5;
				try{
					style1.setBackgroundType((byte)9);
					image5 = Image.createImage("/i/124.png");
					style1.setBgImage(image5);
				}catch(IOException e) { }
				Container container3 = new Container(new ItemLayout());
				container2.addComponent(container3);
				Label label4 = new Label();
				container3.addComponent(label4);
				label4.setPreferredSize(new Dimension(40, 40));
				label4.setUnselectedStyle(style1 = new Style());
				style1.setPadding(0, 0, 0, 0);
				style1.setMargin(0, 0, 8, 4);
				style1.setBorder(Border.createLineBorder(1, 0));
				// The icon starts as the loading placeholder, and its URL comes from "lKp.b" (for
				// example "l3p.b"). The label is queued in labels so that loadImages can replace
				// the icon after the form is shown.
				label4.setIcon(VStatic.LOADING_IMG);
				String iconUrl = (String)hashtable.get((new StringBuffer()).append(itemId).append("p.b").toString());
				label4.setIconUrl(iconUrl);
				labels.addElement(label4);
				Container container4 = new Container();
				container4.setPreferredSize(new Dimension(180, 16));
				container3.addComponent(container4);
				container4.setUnselectedStyle(style1 = new Style());
				style1.setPadding(0, 0, 0, 0);
				style1.setMargin(0, 0, 0, 0);
				style1.setBgTransparency(0);
				// The first text line comes from "lKn.t" and is capped at 150 pixels wide so the
				// optional marker icon fits beside it.
				Label label2 = new Label((String)hashtable.get((new StringBuffer()).append(itemId).append("n.t").toString()));
				container4.addComponent(label2);
				label2.setUnselectedStyle(style1 = new Style());
				label2.setMaxWidth(150);
				style1.setPadding(0, 0, 0, 0);
				style1.setMargin(0, 0, 0, 0);
				style1.setBgTransparency(0);
				style1.setFgColor(0x3f505f);
				// Only the presence of "lKs.b" matters. Its value is not read; any value adds the
				// fixed marker icon.
				String badge = (String)hashtable.get((new StringBuffer()).append(itemId).append("s.b").toString());
				if(null != badge)
				{
					Label label6 = new Label();
					Image image11;
					try{
						image11 = Image.createImage("/i/46.png");						
						label6.setIcon(image11);
					}catch(IOException e) { }
					label6.setPreferredSize(new Dimension(16, 15));
					label6.setUnselectedStyle(style1 = new Style());
					style1.setPadding(0, 0, 0, 0);
					style1.setMargin(0, 0, 0, 0);
					style1.setBgTransparency(0);
					container4.addComponent(label6);
				}
				// The second text line comes from "lKt.t".
				Label label3 = new Label((String)hashtable.get((new StringBuffer()).append(itemId).append("t.t").toString()));
				label3.setPreferredSize(new Dimension(180, 16));
				label3.setUnselectedStyle(style1 = new Style());
				style1.setPadding(0, 0, 0, 0);
				style1.setMargin(0, 0, 0, 0);
				style1.setBgTransparency(0);
				style1.setFgColor(0x3f505f);
				container3.addComponent(label3);
				Container container5 = new Container();
				container3.addComponent(container5);
				container5.setUnselectedStyle(style1 = new Style());
				style1.setMargin(0, 4, 0, 0);
				style1.setPadding(0, 0, 0, 0);
				style1.setBgTransparency(0);
				// Keys "lK0.b" to "lK5.b" (for example "l30.b") hold resource paths that are
				// loaded directly as small icons. Missing keys are skipped with continue, so gaps
				// do not end this loop.
				for(int i1 = 0; i1 < 6; i1++)
				{
					String iconPath = (String)hashtable.get((new StringBuffer()).append(itemId).append(i1).append(".b").toString());
					if(null == iconPath)
						continue;
					Label label8 = new Label();
					Image image13;
					try{
						image13 = Image.createImage(iconPath);
						label8.setIcon(image13);
					}catch(IOException e) { }
					label8.setPreferredSize(new Dimension(16, 15));
					label8.setUnselectedStyle(style1 = new Style());
					style1.setPadding(0, 0, 0, 0);
					style1.setMargin(0, 0, 0, 0);
					style1.setBgTransparency(0);
					container5.addComponent(label8);
				}

				// The first row takes focus so the list is ready to navigate as soon as the form
				// appears.
				if(0 == k)
				{
					form.setFocused(container2);
					container2.setDivid(itemId);
				}
				// After the loop this holds the last row built, or null if there were none. It is
				// used later as the up-focus target of the previous-page button.
				lastItem = container2;
			}

			// These stay null unless a paging row is built. The focus links set after the search
			// bar depend on that.
			Button button = null;
			Button button2 = null;
			TextNumber textnumber = null;
			// "pg.b" switches the whole paging row on. Its own value is not used.
			String paging = (String)hashtable.get("pg.b");
			if(null != paging)
			{
				Container container6 = new Container(boxlayout);
				FormShopList.getContainer(shopList).addComponent(container6);
				container6.setUnselectedStyle(style1 = new Style());
				style1.setBgTransparency(0);
				style1.setPadding(0, 0, 0, 0);
				style1.setMargin(0, 0, 0, 0);
				Container container7 = new Container();
				container6.addComponent(container7);

				// The next-page button exists only when "pgn.o" supplies its action. Its pressed
				// style is the same object as its selected style.
				String nextAction = (String)hashtable.get("pgn.o");
				if(null != nextAction)
				{
					button = new Button("\u4E0B\u4E00\u9875");
					button.setUnselectedStyle(style1 = new Style());
					style1.setBgTransparency(0);
					style1.setPadding(0, 0, 0, 0);
					style1.setMargin(0, 0, 6, 6);
					style1.setFgColor(0x80ff);
					style1.setFont(SongFont.getFont(4));
					button.setSelectedStyle(style1 = new Style());
					style1.setBgTransparency(0);
					style1.setPadding(0, 0, 0, 0);
					style1.setMargin(0, 0, 6, 6);
					style1.setFgColor(0xff5400);
					style1.setFont(SongFont.getFont(4));
					button.setPressedStyle(style1);
					button.addActionListener(form.getButtonAction());
					button.setDivOn(nextAction);
					container7.addComponent(button);
				}
				// The previous-page button follows the same rule with "pgp.o" and is added after
				// the next-page button.
				String prevAction = (String)hashtable.get("pgp.o");
				if(null != prevAction)
				{
					button2 = new Button("\u4E0A\u4E00\u9875");
					button2.setUnselectedStyle(style1 = new Style());
					style1.setBgTransparency(0);
					style1.setPadding(0, 0, 0, 0);
					style1.setMargin(0, 0, 6, 6);
					style1.setFgColor(0x80ff);
					style1.setFont(SongFont.getFont(4));
					button2.setSelectedStyle(style1 = new Style());
					style1.setBgTransparency(0);
					style1.setPadding(0, 0, 0, 0);
					style1.setMargin(0, 0, 6, 6);
					style1.setFgColor(0xff5400);
					style1.setFont(SongFont.getFont(4));
					button2.setPressedStyle(style1);
					button2.addActionListener(form.getButtonAction());
					button2.setDivOn(prevAction);
					container7.addComponent(button2);
				}
				// "pgt.t" supplies the page-position text shown after the buttons.
				String pageText = (String)hashtable.get("pgt.t");
				Label label7 = new Label(pageText);
				container7.addComponent(label7);
				style1 = label7.getStyle();
				style1.setFgColor(0x3f505f);
				style1.setMargin(0, 0, 25, 0);
				style1.setBgTransparency(0);
				Container container8 = new Container();
				container8.setPreferredSize(new Dimension(220, 24));
				container8.setUnselectedStyle(style1 = new Style());
				style1.setPadding(0, 0, 4, 0);
				style1.setMargin(0, 0, 0, 0);
				style1.setBgTransparency(0);
				container6.addComponent(container8);
				Label label9 = new Label("\u81F3");
				container8.addComponent(label9);
				// A page-number field limited to 3 digits. It is registered in the components
				// table under its id "go" so that handlers can look it up. "pgm.b" supplies its
				// divOn string.
				textnumber = new TextNumber();
				textnumber.setOnInput(false);
				textnumber.setPreferredSize(new Dimension(30, 20));
				textnumber.setNumCount(3);
				textnumber.setDivid("go");
				textnumber.setDivOn((String)hashtable.get("pgm.b"));
				FormShopList.getComponents(shopList).put(textnumber.getDivid(), textnumber);
				container8.addComponent(textnumber);
				Label label10 = new Label("\u9875");
				container8.addComponent(label10);
				label9.setUnselectedStyle(style1 = new Style());
				style1.setMargin(0, 0, 0, 0);
				style1.setBgTransparency(0);
				style1.setFgColor(0x3f505f);
				// label10 shares label9's Style object, so changing one restyles both.
				label10.setUnselectedStyle(style1);
				textnumber.setUnselectedStyle(style1 = new Style());
				style1.setMargin(0, 0, 0, 0);
				style1.setBorder(null);
				style1.setBackgroundType((byte)9);
				Image image16;
				try{
					image16 = Image.createImage("/i/121.png");
					style1.setBgImage(image16);
				}catch(IOException e) { }
				style1 = new Style();
				textnumber.setSelectedStyle(style1);
				style1.setMargin(0, 0, 0, 0);
				style1.setBorder(null);
				style1.setBackgroundType((byte)9);
				Image image17;
				try{
					image17 = Image.createImage("/i/122.png");					
					style1.setBgImage(image17);
				}catch(IOException e) { }
				// The jump button is always shown but gets an action and listener only when
				// "pgs.o" is present. Without that key, pressing it does nothing.
				Button button4 = new Button("\u8DF3\u8F6C\u5230");
				container8.addComponent(button4);
				button4.setUnselectedStyle(style1 = new Style());
				style1.setPadding(0, 0, 0, 0);
				style1.setMargin(0, 0, 6, 6);
				style1.setFgColor(0x80ff);
				style1.setFont(SongFont.getFont(4));
				button4.setSelectedStyle(style1 = new Style());
				style1.setPadding(0, 0, 0, 0);
				style1.setMargin(0, 0, 6, 6);
				style1.setFgColor(0xff5400);
				style1.setFont(SongFont.getFont(4));
				button4.setPressedStyle(style1);
				String jumpAction = (String)hashtable.get("pgs.o");
				if(null != jumpAction)
				{
					button4.setDivOn(jumpAction);
					button4.addActionListener(form.getButtonAction());
				}
			}
			// The search bar is added on every successful load, whether or not items or paging
			// exist.
			Container container9 = new Container();
			container9.setUnselectedStyle(style1 = new Style());
			container9.setPreferredSize(new Dimension(238, 28));
			style1.setPadding(3, 0, 1, 0);
			style1.setMargin(0, 0, 0, 0);
			FormShopList.getContainer(shopList).addComponent(container9);
			try
			{
				style1.setBackgroundType((byte)9);
				Image image14 = Image.createImage("/i/114.png");
				style1.setBgImage(image14);
			}
			catch(Exception e) { }
			TextInput textinput = new TextInput();
			textinput.setPreferredSize(new Dimension(117, 22));
			textinput.setDivid("key");
			// The input is registered under "key", the same id that ends both search action
			// strings ("#q=key").
			FormShopList.getComponents(shopList).put("key", textinput);
			style1 = new Style();
			style1.setPadding(2, 0, 1, 0);
			style1.setMargin(0, 0, 0, 0);
			style1.setFgColor(0xffffff);
			try
			{
				style1.setBackgroundType((byte)9);
				Image image18 = Image.createImage("/i/115.png");				
				style1.setBgImage(image18);
			}
			catch(Exception e) { }
			textinput.setUnselectedStyle(style1);
			textinput.setSelectedStyle(style1);
			container9.addComponent(textinput);
			// Moving focus left or down from the input stays on the input.
			textinput.setNextFocusLeft(textinput);
			textinput.setNextFocusDown(textinput);
			Button button6 = new Button("\u641C\u5B9D\u8D1D");
			button6.setAlignment(Label.CENTER);
			button6.setPreferredSize(new Dimension(55, 22));
			button6.addActionListener(form.getButtonAction());
			// The action string combines the client version and list size constants. It ends with
			// the id of the search input.
			String searchAction = (new StringBuffer()).append("sc:?m=get.items&v=").append(VStatic.CLIENT_VERSION).append("&ps=").append(VStatic.LISTCOUNT).append("&t=11#q=key").toString();
			button6.setDivOn(searchAction);
			style1 = new Style();
			style1.setPadding(0, 1);
			style1.setMargin(0, 0, 0, 0);
			style1.setFgColor(0xffffff);
			try
			{
				style1.setBackgroundType((byte)9);
				Image image20 = Image.createImage("/i/119.png");				
				style1.setBgImage(image20);
			}
			catch(Exception e) { }
			button6.setUnselectedStyle(style1);
			style1 = new Style();
			style1.setPadding(0, 1);
			style1.setMargin(0, 0, 0, 0);
			style1.setFgColor(0xffffff);
			try
			{
				style1.setBackgroundType((byte)9);
				Image image21 = Image.createImage("/i/118.png");				
				style1.setBgImage(image21);
			}
			catch(Exception e) { }
			button6.setSelectedStyle(style1);
			button6.setPressedStyle(style1);
			container9.addComponent(button6);
			button6.setNextFocusDown(button6);
			// Only when both page buttons exist does moving up from the previous-page button jump
			// straight to the last item row.
			if(null != button2 && null != button)
				button2.setNextFocusUp(lastItem);
			// When a page button exists, down from the page-number field goes to the search input,
			// and up from the input comes back to the field.
			if((null != button2 || null != button) && null != textnumber)
			{
				textnumber.setNextFocusDown(textinput);
				textinput.setNextFocusUp(textnumber);
			}
			// The variable is reused for the second search button; the first is already in
			// container9. This one uses the shop-search action instead of the item-search action.
			button6 = new Button("\u641C\u5E97\u94FA");
			button6.setAlignment(Label.CENTER);
			button6.setPreferredSize(new Dimension(55, 22));
			button6.addActionListener(form.getButtonAction());
			searchAction = (new StringBuffer()).append("ssl:?m=get.shops&v=").append(VStatic.CLIENT_VERSION).append("&ps=").append(VStatic.LISTCOUNT).append("&t=11#q=key").toString();
			button6.setDivOn(searchAction);
			style1 = new Style();
			style1.setPadding(0, 1);
			style1.setMargin(0, 0, 0, 0);
			style1.setFgColor(0xffffff);
			try
			{
				style1.setBackgroundType((byte)9);
				Image image23 = Image.createImage("/i/119.png");				
				style1.setBgImage(image23);
			}
			catch(Exception e) { }
			button6.setUnselectedStyle(style1);
			style1 = new Style();
			style1.setPadding(0, 1);
			style1.setMargin(0, 0, 0, 0);
			style1.setFgColor(0xffffff);
			try
			{
				style1.setBackgroundType((byte)9);
				Image image24 = Image.createImage("/i/118.png");				
				style1.setBgImage(image24);
			}
			catch(Exception e) { }
			button6.setSelectedStyle(style1);
			button6.setPressedStyle(style1);
			container9.addComponent(button6);
			button6.setNextFocusDown(button6);
			// Moving focus right from the last search button stays on it, keeping focus inside the
			// bar.
			button6.setNextFocusRight(button6);
		}
		catch(Exception e)
		{
			// Any exception while parsing or building, including bad "h.b" input, marks the load
			// failed and the form is never shown.
			failed = true;
			return;
		} catch(OutOfMemoryError e)
		{
				// Running out of memory also counts as failure. A collection is requested before
				// returning.
				failed = true;
				System.gc();
				return;
		}
		// The "img" value is read only after a successful build and passed to every loadImages
		// call.
		String imgParam = (String)hashtable.get("img");
		// The form is shown and registered as current and in the history before any icon loads, so
		// the list appears with placeholder icons.
		form.show();
		FormShopList.setFinished(shopList, true);
		FormCommon.get().setFormShopList(form);
		FormCommon.get().setFormCurrent(form);
		FormCommon.get().addHistory(shopList.getUIID(), shopList.url);
		Runtime runtime = Runtime.getRuntime();
		// 0xfa000 is 1,024,000 bytes, so a collection is requested when free memory drops below
		// about 1 MB.
		if(runtime.freeMemory() < 0xfa000L)
			System.gc();
		// The flag is cleared first, so the following loop runs until loadImages or some other
		// code sets it true.
		FormCommon.get().setShopLoadImg(false);
		try{
			// keep loading the item icons until image loading is flagged as done
			while(!FormCommon.get().isShopLoadImg())	
				FormShopList.loadImages(shopList, labels, imgParam);
		}catch(Exception e)
		{
			// An exception during icon loading sets failed even though the form is already shown.
			failed = true;
			return;			
		}catch(OutOfMemoryError e)
		{
			// Running out of memory here only requests a collection. failed stays false and the
			// loop ends.
			System.gc();
		}
	}

	/**
	 * Called from another thread to stop the load. It has effect only if it arrives before the
	 * download finishes.
	 */
	public void setCancelled(boolean flag)
	{
		cancelled = flag;
	}

	/**
	 * True after a missing connection, an empty reply, or any error in building or loading icons.
	 * A redirect to search does not set it.
	 */
	public boolean getFailed()
	{
		return failed;
	}

	private final FormShopList shopList;
	/**
	 * Written by setCancelled and read once in run after the download.
	 */
	boolean cancelled;
	/**
	 * Set only on failure paths and never reset after construction.
	 */
	boolean failed;
	FormShopList form;
}
