/*
 * Builds a product-list screen from a server response, running as a Runnable. It fetches a
 * key/value table for the owner's URL. It then fills the target form with menu commands, a shared
 * header bar, a title strip, optional sort and filter controls, up to ten item rows, paging
 * controls and a keyword search box. Widgets that later actions need are stored by their div id in
 * the owner's component table. Any failure while fetching or building sets the failed flag and
 * returns before the form is shown. Once the form is shown, image loading repeats until the shared
 * shop-load-image flag becomes true.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.ImCheckBox;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.LabelItem;
import com.sun.lwuit.PopupBoxs;
import com.sun.lwuit.SongFont;
import com.sun.lwuit.TextInput;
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

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 加载列表数据并构建列表界面
 */
class FormCommListLoader implements Runnable {
	/**
	 * Checked only once, right after the response has been parsed. Setting it after that point
	 * does not stop the build.
	 */
	boolean cancelled;

	/**
	 * Set when there is no connection, when the response table is null, or when an exception is
	 * thrown during building or image loading. Callers read it through isFailed.
	 */
	boolean failed;

	/**
	 * Receives every list component and is the form that gets shown and recorded as current.
	 */
	FormCommList form;
	/**
	 * Supplies the url, the progress display and the parent form. It also gets the commands, the
	 * layout and the title label, and it owns the component table reached through FormCommList's
	 * static accessors.
	 */
	private final FormCommList owner;

	/**
	 * Both flags start false, so a loader that has not run reports neither cancellation nor
	 * failure.
	 */
	public FormCommListLoader(FormCommList formCommList, FormCommList form) {
		this.owner=formCommList;
		this.cancelled = false;
		this.failed = false;
		this.form = form;
	}

