/*
 * Fetches a detail page as a key/value table and builds its screen on a background thread. run()
 * gets a connection for detailForm.url from ConnManager, reads a Hashtable and closes the
 * connection, then builds displayForm's component tree: head bar, tab strip, thumbnail row, text
 * rows, action buttons and separators. It links focus navigation between the optional controls,
 * shows the form, records it in history and finally downloads the thumbnail. Most rows follow a
 * key pattern: "<id>.b" decides whether the row is built, "<id>.t" gives its text and "<id>.o" is
 * passed to setDivOn. The caller sets cancelled through setCancelled and reads failed through
 * getFailed.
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
import com.sun.lwuit.layouts.FlowAutoLayout;
import com.sun.lwuit.layouts.YLayout;
import com.sun.lwuit.plaf.Border;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.util.Hashtable;

class DetailLoader implements Runnable
{

	/**
	 * Checked only once, right after the table arrives and the connection is closed. Setting it
	 * later does not stop the build. A cancelled run returns without setting failed.
	 */
	boolean cancelled;
	/**
	 * Set to true by every early exit except cancellation: no connection, a null table, or an
	 * Exception or OutOfMemoryError while building or fetching the thumbnail.
	 */
	boolean failed;
	/**
	 * The form that receives every built component and is shown at the end. detailForm supplies
	 * the url, progress form, commands, divider slot, button map and history entry.
	 */
	FormDetail displayForm;
    private final FormDetail detailForm;
    
    public DetailLoader(FormDetail detailForm,FormDetail displayForm)
    {
        this.detailForm=detailForm;
        this.cancelled = false;
        this.failed=false;
        this.displayForm= displayForm;
    }
    /**
     * The UI is built only after the whole table has been read, so a network error cannot leave a
     * half-filled screen. Any exception during the build returns before show() is called.
     */
    public void run() {
    	// A null connection ends the run at once with failed set and nothing added to either form.
    	Conn conxn = ConnManager.getInstance()
    			.getConn(detailForm.url);
        if (conxn==null)
        {
        	failed=true;
        	return;
        }  
        Container c;
        Label deskImage = null;
        try
        {
        	// The charset is set before getHashtable so that the Chinese text values are decoded
        	// as UTF-8.
        	conxn.setCharset("UTF-8");
        	// Only an HttpConn can report progress. Other Conn types are read without a progress
        	// display.
        	if(conxn instanceof HttpConn)
        	((HttpConn)conxn).setProgress(detailForm.progressForm);
        	if (null != detailForm.progressForm)
        		detailForm.progressForm.setTitle("正在分析数据");
    	    // The connection is closed immediately after the read, before the null and cancel
    	    // checks, so every later exit leaves it released.
    	    Hashtable hashtable = conxn.getHashtable();
    	    conxn.close();
    	    if(hashtable==null)
    	    {
    	    	failed=true;
    	    	return;
    	    }
    	    if (cancelled)
    	      {
    	        return;
    	      }
    	    // Menu commands go on detailForm while the components go on displayForm. If these are
    	    // separate objects, the menu belongs to the detail form.
    	    detailForm.addCommand(VStatic.COMM_BACK);
    	    detailForm.addCommand(VStatic.COMM_HOME);
    	    detailForm.addCommand(VStatic.COMM_SEARCH);
    	    detailForm.addCommand(VStatic.COMM_UPGRADE);
    	    detailForm.addCommand(VStatic.COMM_HELP);
    	    detailForm.addCommand(VStatic.COMM_EXIT);
    	    detailForm.getMenuBar().showAll();
    	    BoxLayout l = new BoxLayout(BoxLayout.Y_AXIS);
    	    // A single X-axis BoxLayout instance is shared by the ucm, sdg2, sgr2 and ccs rows.
    	    BoxLayout lall = new BoxLayout(BoxLayout.X_AXIS);
    	    detailForm.setLayout(l);        
    	    displayForm.setButtonAction(ActionManager.getInstance().getButtonAction());
            displayForm.addCommandListener(ActionManager.getInstance()
            		.getCommandAction(displayForm));
            
            // The form does not scroll itself. Container c, created below, is the part that
            // scrolls vertically.
            displayForm.setScrollable(false);
            Style stls = displayForm.getStyle();
            stls.setPadding(0, 0, 0, 0);
            stls.setMargin(0, 0, 0, 0);
            // "h.b" picks the selected head bar item, defaulting to 1 when absent. A non-numeric
            // value throws NumberFormatException, which the outer catch turns into failed.
            String hd = (String)hashtable.get("h.b");
            
            HeadBar hb = new HeadBar(displayForm.getButtonAction());
            int i = 1;
            if(hd!=null){
            	i = Integer.parseInt(hd);
            }
            // 从缓存里面加载HeadBarForm
            HeadBarForm hff = FormCommon.get().getHeadBarForm();
			// A cached HeadBarForm is reused: it is pointed at displayForm, disposed and given the
			// new selection. Without a cache, a new head bar is built, gains a search item and is
			// stored in FormCommon so the next detail screen reuses it.
			if (null != hff) {
				hff.setForm(displayForm);
				hff.dispose();
				hff.getHeadBar().setSelItem(i);
				displayForm.setHeadBarForm(hff);
			} else {//new
				FormCommon.initHead(hb, i);
				hb.addHeadItem("local://i/74.png", "local://i/64.png",
						"高级搜索;us:local://c/search.conf");
				hb.setSelItem(i);
				HeadBarForm hf = new HeadBarForm(hb, displayForm);
				FormCommon.get().setHeadBarForm(hf);
				displayForm.setHeadBarForm(hf);
			}
            Image imin=null;
    	    Image back=null;
    	    // If an image fails to load it stays null, and the styles below are applied without a
    	    // background image instead of aborting the build.
    	    try
            {
    	    	imin = Image.createImage("/i/4.png");
        	    back = Image.createImage("/i/9.png");
            }
            catch (Exception e)
            {
            }
        	// The divider Label is stored on detailForm through a static setter and then read back
        	// for sizing (240x12), styling and adding to displayForm.
        	FormDetail.setDivider(detailForm, new Label());
    	    FormDetail.getDivider(detailForm).setPreferredSize(new Dimension(240, 12));
    	    Style lds = new Style();
    	    FormDetail.getDivider(detailForm).setUnselectedStyle(lds);
    		lds.setPadding(0,0,0,0);
    		lds.setMargin(0,0,0,0);
    		lds.setBgImage(back);
    		lds.setBackgroundType((byte) 9);
    	    displayForm.addComponent(
    	    		FormDetail.getDivider(detailForm));
        	// c is the vertically scrolling body column. Every section below is appended to it in
        	// the order it is built, and that order is the on-screen order.
        	c = new Container();
        	displayForm.addComponent(c);
        	c.setScrollableY(true);
        	c.setScrollableX(false);
        	c.setLayout(new YLayout());
            c.setScrollableY(true);
            Style cstl = new Style();
    		c.setUnselectedStyle(cstl);
    		
            cstl.setPadding(0, 5, 2, 2);
			cstl.setMargin(2, 0, 0, 0);
			// M0 is the 227x20 title bar, with the fixed white caption on the imin background.
			Container M0=new Container();
			c.addComponent(M0);
			Style ds1 = new Style();
			M0.setUnselectedStyle(ds1);
			M0.setPreferredSize(new Dimension(227, 20));
			ds1.setPadding(0,0,0,0);
			ds1.setMargin(0,2,0,0);
			ds1.setBgImage(imin);
			ds1.setBackgroundType((byte) 9);
			Label m0=new Label();
			M0.addComponent(m0);
			Style ds2 = new Style();
			
			m0.setUnselectedStyle(ds2);
			ds2.setPadding(0,0,0,0);
			ds2.setMargin(3,0,6,0);
			ds2.setFgColor(0xffffff);
    		ds2.setBgTransparency(0);
    		m0.setText("宝贝详情");
    		
    		Image hjo=null;
    	    Image BJ=null;
    	    Image in_back=null;
    	    // hjo is used as the selected or pressed background, BJ as the current or normal
    	    // button background and in_back as the tab strip background. Load failures leave them
    	    // null.
    	    try
            {
    	    	hjo = Image.createImage("/i/118.png");
        	    BJ = Image.createImage("/i/119.png");
        	    in_back = Image.createImage("/i/120.png");
            }
            catch (Exception e)
            {
            }
			// ctb is the 227x25 tab strip, tagged with divid "z0", holding up to four tab buttons.
			Container  ctb = new Container();
			
			ctb.setDivid("z0");
			c.addComponent(ctb);
			final Style ctb_St = new Style();
			ctb.setUnselectedStyle(ctb_St);
			ctb.setPreferredSize(new Dimension(227, 25));
			ctb_St.setMargin(0, 0, 0, 0);
			ctb_St.setPadding(2, 2, 0,0);
			ctb_St.setBgImage(in_back);
			ctb_St.setBackgroundType((byte) 9);
			
			
			
			// Tab i exists only if "d0i.b" is non-empty. A missing tab leaves butt[i] null; for
			// example, with no "d01.b", butt[1] stays null and its focus links are skipped below.
			Button[] butt = new Button[4];
			for (int i2 = 0; i2 < 4; i2++)
			{
				String xxx = (String)hashtable.get("d0"+i2+".b");
				if (xxx == null || xxx.length() == 0)
					continue;
				final Style ctg_St = new Style();
				Button bti = new Button();
				butt[i2] = bti;
				ctb.addComponent(bti);
				
				bti.setText((String)hashtable.get("d0"+i2+".t"));
				bti.setDivOn((String)hashtable.get("d0"+i2+".o"));
				bti.setUnselectedStyle(ctg_St);
				bti.setPreferredSize(new Dimension(50,24));
				ctg_St.setMargin(0, 0, 5, 5);
				ctg_St.setPadding(0, 0, 11,0);
				ctg_St.setBgTransparency(0);
				ctg_St.setBackgroundType((byte) 9);
				// A "d0i.b" value starting with '1' marks the current tab. It gets white text on
				// BJ and no action listener, so pressing it does nothing. The other tabs get the
				// form's button action and grey-blue text.
				if (xxx.charAt(0) == '1'){
					bti.setFocus(true);
					ctg_St.setFgColor(0xffffff);
					ctg_St.setBgImage(BJ);
					}

				else{
					bti.addActionListener(
							displayForm.getButtonAction());
					ctg_St.setFgColor(0x3f505f);
				}



					// All tabs share one look when selected: white text on hjo.
					Style c3t_St3 = new Style();
				bti.setSelectedStyle(c3t_St3);
				c3t_St3.setMargin(0, 0, 5, 5);
				c3t_St3.setPadding(0, 0, 11,0);
				c3t_St3.setBgTransparency(0);
				c3t_St3.setFgColor(0xffffff);
				c3t_St3.setBgImage(hjo);
				c3t_St3.setBackgroundType((byte) 9);

				// Non-current tabs show BJ while pressed. The current tab reuses its selected
				// style, so pressing it changes nothing visible.
				if (xxx.charAt(0) != '1'){
					Style c3t_St2 = new Style();
					bti.setPressedStyle(c3t_St2);
				c3t_St2.setMargin(0, 0, 5, 5);
				c3t_St2.setPadding(0, 0, 11,0);
				c3t_St2.setBgTransparency(0);
				c3t_St2.setFgColor(0xffffff);
				c3t_St2.setBgImage(BJ);
				c3t_St2.setBackgroundType((byte) 9);
				}
				else{
					 bti.setPressedStyle(c3t_St3);
				}
				
			}
			
			// ucm is a focusable horizontal row that pairs the thumbnail with its text.
			Container ucm=new Container();
			c.addComponent(ucm);
			ucm.setLayout(lall);
			Style ds = new Style();
    		ucm.setUnselectedStyle(ds);
			
			ucm.setFocusable(true);
			ds.setMargin(5, 5, 0, 0);
    		ds.setPadding(0, 0, 2, 2);
    		ds.setBgTransparency(0);

    		
			// The "c00.b" value is kept as the icon URL and a loading placeholder is shown. The
			// real image is fetched only after the form is shown, in the block at the end of
			// run().
			String b=(String)hashtable.get("c00.b");
			if(null!=b){
				deskImage=new Label();
				deskImage.setAlignment(Label.CENTER);
				ucm.addComponent(deskImage);
				Style c1_St=new Style();
				deskImage.setUnselectedStyle(c1_St);
		    	    deskImage.setPreferredSize(new Dimension(60, 60));
		    	    c1_St.setPadding(0, 0, 0, 0);
		    	    c1_St.setMargin(0, 0, 0, 0);
		    	    c1_St.setBgTransparency(0);
		    	    c1_St.setBorder(Border.createLineBorder(1,0xcccccc));
		    	    deskImage.setIconUrl(b);
		    	    deskImage.setIcon(VStatic.LOADING_IMG);
		    	    deskImage.setDivid("c00");
			}
			// "c01.b" is parsed as the TextLabel's width, so an empty value is skipped;
			// Integer.parseInt("") would throw and fail the whole screen.
			b=(String)hashtable.get("c01.b");
			TextLabel cuuid=null;
			if(null!=b&&b.length()>0){
				cuuid=new TextLabel((String)hashtable.get("c01.t"),
							Integer.parseInt(b));
				
				ucm.addComponent(cuuid);
				Style z1_St=new Style();
				cuuid.setUnselectedStyle(z1_St);
				z1_St.setPadding(0, 0, 0, 0);
				z1_St.setMargin(0, 0, 5, 0);
				z1_St.setBgTransparency(0);
		    	    z1_St.setFgColor(0x3f505f);
			}
			// The "c1" line is drawn in orange (0xff5400) both when unselected and when selected.
			// The selected style only adds SongFont size 4.
			b=(String)hashtable.get("c1.b");
			if(null!=b){
				Label ucd=new Label();
				c.addComponent(ucd);
				Style ds1_St=new Style();
		    	    ucd.setUnselectedStyle(ds1_St);
		    	    
				ucd.setText((String)hashtable.get("c1.t"));
		    	    ds1_St.setPadding(0, 0, 0, 1);
		    	    ds1_St.setMargin(2, 2, 2, 0);
		    	    ds1_St.setBgTransparency(0);
		    	    ds1_St.setFgColor(0xff5400);
		    	    
		    	    Style dds_St=new Style();
		    	    ucd.setSelectedStyle(dds_St);
		    	    dds_St.setPadding(0, 0, 0, 1);
		    	    dds_St.setMargin(2, 2, 2, 0);
		    	    dds_St.setBgTransparency(0);
		    	    dds_St.setFgColor(0xff5400);
		    	    dds_St.setFont(SongFont.getFont(4));
			}
			// sdg2 and sgr2 are two horizontal rows, each pairing an optional label ("c20" or
			// "c30") with an optional link button ("c21" or "c31").
			Container sdg2=new Container();
			sdg2.setLayout(lall);
			c.addComponent(sdg2);
			
			b=(String)hashtable.get("c20.b");
			Label s_=null;
			if(null!=b){

				s_=new Label();
				sdg2.addComponent(s_);
				s_.setText((String)hashtable.get("c20.t"));
				Style ds_St=new Style();
		    	    s_.setUnselectedStyle(ds_St);
		    	    ds_St.setPadding(0, 0, 0, 0);
		    	    ds_St.setMargin(2, 2, 0, 0);
		    	    ds_St.setBgTransparency(0);
		    	    ds_St.setFgColor(0x3f505f);
		    	    Style dds2_St=new Style();
		    	    s_.setSelectedStyle(dds2_St);
		    	    dds2_St.setPadding(0, 0, 0, 0);
		    	    dds2_St.setMargin(2, 2, 0, 0);
		    	    dds2_St.setBgTransparency(0);
		    	    dds2_St.setFgColor(0x3f505f);
		    	    dds2_St.setFont(SongFont.getFont(4));
			}
			b=(String)hashtable.get("c21.b");
			Button dst=null;
			if(null!=b&&b.length()>0){

				// The link is drawn in blue, turning orange when selected. Its target comes from
				// "c21.o" through setDivOn.
				dst=new Button((String)hashtable.get("c21.t"));
				 dst.addActionListener(
						displayForm.getButtonAction());
				sdg2.addComponent(dst);
				dst.setDivOn((String)hashtable.get("c21.o"));
				Style xx_St=new Style();
		    	    dst.setUnselectedStyle(xx_St);
		    	    xx_St.setPadding(0, 0, 0, 0);
		    	    xx_St.setMargin(0, 0, 0, 0);
		    	    xx_St.setBgTransparency(0);
		    	    xx_St.setFgColor(0x0080ff);
		    	    xx_St.setFont(SongFont.getFont(4));
		    	    Style yy_St=new Style();
		    	    dst.setSelectedStyle(yy_St);
		    	    yy_St.setPadding(0, 0, 0, 0);
		    	    yy_St.setMargin(0, 0, 0, 0);
		    	    yy_St.setBgTransparency(0);
		    	    yy_St.setFgColor(0xff5400);
		    	    yy_St.setFont(SongFont.getFont(4));
			}
			
			
			Container sgr2=new Container();
			
			sgr2.setLayout(lall);
			c.addComponent(sgr2);
			b=(String)hashtable.get("c30.b");
			s_=null;
			if(null!=b){
				s_=new Label();
				sgr2.addComponent(s_);
				s_.setText((String)hashtable.get("c30.t"));
				Style ds_St=new Style();
		    	    s_.setUnselectedStyle(ds_St);
		    	    ds_St.setPadding(0, 0, 0, 0);
		    	    ds_St.setMargin(2, 2, 0, 0);
		    	    ds_St.setBgTransparency(0);
		    	    ds_St.setFgColor(0x3f505f);
		    	   
		    	    Style ddds_St=new Style();
		    	    s_.setSelectedStyle(ddds_St);
		    	    ddds_St.setPadding(0, 0, 0, 0);
		    	    ddds_St.setMargin(2, 2, 0 ,0);
		    	    ddds_St.setBgTransparency(0);
		    	    ddds_St.setFgColor(0x3f505f);
		    	    ddds_St.setFont(SongFont.getFont(4));
			}
			b=(String)hashtable.get("c31.b");
			Button dst2=null;
			
			if(null!=b&&b.length()>0){
				dst2=new Button((String)hashtable.get("c31.t"));
				 dst2.addActionListener(
						displayForm.getButtonAction());
				sgr2.addComponent(dst2);
				dst2.setDivOn((String)hashtable.get("c31.o"));
				Style xx_St=new Style();
		    	    dst2.setUnselectedStyle(xx_St);
		    	    xx_St.setPadding(0, 0, 0, 0);
		    	    xx_St.setMargin(0, 0, 0, 0);
		    	    xx_St.setBgTransparency(0);
		    	    xx_St.setFgColor(0x0080ff);
		    	    xx_St.setFont(SongFont.getFont(4));
		    	    
		    	    Style yy_St=new Style();
		    	    dst2.setSelectedStyle(yy_St);
		    	    yy_St.setPadding(0, 0, 0, 0);
		    	    yy_St.setMargin(0, 0, 0, 0);
		    	    yy_St.setBgTransparency(0);
		    	    yy_St.setFgColor(0xff5400);
		    	    yy_St.setFont(SongFont.getFont(4));
			}
			
			
			
			
		   
			// If dst was not built this passes null, which leaves moving up from dst2 to the
			// form's default order.
			if(null!=dst2)
			dst2.setNextFocusUp(dst);
		    
			b=(String)hashtable.get("c41.b");
			
			if(null!=b&&b.length()>0){
				// The "c41" text wraps at a fixed width of 210 and is not focusable, so focus
				// skips over it.
				TextLabel szm=new TextLabel((String)hashtable.get("c41.t"),
			    	        210);
				szm.setFocusable(false);
				c.addComponent(szm);
				Style zds_St=new Style();
				szm.setUnselectedStyle(zds_St);
				zds_St.setPadding(0, 0, 0, 0);
				zds_St.setMargin(2, 2, 0, 0);
				zds_St.setBgTransparency(0);
		    	    zds_St.setFgColor(0x3f505f);
			}
			
			b=(String)hashtable.get("c4.b");
			if(null!=b){
				String uui=(String)hashtable.get("c4.t");
				s_=new Label(uui);

				c.addComponent(s_);
				Style ds_St=new Style();
		    	    s_.setUnselectedStyle(ds_St);
		    	    ds_St.setPadding(0, 0, 0, 0);
		    	    ds_St.setMargin(2, 2, 0, 0);
		    	    ds_St.setBgTransparency(0);
		    	    ds_St.setFgColor(0x3f505f);
		    	   
		    	    Style ddds_St=new Style();
		    	    s_.setSelectedStyle(ddds_St);
		    	    ddds_St.setPadding(0, 0, 0, 0);
		    	    ddds_St.setMargin(2, 2, 0, 0);
		    	    ddds_St.setBgTransparency(0);
		    	    ddds_St.setFgColor(0x3f505f);
		    	    ddds_St.setFont(SongFont.getFont(4));
			}
			// sgr3 uses FlowAutoLayout, so the "c50" label and the wl button can share or wrap one
			// line.
			Container sgr3=new Container();
			
			sgr3.setLayout(new FlowAutoLayout());
			c.addComponent(sgr3);
			
			b=(String)hashtable.get("c50.b");
			s_=null;
			if(null!=b){
				s_=new Label();
				sgr3.addComponent(s_);
				s_.setText((String)hashtable.get("c50.t"));
				Style ds_St=new Style();
		    	    s_.setUnselectedStyle(ds_St);
		    	    ds_St.setPadding(0, 0, 0, 0);
		    	    ds_St.setMargin(2, 2, 0, 0);
		    	    ds_St.setBgTransparency(0);
		    	    ds_St.setFgColor(0x3f505f);
		    	   
		    	    Style ddds_St=new Style();
		    	    s_.setSelectedStyle(ddds_St);
		    	    ddds_St.setPadding(0, 0, 0, 0);
		    	    ddds_St.setMargin(2, 2, 0, 0);
		    	    ddds_St.setBgTransparency(0);
		    	    ddds_St.setFgColor(0x3f505f);
		    	    ddds_St.setFont(SongFont.getFont(4));
			}
			Button wl=null;
			b=(String)hashtable.get("w.o");
			// wl is always constructed, even when "w.o" is absent, so the focus calls on wl below
			// never hit null. It is added to the screen only when "w.o" is present.
			wl=new Button();
			if(null!=b){
				wl.setDivOn(b);
				wl.addActionListener(
						displayForm.getButtonAction());
				String wp=(String)hashtable.get("w.b");
				sgr3.addComponent(wl);
				
		    	    wl.setPreferredSize(new Dimension(71,22));
		    	    Style wl_St=new Style();
		    	    wl.setUnselectedStyle(wl_St);
		    	    wl_St.setPadding(0, 0, 0, 0);
		    	    wl_St.setMargin(1, 1, 2, 2);
		    	    // A "w.b" value of exactly "1" selects the 20/21 image pair. Any other value,
		    	    // or none, selects 11 and 1. A failed image load leaves the button without a
		    	    // background.
		    	    if(null!=wp&&"1".equals(wp)){
		    	    	try
			    		{
		    	    		wl_St.setBgImage(Image.createImage("/i/20.png"));
			    		}
			    		catch (Exception e1)
			    		{
			    		}
		    	    }
		    	    else{
		    	    	try
			    		{
		    	    		wl_St.setBgImage(Image.createImage("/i/11.png"));
			    		}
			    		catch (Exception e1)
			    		{
			    		}
		    	    }
		    	 
		    	    Style wxl_St=new Style();
		    	    wl.setSelectedStyle(wxl_St);
		    	    wxl_St.setPadding(0, 0, 0, 0);
		    	    wxl_St.setMargin(1, 1, 2, 2);
		    	    if(null!=wp&&"1".equals(wp)){
			    		try
			    		{
			    		wxl_St.setBgImage(Image.createImage("/i/21.png"));
			    		}
			    		catch (Exception e1)
			    		{
			    		}
		    	    }
		    	    else{
		    	    	try
			    		{
		    	    		wxl_St.setBgImage(Image.createImage("/i/1.png"));
			    		}
			    		catch (Exception e1)
			    		{
			    		}
		    	    }
		    	    
		    	    // The pressed look is the same as the selected look.
		    	    wl.setPressedStyle(wxl_St);
		    	    
		    	    
			}
			// ccs is the row for the two main action buttons. Their captions are fixed strings,
			// and only their presence and targets come from the table.
			Container  ccs = new Container();
			ccs.setLayout(lall);
				
			c.addComponent(ccs);
			
			Style ccs_St=new Style();
			ccs.setUnselectedStyle(ccs_St);
			ccs_St.setMargin(0, 0, 0, 0);
			ccs_St.setBgTransparency(0);
			
			Button gwc= null;
			b=(String)hashtable.get("c70.b");
			if (null != b && b.length()>0)
    	    {
	  			gwc= new Button("立即购买");
	  			gwc.addActionListener(
						displayForm.getButtonAction());
	  	    	ccs.addComponent(gwc);
	  	    	gwc.setDivid("c70");
		        // The button is registered in detailForm's button map under "c70", so other code
		        // can find it by that id.
		        FormDetail.getButtonMap(detailForm).put(gwc.getDivid(), gwc);
	  	        gwc.setDivOn((String)hashtable.get("c70.o"));
	    		gwc.setPreferredSize(new Dimension(92,22));
	    		gwc.setAlignment(Label.CENTER);
	    		Style cgwc1_St=new Style();
	    		gwc.setUnselectedStyle(cgwc1_St);
	    		cgwc1_St.setPadding(0,0,0,0);
	    		cgwc1_St.setMargin(3, 3, 5, 5);
	    		cgwc1_St.setBgTransparency(0);
	    		cgwc1_St.setBgImage(BJ);
	    		cgwc1_St.setFgColor(0xffffff);
	        	cgwc1_St.setBackgroundType((byte) 9);

	    		Style cgwc_St=new Style();
	    		gwc.setSelectedStyle(cgwc_St);

	    		cgwc_St.setPadding(0,0,0,0);
	    		cgwc_St.setMargin(3, 3, 5, 5);
	    		cgwc_St.setBgTransparency(0);
	    		cgwc_St.setBgImage(hjo);
	    		cgwc_St.setFgColor(0xffffff);
	        	cgwc_St.setBackgroundType((byte) 9);
	    		
	    		gwc.setPressedStyle(cgwc_St);
    	    }
			Button gwc2= null;b=(String)hashtable.get("c71.b");
			if (null != b&& b.length()>0)
    	    {
	  			gwc2= new Button("加入收藏");
	  			gwc2.addActionListener(
						displayForm.getButtonAction());
	  	    	ccs.addComponent(gwc2);
	  	    	gwc2.setDivid("c71");
		        // Registered under "c71", in the same way as the "c70" button.
		        FormDetail.getButtonMap(detailForm).put(gwc2.getDivid(), gwc2);
	  	        gwc2.setDivOn((String)hashtable.get("c71.o"));
	    		gwc2.setPreferredSize(new Dimension(92,22));
	    		gwc2.setAlignment(Label.CENTER);
	    		Style cgwc1_St=new Style();
	    		gwc2.setUnselectedStyle(cgwc1_St);
	    		cgwc1_St.setPadding(0,0,0,0);
	    		cgwc1_St.setMargin(3, 3, 5, 5);
	    		cgwc1_St.setBgTransparency(0);
	    		cgwc1_St.setBgImage(BJ);
	    		cgwc1_St.setFgColor(0xffffff);
	        	cgwc1_St.setBackgroundType((byte) 9);

	    		Style cgwc_St=new Style();
	    		gwc2.setSelectedStyle(cgwc_St);

	    		cgwc_St.setPadding(0,0,0,0);
	    		cgwc_St.setMargin(3, 3, 5, 5);
	    		cgwc_St.setBgTransparency(0);
	    		cgwc_St.setBgImage(hjo);
	    		cgwc_St.setFgColor(0xffffff);
	        	cgwc_St.setBackgroundType((byte) 9);
	    		
	    		gwc2.setPressedStyle(cgwc_St);
	    	    
    	    }
			
			// separator line
			Label xxxs=new Label();
			// A 240x1 grey line separating the action buttons from the text that follows.
			c.addComponent(xxxs);
			xxxs.setPreferredSize(
					new Dimension(240, 1));
			Style uus2_St=new Style();
			xxxs.setUnselectedStyle(uus2_St);
			uus2_St.setMargin(2, 2, 2, 2);
			
			uus2_St.setPadding(0, 0, 0, 0);
			uus2_St.setBgColor(0xA7AFB8);
						
			b=(String)hashtable.get("c8.b");
			Label lu1=null;
			// The "c8" label is only built when its "c8.b" value is non-empty.
			if(null!=b&&b.length()>0){
				lu1=new Label((String)hashtable.get("c8.t"));
				c.addComponent(lu1);
				Style au1_St=new Style();
				lu1.setUnselectedStyle(au1_St);
				au1_St.setPadding(0, 0, 0, 0);
				au1_St.setMargin(2, 2, 0, 0);
				au1_St.setBgTransparency(0);
		    	    au1_St.setFgColor(0x3f505f);
		    	    
		    	    Style dds2_St=new Style();
		    	    lu1.setSelectedStyle(dds2_St);
		    	    dds2_St.setPadding(0, 0, 0, 0);
		    	    dds2_St.setMargin(2, 2, 0, 0);
		    	    dds2_St.setBgTransparency(0);
		    	    dds2_St.setFgColor(0x3f505f);
		    	    dds2_St.setFont(SongFont.getFont(4));
			}b=(String)hashtable.get("c9.b");
			TextLabel au_=null;
			if(null!=b&&b.length()>0){
				// As with "c01", the "c9.b" value is the wrap width, so a non-numeric value fails
				// the whole screen.
				au_=new TextLabel((String)hashtable.get("c9.t"),Integer.parseInt(b));
				au_.setFocusable(false);
				
				c.addComponent(au_);
				Style au1_St=new Style();
				au_.setUnselectedStyle(au1_St);
				
				au1_St.setPadding(0, 0, 0, 0);
				au1_St.setMargin(0, 0, 5, 0);
				au1_St.setBgTransparency(0);
		    	    au1_St.setFgColor(0x3f505f);
			}
			b=(String)hashtable.get("ca.b");
			Button lat=null;
			// Unlike most rows, only null is checked here, so an empty "ca.b" still creates the
			// button.
			if(null!=b){
				lat=new Button((String)hashtable.get("ca.t"));
				lat.addActionListener(
						displayForm.getButtonAction());
				c.addComponent(lat);
				lat.setDivOn((String)hashtable.get("ca.o"));
				Style xx_St=new Style();
		    	    lat.setUnselectedStyle(xx_St);
		    	    xx_St.setPadding(0, 0, 0, 0);
		    	    xx_St.setMargin(0, 10, 5, 10);
		    	    xx_St.setBgTransparency(0);
		    	    xx_St.setFgColor(0x0080ff);
		    	    xx_St.setFont(SongFont.getFont(4));
		    	    
		    	    Style dds3_St=new Style();
		    	    lat.setSelectedStyle(dds3_St);
		    	    dds3_St.setPadding(0, 0, 0, 0);
		    	    dds3_St.setMargin(0, 10, 5, 10);
		    	    dds3_St.setBgTransparency(0);
		    	    dds3_St.setFgColor(0xff5400);
		    	    dds3_St.setFont(SongFont.getFont(4));
			}
	
			// separator line
			Label suuu=new Label();
			c.addComponent(suuu);
			suuu.setPreferredSize(
					new Dimension(240, 1));
			Style uus_St=new Style();
			suuu.setUnselectedStyle(uus_St);
			uus_St.setMargin(2, 2, 2, 2);
			
			uus_St.setPadding(0, 0, 0, 0);
			uus_St.setBgColor(0xA7AFB8);
			Button lu=null;
			b=(String)hashtable.get("cb.b");
			if(null!=b){
				// The "cb" button is 110x22 with white text, switching from BJ to hjo when
				// selected or pressed.
				lu=new Button((String)hashtable.get("cb.t"));
				lu.addActionListener(
						displayForm.getButtonAction());
				lu.setPreferredSize(new Dimension(110,22));
				c.addComponent(lu);
				lu.setDivOn((String)hashtable.get("cb.o"));
				Style au_St=new Style();
				lu.setUnselectedStyle(au_St);
				au_St.setPadding(1, 6);
				au_St.setMargin(1, 5);
				au_St.setBgTransparency(0);
		    	    au_St.setFgColor(0XFFFFFF);
		    	    
				au_St.setBgImage(BJ);
		    	    au_St.setBackgroundType((byte) 9);
		    	    
		    	    Style dds4_St=new Style();
		    	    lu.setSelectedStyle(dds4_St);
		    	    dds4_St.setPadding(1, 6);
		    	    
				dds4_St.setMargin(1, 5);
				dds4_St.setBgTransparency(0);
		    	    dds4_St.setFgColor(0XFFFFFF);
		 
				dds4_St.setBgImage(hjo);
		    	    dds4_St.setBackgroundType((byte) 9);
		    	    
		    	    lu.setPressedStyle(dds4_St);
			}		
			// focus navigation
		    	    displayForm.setFocused(butt[0]);
		    	    
			// Tabs and buttons the table leaves out stay null; their links are skipped and the
			// form's own order fills in.
			if(null!=butt[0]){
			// Tabs lead down to the first link button dst. butt[0] and butt[3] point left or right
			// to themselves, so focus stops at the ends of the strip.
			butt[0].setNextFocusDown(dst);
			butt[0].setNextFocusLeft(butt[0]);
			butt[0].setNextFocusRight(butt[1]);
			}
			if(null!=butt[1])
			butt[1].setNextFocusDown(dst);
			if(null!=butt[2])
			butt[2].setNextFocusDown(dst);
			
			if(null!=butt[3]){
			butt[3].setNextFocusDown(dst);
			
			butt[3].setNextFocusRight(butt[3]);
			}
			
			if(null!=dst){
			// Moving up or left from dst returns to the first tab rather than to the tab the user
			// came from.
			dst.setNextFocusUp(butt[0]);
			dst.setNextFocusLeft(butt[0]);
			}
			if(null!=dst2)
			dst2.setNextFocusDown(wl);
			
			// From wl the chain runs downward through gwc, gwc2, lat and lu, and each link also
			// points back up. A null neighbour leaves that step to the form's default order.
			wl.setNextFocusUp(dst2);
			if(null!=gwc)
			gwc.setNextFocusUp(wl);
			wl.setNextFocusDown(gwc);
			if(null!=gwc)
			gwc.setNextFocusDown(gwc2);
			if(null!=gwc2){
			gwc2.setNextFocusUp(gwc);
			gwc2.setNextFocusDown(lat);
			}
			if(null!=lat){
			lat.setNextFocusUp(gwc2);
			lat.setNextFocusDown(lu);
			}
			if(null!=lu){
			// lu points down and right to itself, so focus stays put at the bottom of the screen.
			lu.setNextFocusDown(lu);
			lu.setNextFocusRight(lu);
			lu.setNextFocusUp(lat);
			}
        }
        catch (Exception e)
        {
        	failed=true;
            return;
        } catch (OutOfMemoryError e)
        {
        	failed=true;
        	// After OutOfMemoryError a collection is requested so the caller has some memory to
        	// recover with.
        	System.gc();
            return;
        }
        
            // These run only after a successful build: the form is shown, marked loaded, made
            // current and recorded in history under its UIID and url.
            displayForm.show();        
            detailForm.loaded=true;
            FormCommon.get().setFormCurrent(displayForm);
            FormCommon.get().addHistory(detailForm.getUIID(), detailForm.url);
        try
        {
            // The thumbnail is downloaded after show() so the page is usable while it loads. A
            // null URL or a null image falls back to DEFAULT_IMG.
            if (null!=deskImage)
            {
            	String dllink=deskImage.getIconUrl();
            	Image im=null;
            	if (null==dllink)
            	{
            		im = VStatic.DEFAULT_IMG;            		
            	}
            	else
            	{
            		// The second argument is 7 * 1000 = 7000. The HttpConn is closed before the
            		// icon is set.
            		HttpConn ic = new HttpConn(dllink,7 * 1000);
            		im = ic.getImage();
            		ic.close();
            		if (null==im)
            		{
                		im = VStatic.DEFAULT_IMG;
            		}
            	}
            	deskImage.setIcon(im);
            	deskImage.repaint();
            }
        }
        catch (Exception e)
        {
        	// A fetch exception here still sets failed, even though the form is already on screen.
        	failed=true;
            return;
        } catch (OutOfMemoryError e)
        {
            // OutOfMemoryError during the thumbnail fetch only triggers a collection. failed stays
            // false and the loading placeholder remains.
            System.gc();
        }
        // 1024 * 1000 = 1,024,000. If free memory falls below that after building, an extra
        // collection is requested.
        if (Runtime.getRuntime().freeMemory() < 1024 * 1000){
            System.gc();
        }
    }
    
    /**
     * Called by the owner to abandon a load. It has an effect only if it is set before the check
     * that follows the table read.
     */
    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }
    
    /**
     * True after any failed run. The caller should check it after run() returns to tell a failed
     * load from a shown screen.
     */
    public boolean getFailed() {
        return failed;
    }
}