	public void run() {
		// With no connection nothing is built and the loader only reports failure.
		Conn conn = ConnManager.getInstance().getConn(owner.url);
		if (conn == null) {
			this.failed = true;
			return;
		}

		Vector items = new Vector();
		Hashtable param = null;
		try {

			conn.setCharset("UTF-8");
			// Only an HttpConn can report progress, so other connection types run without it.
			if (conn instanceof HttpConn) {
				((HttpConn) conn).setProgress(owner.progress);
			}
			if (null != owner.progress) {
				owner.progress.setTitle("正在分析数据");
			}
			// The whole response is parsed into the table first. The connection is then closed and
			// dropped, so every later step works only on the table.
			param = conn.getHashtable();
			conn.close();
			conn = null;
			if (param == null) {
				this.failed = true;
				return;
			}

			// Returning here leaves failed false, so the caller sees neither an error nor a shown
			// form.
			if (cancelled) {
				return;
			}
			// 判断是否为高级搜索界面
			if (null != param.get("ee.t")) {
				// A response containing the key "ee.t" is taken as an advanced-search page. A
				// FormSearch is created for the same url and parent, and this loader ends without
				// showing its own form or setting finished.
				FormSearch firstForm = new FormSearch(owner.url,
						owner.parentForm);
				return;
			}

			// Commands are added to the owner and the menu bar is revealed before any list content
			// is built.
			owner.addCommand(VStatic.COMM_BACK);
			// 添加首页命令
			owner.addCommand(VStatic.COMM_HOME);
			// 添加搜索命令
			owner.addCommand(VStatic.COMM_SEARCH);
			// 添加升级命令
			owner.addCommand(VStatic.COMM_UPGRADE);
			// 添加帮助命令
			owner.addCommand(VStatic.COMM_HELP);
			// 添加退出命令.
			owner.addCommand(VStatic.COMM_EXIT);
			// 显示功能菜单
			owner.getMenuBar().showAll();

			// This single Y-axis layout instance is reused for the owner, cshop, clist, the filter
			// block and the paging block.
			BoxLayout boxlayout = new BoxLayout(BoxLayout.Y_AXIS);
			owner.setLayout(boxlayout);
			// 为form添加按钮监听
			form.setButtonAction(ActionManager.getInstance().getButtonAction());

			form.addCommandListener(ActionManager.getInstance().getCommandAction(
					form));

			// 设置form滚动功能
			form.setScrollable(false);

			// The form's own padding and margin are zeroed so that cshop and the title strip fill
			// it edge to edge.
			Style stmain = form.getStyle();
			// 设置form上下间距
			stmain.setPadding(0, 0, 0, 0);
			stmain.setMargin(0, 0, 0, 0);

			// 设置表头
			String headstr = (String) param.get("h.b");
			HeadBar headbar = new HeadBar(form.getButtonAction());
			// The selected header item defaults to 1. When "h.b" is present, for example "2", item
			// 2 is selected. A non-numeric value throws NumberFormatException, which the outer
			// catch turns into failed.
			int headIndex = 1;
			if (null != headstr) {
				headIndex = Integer.parseInt(headstr);
			}
			// A single HeadBarForm is kept in FormCommon and shared across list screens. The first
			// time, it is built here with an extra advanced-search entry. Later screens rebind the
			// existing one to this form, dispose it, and only update its selected item.
			HeadBarForm hf = FormCommon.get().getHeadBarForm();
			if (null == hf) {
				FormCommon
						.initHead(headbar, headIndex);
				headbar.addHeadItem("local://i/74.png",
						"local://i/64.png", "高级搜索;us:local://c/search.conf");
				headbar.setSelItem(headIndex);
				hf = new HeadBarForm(headbar, form);
				FormCommon.get().setHeadBarForm(hf);
				form.setHeadBarForm(hf);
			} else {
				hf.setForm(form);

				 hf.dispose();

				hf.getHeadBar().setSelItem(headIndex);
				form.setHeadBarForm(hf);
			}

			// 添加标题
			FormCommList.setTitleLabel(owner, new Label());
			// Fixed 240x12 strip. Its background image is optional: a failed image load is ignored
			// and the label simply has no background.
			FormCommList.getTitleLabel(owner).setPreferredSize(
					new Dimension(240, 12));
			Style stitle = FormCommList.getTitleLabel(owner).getStyle();
			stitle.setPadding(0, 0, 0, 0);
			stitle.setMargin(0, 0, 0, 0);
			try {
				stitle.setBgImage(Image.createImage("/i/9.png"));
			} catch (IOException e) {

			}

			form.addComponent(FormCommList.getTitleLabel(owner));

			// Form scrolling is switched off above, so vertical scrolling of the list happens
			// inside this container instead.
			Container cshop = new Container();
			Style cshopstyle = cshop.getStyle();
			cshopstyle.setPadding(0, 4, 0, 0);
			cshopstyle.setMargin(2, 0, 0, 0);
			cshopstyle.setBgColor(0xF4F4F4);
			cshop.setLayout(boxlayout);
			cshop.setScrollableY(true);
			form.addComponent(cshop);

			// 添加长度为22的均分容器区域
			BoxLayout xlayout = new BoxLayout(BoxLayout.X_AXIS);

			// 初始化list容器
			FormCommList.setListContainer(owner, new Container(xlayout));
			// Horizontal row of 227x22 that holds up to two text labels taken from "t0.t" and
			// "t1.t".
			FormCommList.getListContainer(owner).setPreferredSize(
					new Dimension(227, 22));
			Style sitem = FormCommList.getListContainer(owner).getStyle();
			sitem.setPadding(0, 0, 0, 0);
			sitem.setMargin(0, 2, 2, 2);
			try {
				sitem.setBgImage(Image.createImage("/i/4.png"));
			} catch (IOException e) {

			}
			cshop.addComponent(FormCommList.getListContainer(owner));

			// 添加两个为均分 label
			for (int i = 0; i < 2; i++) {
				// Keys are "t0.t" and "t1.t". A missing key just leaves that label out.
				String content = (String) param.get("t" + i + ".t");
				if (null != content) {

					Label buttons = new Label(content);
					Style sbuttonun = new Style();
					buttons.setUnselectedStyle(sbuttonun);
					sbuttonun.setPadding(0, 0, 0, 0);
					sbuttonun.setMargin(3, 0, 6, 0);

					sbuttonun.setBgTransparency(0x00);
					sbuttonun.setFgColor(0xFFFFFF);
					FormCommList.getListContainer(owner).addComponent(buttons);

					// The second label's text is treated as the current search keyword. It is
					// copied into VStatic.keyword and, if a search form already exists, into that
					// form's "key" input.
					if (i == 1) {
						// 添加到关键字查询视屏中

						VStatic.keyword = content;
						FormCommon instance = FormCommon.get();
						if (instance.getFormSearch() != null) {
							((TextInput) instance.getFormSearch().getComponent(
									"key")).setText(VStatic.keyword);
						}
					}

				}

			}

			// 添加条件容器
			Container clist = new Container(boxlayout);
			// Children are added in a fixed order: the filter block, then the item rows, then
			// paging, then the search box.
			cshop.addComponent(clist);

			// 排序与筛选条件
			String z0 = (String) param.get("z0.b");
			// The whole sort and filter block exists only when "z0.b" is present. This also
			// guarantees that ret0 is non-null when the focus links are set further down.
			if (null != z0) {
				Container clistitem = new Container(boxlayout);
				clistitem.setPreferredSize(new Dimension(240, 50));
				clist.addComponent(clistitem);
				// 加入每个元素的属性
				Style sunpl = new Style();
				clistitem.setUnselectedStyle(sunpl);
				sunpl.setPadding(0, 0, 0, 0);
				// 设置底部边缘
				sunpl.setMargin(0, 2, 2, 2);

				try {
					sunpl.setBackgroundType((byte) 9);
					sunpl.setBgImage(Image.createImage("/i/126.png"));
				} catch (java.io.IOException e) {
					
				}

				Container hold = new Container(xlayout);
				Style shold = new Style();
				hold.setUnselectedStyle(shold);
				shold.setPadding(0, 0, 0, 0);
				shold.setMargin(0, 0, 0, 0);
				shold.setBgTransparency(0);
				clistitem.addComponent(hold);

				PopupBoxs ret0 = null;
				if (null != z0) {
					ret0 = new PopupBoxs();

					ret0.setDivid("z0");
					FormCommList.getComponents(owner).put(ret0.getDivid(), ret0);
					hold.addComponent(ret0);
					Style sret0un = new Style();
					ret0.setUnselectedStyle(sret0un);
					ret0.setPreferredSize(new Dimension(137, 22));
					sret0un.setPadding(0, 3, 4, 0);
					// 设置底部边缘
					sret0un.setMargin(2, 0, 2, 5);
					sret0un.setFgColor(0xFFFFFF);

					try {
						sret0un.setBgImage(Image.createImage("/i/22.png"));
					} catch (java.io.IOException e) {
						
					}
					Style sret0sel = new Style();
					ret0.setSelectedStyle(sret0sel);

					sret0sel.setPadding(0, 3, 4, 0);
					// 设置底部边缘
					sret0sel.setMargin(2, 0, 2, 5);
					sret0sel.setFgColor(0xFFFFFF);

					try {
						sret0sel
								.setBgImage(Image.createImage("/i/23.png"));
					} catch (java.io.IOException e) {
						
					}
					ret0.setPressedStyle(sret0sel);

					// "z0.b" must split into exactly three fields: title, text and a selected
					// flag. For example, "排序,价格从低到高,1" gives title "排序", that text, and select 1.
					// Any other field count leaves the popup without these values.
					String[] rets0 = com.taobao.util.Tools.split(z0, ',', 3);
					if (null != rets0 && 3 == rets0.length) {
						ret0.setTitle(rets0[0]);
						ret0.setText(rets0[1]);
						ret0.setSelect("1".equals(rets0[2]) ? (byte) 1
								: (byte) 0);
					}
					// The five sort options are fixed on the client. The server only supplies the
					// current state. Each option button reports its clicks to ret0, which is its
					// action listener.
					for (int i = 0; i < 5; i++) {
						String title = null;
						switch (i) {
						case 0:
							title = "价格低+信用高优先";
							break;
						case 1:
							title = "价格高+信用高优先";
							break;
						case 2:
							title = "价格从低到高";
							break;
						case 3:
							title = "价格从高到低";
							break;
						case 4:
							title = "信用从高到低";
							break;
						}
						Button pbt = new Button(title);
						Style sptu = new Style();
						pbt.setUnselectedStyle(sptu);
						sptu.setMargin(5, 5, 10, 10);
						// Padding expands to 6, 7, 50 and 0.
						sptu.setPadding(2 * 3, 3 * 2 + 1, 50, 0);
						sptu.setFgColor(0x3F505F);
						sptu.setBgTransparency(0);
						Style spts = new Style();
						pbt.setSelectedStyle(spts);
						spts.setMargin(5, 5, 10, 10);
						spts.setPadding(2 * 3, 3 * 2 + 1, 50, 0);
						spts.setFgColor(0x3F505F);
						spts.setBgTransparency(0x0);
						spts.setFont(SongFont
								.getFont(4));
						try {
							spts.setBackgroundType((byte) 9);
							spts.setBgImage(Image.createImage("/i/123.png"));
						} catch (java.io.IOException e) {
							
						}
						pbt.addActionListener(ret0);
						ret0.getForm().addComponent(pbt);
					}
				}

				PopupBoxs ret1 = null;
				// An optional second popup read from "z1.b". It uses the same three-field format
				// but gets no option buttons here.
				String z1 = (String) param.get("z1.b");
				if (null != z1) {
					ret1 = new PopupBoxs();
					ret1.getPopups();
					hold.addComponent(ret1);
					ret1.setDivid("z1");
					FormCommList.getComponents(owner).put(ret1.getDivid(), ret1);

					Style sret1un = new Style();
					ret1.setUnselectedStyle(sret1un);
					ret1.setPreferredSize(new Dimension(88, 22));
					sret1un.setPadding(0, 3, 4, 0);
					// 设置底部边缘
					sret1un.setMargin(2, 0, 0, 2);

					sret1un.setFgColor(0xFFFFFF);

					try {
						sret1un.setBgImage(Image.createImage("/i/5.png"));
					} catch (java.io.IOException e) {
						
					}

					Style sret1sel = new Style();
					ret1.setSelectedStyle(sret1sel);
					sret1sel.setPadding(0, 3, 4, 0);
					// 设置底部边缘
					sret1sel.setMargin(2, 0, 0, 2);

					sret1sel.setFgColor(0xFFFFFF);

					try {
						sret1sel.setBgImage(Image.createImage("/i/6.png"));
					} catch (java.io.IOException e) {
						
					}
					ret1.setPressedStyle(sret1sel);

					String[] rets1 = com.taobao.util.Tools.split(z1, ',', 3);
					if (null != rets1 && 3 == rets1.length) {
						ret1.setTitle(rets1[0]);
						ret1.setText(rets1[1]);
						ret1.setSelect("1".equals(rets1[2]) ? (byte) 1
								: (byte) 0);
					}
				}
				// Links ret0 down to ret1 only when both popups exist.
				if (null != ret0 && null != ret1) {
					ret0.setNextFocusDown(ret1);
				}

				// 添加商城和货到付款的选项
				Container cha = new Container(xlayout);

				Style scha = new Style();
				cha.setUnselectedStyle(scha);
				scha.setMargin(2, 2, 0, 0);
				scha.setPadding(0, 0, 0, 1);
				scha.setBgTransparency(0);
				clistitem.addComponent(cha);

				ImCheckBox cb0 = null;
				ImCheckBox cb1 = null;
				// Check boxes come from the keys "u0.b" (商城) and "u1.b" (货到付款). Any value other
				// than "n" starts the box checked, so "y" is checked and "n" is not. Each box is
				// registered as "u0" or "u1".
				for (int i = 0; i < 2; i++) {
					// 查询询问参数
					String str = (String) param
							.get(new StringBuffer().append("u").append(i).append(
									".b").toString());
					if (null != str) {
						ImCheckBox cb = null;
						switch (i) {
						case 0:
							cb0 = new ImCheckBox(form);
							cb = cb0;
							break;
						case 1:
							cb1 = new ImCheckBox(form);
							cb = cb1;
							break;
						default:
							break;
						}
						// i is only ever 0 or 1, so the switch always assigns cb before it is
						// used.
						Style spluns = new Style();
						cb.setUnselectedStyle(spluns);
						spluns.setPadding(0, 0, 0, 0);
						spluns.setMargin(0, 0, 2, 2);
						spluns.setBgTransparency(0);
						spluns.setFgColor(0x3F505F);
						// The same Style object serves both the selected and unselected states.
						cb.setSelectedStyle(spluns);
						cb.setText(0 == i ? "商城" : "货到付款");
						// 值不为 n 时为选中状态
						if (!"n".equals(str)) {
							cb.setSelected(true);
						}
						cha.addComponent(cb);

						cb.setDivid("u" + i);
						FormCommList.getComponents(owner).put(cb.getDivid(), cb);
					}
				}

				// 添加确定按钮
				String sxbo = (String) param.get("sxb.o");
				Button bsxb = null;
				// The confirm button exists only when "sxb.o" is present. Its action string goes
				// to the form's shared button action.
				if (null != sxbo) {
					bsxb = new Button("确认");
					bsxb.setDivOn(sxbo);
					bsxb.addActionListener(form.getButtonAction());
					bsxb.setPreferredSize(new Dimension(53, 22));
					bsxb.setAlignment(Label.CENTER);
					Style bun = new Style();
					bsxb.setUnselectedStyle(bun);

					bun.setMargin(0, 0, 9, 0);
					bun.setFgColor(0xFFFFFF);
					try {
						bun.setBackgroundType((byte) 9);
						bun.setBgImage(Image.createImage("/i/119.png"));
					} catch (java.io.IOException e) {
						
					}

					Style bsel = new Style();
					bsxb.setSelectedStyle(bsel);
					bsel.setMargin(0, 0, 9, 0);
					bsel.setFgColor(0xFFFFFF);
					try {
						bsel.setBackgroundType((byte) 9);
						bsel.setBgImage(Image.createImage("/i/118.png"));
					} catch (java.io.IOException e) {
						
					}

					bsxb.setPressedStyle(bsel);
					cha.addComponent(bsxb);
				}
				// The down chain runs ret0, ret1, cb0, cb1, then the confirm button, and pressing
				// left on ret0 keeps focus on it. Whichever of these was not created is passed on
				// as null.
				ret0.setNextFocusLeft(ret0);
				ret0.setNextFocusDown(ret1);
				if (null != ret1) {
					ret1.setNextFocusUp(ret0);
					ret1.setNextFocusDown(cb0);
				}
				// 两个复选按钮关联
				if (null != cb0) {
					cb0.setNextFocusUp(ret1);
					cb0.setNextFocusDown(cb1);
				}
				if (null != cb1) {
					cb1.setNextFocusUp(cb0);
					cb1.setNextFocusDown(bsxb);
				}

			}

			// item list
			for (int i = 0; i < 10; i++) {
				// Up to ten rows are read, from "l0.b" to "l9.b". The loop stops at the first
				// missing index. For example, with l0, l1 and l3 present, only two rows are shown.
				String param_li_atributes = (String) param
						.get(new StringBuffer().append("l").append(i).append(
								".b").toString());
				if (null == param_li_atributes) {
					break;
				}
				LabelItem itemparam = new LabelItem();
				// With no filter block, the first row takes the div id "z0" and keeps focus on
				// left. All other rows share the id "itemfocus" and are not put into the component
				// table.
				if (null == z0 && 0 == i) {
					itemparam.setDivid("z0");
					itemparam.setNextFocusLeft(itemparam);
				} else {
					itemparam.setDivid("itemfocus");
				}
				itemparam.addActionListener(form.getButtonAction());
				// The row's action string comes from "l{i}.o" and is handled by the form's button
				// action.
				itemparam.setDivOn((String) param
						.get(new StringBuffer().append("l").append(i).append(
								".o").toString()));

				itemparam.setPreferredSize(new Dimension(228, 61));
				Style sun = new Style();
				itemparam.setUnselectedStyle(sun);
				sun.setPadding(5, 5, 2, 2);
				// 设置底部边缘
				sun.setMargin(0, 0, 1, 1);
				// One border object, a 1-pixel bottom line, is shared by the unselected and
				// selected styles.
				Border bun = Border.createStyleBorder();
				bun.setColorBottom(0xA7AFB8);

				bun.setThicknessB(1);
				sun.setBorder(bun);

				Style sele = new Style();
				itemparam.setSelectedStyle(sele);
				sele.setPadding(5, 5, 2, 2);
				// 设置底部边缘
				sele.setMargin(0, 0, 1, 1);
				sele.setBorder(bun);
				try {
					sele.setBackgroundType((byte) 9);
					sele.setBgImage(Image.createImage("/i/124.png"));
				} catch (java.io.IOException e) {
					
				}
				sele.setFgColor(0x0);
				String tmp = (String) param
						.get(new StringBuffer().append("l").append(i)
								.append(
										".t").toString());
				if (null != tmp) {

					itemparam.setText(tmp);
				}
				// The "l{i}.b" value is split into four fields: icon url, price, address and other
				// information. Rows with any other field count show only their text and the
				// placeholder icon.
				String[] pis = com.taobao.util.Tools.split(
						param_li_atributes, ',', 4);

				// item 图片
				itemparam.setIcon(VStatic.LOADING_IMG);

				if (null != pis && 4 == pis.length) {

					if (null != pis[0] || !"".equals(pis[0])) {
						itemparam.setIconUrl(pis[0]);

					}
					// 价格
					if (null != pis[1] || !"".equals(pis[1])) {
						itemparam.setPrice(pis[1]);
					}
					// 地址
					if (null != pis[2] || !"".equals(pis[2])) {
						itemparam.setAddr(pis[2]);
					}
					// 其他信息
					if (null != pis[3] || !"".equals(pis[3])) {
						itemparam.setOther(pis[3]);
					}

				}

				// The first row becomes the focused component and is saved as the first label
				// item.
				if (0 == i) {

					FormCommList.setFirstLabelItem(owner, itemparam);
					form.setFocused(itemparam);
				}
				items.addElement(itemparam);
				clist.addComponent(itemparam);
				// This is overwritten on every pass, so after the loop it refers to the last row
				// added.
				FormCommList.setSecondLabelItem(owner, itemparam);

			}

			// 添加翻页按钮
			String ptext = (String) param.get("pg.b");
			Button pgn = null;
			Button pgp = null;
			TextNumber pgm = null;
			// Paging controls exist only when "pg.b" is present. Next and previous buttons are
			// each optional, keyed by "pgn.o" and "pgp.o".
			if (null != ptext) {
				Container forward = new Container(boxlayout);
				clist.addComponent(forward);
				Style sfun = new Style();
				forward.setUnselectedStyle(sfun);

				sfun.setBgTransparency(0);
				sfun.setPadding(0, 0, 0, 0);
				sfun.setMargin(0, 0, 0, 0);

				Container upnow = new Container();
				forward.addComponent(upnow);

				// 下一页
				String pgn_o = (String) param.get("pgn.o");
				// Registered as "nextpage" so that later actions can find it in the component
				// table.
				if (null != pgn_o) {
					pgn = new Button("下一页");
					Style sdu = new Style();
					pgn.setUnselectedStyle(sdu);
					sdu.setBgTransparency(0);
					sdu.setPadding(0, 0, 0, 0);
					sdu.setMargin(0, 0, 6, 6);
					sdu.setFgColor(0x0080FF);
					sdu.setFont(SongFont
							.getFont(4));

					Style sdus = new Style();
					pgn.setSelectedStyle(sdus);
					sdus.setBgTransparency(0);
					sdus.setPadding(0, 0, 0, 0);
					sdus.setMargin(0, 0, 6, 6);
					sdus.setFgColor(0xFF5400);
					sdus.setFont(SongFont
							.getFont(4));
					pgn.setPressedStyle(sdus);

					pgn.addActionListener(form.getButtonAction());
					pgn.setDivOn(pgn_o);
					pgn.setDivid("nextpage");
					FormCommList.getComponents(owner).put(pgn.getDivid(), pgn);
					upnow.addComponent(pgn);
				}

				// 前一页
				String pgp_o = (String) param.get("pgp.o");
				// Registered as "prevpage", in the same way as the next button.
				if (null != pgp_o) {
					pgp = new Button("上一页");
					Style sup = new Style();
					pgp.setUnselectedStyle(sup);
					sup.setBgTransparency(0);
					sup.setPadding(0, 0, 0, 0);
					sup.setMargin(0, 0, 6, 6);
					sup.setFgColor(0x0080FF);
					sup.setFont(SongFont
							.getFont(4));

					Style supl = new Style();
					pgp.setSelectedStyle(supl);
					supl.setBgTransparency(0);
					supl.setPadding(0, 0, 0, 0);
					supl.setMargin(0, 0, 6, 6);
					supl.setFgColor(0xFF5400);
					supl.setFont(SongFont
							.getFont(4));
					pgp.setPressedStyle(supl);

					pgp.addActionListener(form.getButtonAction());
					pgp.setDivOn(pgp_o);
					pgp.setDivid("prevpage");
					FormCommList.getComponents(owner).put(pgp.getDivid(), pgp);
					upnow.addComponent(pgp);
				}

				// Page text from "pgt.t", shown after the page buttons.
				Label lnext = new Label(
						(String) param.get("pgt.t"));
				upnow.addComponent(lnext);
				Style slnext = lnext.getStyle();
				slnext.setFgColor(0x3F505F);
				slnext.setMargin(0, 0, 25, 0);
				slnext.setBgTransparency(0);

				// 自定义跳转到
				Container cpgs = new Container();
				cpgs.setPreferredSize(new Dimension(220, 24));
				Style su = new Style();
				cpgs.setUnselectedStyle(su);
				su.setPadding(0, 0, 4, 0);
				su.setMargin(0, 0, 0, 0);
				su.setBgTransparency(0x00);
				forward.addComponent(cpgs);

				Label to = new Label("至");

				cpgs.addComponent(to);

				// Page-number field registered as "go". It accepts at most three digits, and its
				// div value comes from "pgm.b".
				String pgm_o = (String) param.get("pgm.b");
				pgm = new TextNumber();

				pgm.setDivOn(pgm_o);
				pgm.setPreferredSize(new Dimension(30, 20));
				pgm.setOnInput(false);
				pgm.setNumCount(3);
				pgm.setDivid("go");
				// 用于传送跳转信息
				FormCommList.getComponents(owner).put(pgm.getDivid(), pgm);
				cpgs.addComponent(pgm);
				Label pages = new Label("页");
				cpgs.addComponent(pages);

				Style sun = new Style();
				to.setUnselectedStyle(sun);
				sun.setMargin(0, 0, 0, 0);
				sun.setBgTransparency(0x0);
				sun.setFgColor(0x3F505F);

				pages.setUnselectedStyle(sun);

				Style sopl = new Style();
				pgm.setUnselectedStyle(sopl);
				sopl.setMargin(0, 0, 0, 0);
				// The border is removed so that only the background image frames the field.
				sopl.setBorder(null);

				sopl.setBackgroundType((byte) 9);
				try {
					sopl.setBgImage(Image.createImage("/i/121.png"));
				} catch (java.io.IOException e) {
					
				}

				Style soplus = new Style();
				pgm.setSelectedStyle(soplus);
				soplus.setMargin(0, 0, 0, 0);
				soplus.setBorder(null);

				soplus.setBackgroundType((byte) 9);
				try {
					soplus.setBgImage(Image.createImage("/i/122.png"));
				} catch (java.io.IOException e) {
					
				}

				// The jump button is always added, but it only gets an action when "pgs.o" is
				// present.
				Button pgs_b = new Button("跳转到");
				cpgs.addComponent(pgs_b);
				Style stopgs = new Style();
				pgs_b.setUnselectedStyle(stopgs);
				stopgs.setPadding(0, 0, 0, 0);
				stopgs.setMargin(0, 0, 6, 6);
				stopgs.setFgColor(0x0080FF);
				stopgs.setFont(SongFont
						.getFont(4));

				Style sgress = new Style();
				pgs_b.setSelectedStyle(sgress);
				sgress.setPadding(0, 0, 0, 0);
				sgress.setFgColor(0xFF5400);
				sgress.setMargin(0, 0, 6, 6);
				sgress.setFont(SongFont
						.getFont(4));
				pgs_b.setPressedStyle(sgress);

				String pgs_o = (String) param.get("pgs.o");
				if (null != pgs_o) {
					pgs_b.setDivOn(pgs_o);
					pgs_b.addActionListener(form.getButtonAction());
				}
			}

			// 添加本地搜索宝贝的按钮
			String sc = (String) param.get("sc.b");

			// The search box exists only when "sc.b" is present. Otherwise the else branch below
			// sets the focus on the last row.
			if (null != sc) {
				Container searc = new Container();

				Style spz = new Style();
				searc.setUnselectedStyle(spz);
				searc.setPreferredSize(new Dimension(238, 28));
				spz.setPadding(3, 0, 1, 0);
				spz.setMargin(0, 0, 0, 0);

				clist.addComponent(searc);
				// 设置搜索框背景
				try {
					spz.setBackgroundType((byte) 9);

					spz.setBgImage(Image.createImage("/i/114.png"));
				} catch (Exception e) {
					
				}

				TextInput keyword = new TextInput();
				keyword.setPreferredSize(new Dimension(170, 22));
				keyword.setDivid("key");
				// Stored under "key", the same name the search form uses to look up its keyword
				// input.
				FormCommList.getComponents(owner).put("key", keyword);
				Style skey = new Style();
				skey.setPadding(2, 0, 1, 0);
				skey.setMargin(0, 0, 0, 0);
				skey.setFgColor(0xFFFFFF);
				try {
					skey.setBackgroundType((byte) 9);

					skey.setBgImage(Image.createImage("/i/115.png"));
				} catch (Exception e) {
					
				}
				keyword.setUnselectedStyle(skey);
				keyword.setSelectedStyle(skey);

				searc.addComponent(keyword);

				// When both page buttons exist, pressing up on the previous button returns focus
				// to the last row.
				if (null != pgp && null != pgn) {
					pgp.setNextFocusUp(FormCommList.getSecondLabelItem(owner));
				}

				// pgm is non-null only when the paging block ran. The links then join the page
				// field and the search input in both directions.
				if ((null != pgp || null != pgn) && null != pgm) {
					pgm.setNextFocusDown(keyword);
					keyword.setNextFocusUp(pgm);

				}

				// 搜宝贝按钮
				FormCommList.setMoreButton(owner, new Button("搜宝贝"));
				FormCommList.getMoreButton(owner).setAlignment(Label.CENTER);
				FormCommList.getMoreButton(owner).setPreferredSize(new Dimension(
						55, 22));
				FormCommList.getMoreButton(owner).addActionListener(
						form.getButtonAction());
				// The search action string is built from VStatic.CLIENT_VERSION and
				// VStatic.LISTCOUNT and ends with a fixed query fragment.
				FormCommList
						.getMoreButton(owner)
						.setDivOn(
								new StringBuffer()
										.append("sc:?m=get.items&v=")
										.append(VStatic.CLIENT_VERSION)
										.append("&ps=")
										.append(VStatic.LISTCOUNT)
										.append("&t=11#q=key")
										.toString());
				Style sm = new Style();
				sm.setPadding(0, 1);
				sm.setMargin(0, 0, 0, 0);
				sm.setFgColor(0xFFFFFF);

				try {
					sm.setBackgroundType((byte) 9);

					sm.setBgImage(Image.createImage("/i/119.png"));
				} catch (Exception e) {
					
				}
				FormCommList.getMoreButton(owner).setUnselectedStyle(sm);

				Style smp = new Style();
				smp.setPadding(0, 1);
				smp.setMargin(0, 0, 0, 0);
				smp.setFgColor(0xFFFFFF);

				try {
					smp.setBackgroundType((byte) 9);
					smp.setBgImage(Image.createImage("/i/118.png"));
				} catch (Exception e) {
					
				}

				FormCommList.getMoreButton(owner).setSelectedStyle(smp);
				FormCommList.getMoreButton(owner).setPressedStyle(smp);
				searc.addComponent(FormCommList.getMoreButton(owner));

				// Down and left loop back to the search input, so focus stays at the bottom of the
				// screen.
				keyword.setNextFocusDown(keyword);
				keyword.setNextFocusLeft(keyword);
			} else if (null != FormCommList.getSecondLabelItem(owner)) {
				// Without a search box, the last row becomes the end point for down and right
				// focus moves.
				FormCommList.getSecondLabelItem(owner).setNextFocusDown(
						FormCommList.getSecondLabelItem(owner));
				FormCommList.getSecondLabelItem(owner).setNextFocusRight(
						FormCommList.getSecondLabelItem(owner));
			}
		} catch (Exception e) {
			// Any exception during parsing or building, including a bad "h.b" number, ends the run
			// with failed set and the form not shown.
			this.failed = true;
			return;
		} catch (OutOfMemoryError oom) {
			// Out of memory is treated like any other build failure, followed by a garbage
			// collection.
			this.failed = true;
			System.gc();
			return;
		}
		// The image list is read before the table is released, so the table can be collected while
		// images load.
		String _imgs = (String) param.get("img");
		param = null;

		// The form is shown only after a complete build. It is then marked finished, recorded as
		// both the list form and the current form, and added to history under the owner's UIID and
		// url.
		form.show();
		owner.finished = true;
		FormCommon.get().setFormCommList(form);
		FormCommon.get().setFormCurrent(form);
		FormCommon.get().addHistory(owner.getUIID(), owner.url);

		// Collects garbage first when less than 1,024,000 bytes are free.
		if (Runtime.getRuntime().freeMemory() < 1024 * 1000) {
			System.gc();
		}
		// The flag is reset before the loop. loadImages is then called repeatedly, and the loop
		// ends only when the shared flag becomes true.
		FormCommon.get().setShopLoadImg(false);
		try {
			while (!FormCommon.get().isShopLoadImg()) {
				FormCommList.loadImages(owner, items, _imgs);
			}
		} catch (Exception e) {
			// An image-loading exception sets failed even though the form is already on screen.
			this.failed = true;
			return;
		} catch (OutOfMemoryError oom) {
			// Out of memory here stops image loading without setting failed.
			System.gc();
		}
	}

	/**
	 * Only has an effect if it is called before the response has been parsed.
	 */
	public void setCancelled(boolean flag) {
		this.cancelled = flag;
	}

	/**
	 * True after any of the failure paths in run, including failures during image loading after
	 * the form was shown.
	 */
	public boolean isFailed() {
		return this.failed;
	}
}
