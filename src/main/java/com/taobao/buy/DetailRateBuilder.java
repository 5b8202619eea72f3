/*
 * Reads a keyed table of strings from the connection for rateForm.url and builds the item rating
 * page on targetForm from it: menu commands, the shared head bar, then a scrollable column holding
 * the title, a tab row, item text and seller button, a star rating, rating lines, a reputation
 * row, up to five comment boxes, paging controls and buy and favourite buttons. Table keys come in
 * families sharing a stem, where ".b" gates or flags an entry, ".t" holds its text and ".o" the
 * value given to setDivOn. Buttons that need focus links after the build are stored by div id in
 * the form's component table and read back at the end to wire up and down focus. The job runs as a
 * Runnable: another thread can call setCancelled and read getFailed, and only a full success shows
 * the form, sets rateForm.finished and records history.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HeadBarForm;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.SongFont;
import com.sun.lwuit.TextLabel;
import com.sun.lwuit.TextNumber;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.layouts.FlowAutoLayout;
import com.sun.lwuit.layouts.YLayout;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.ActionManager;
import com.taobao.parse.VStatic;
import com.taobao.util.Conn;
import com.taobao.util.ConnManager;
import com.taobao.util.HttpConn;

import java.io.IOException;
import java.util.Hashtable;

/**
 * One pass of fetch and build per run() call; the outcome is reported through the failed flag and
 * through rateForm.finished, never through an exception.
 */
class DetailRateBuilder implements Runnable{

	/**
	 * Supplies the url, the progress display and the component table, and receives the menu
	 * commands, the layout and the finished flag.
	 */
	private final FormDetailRate rateForm;
	/**
	 * Receives every built component, the listeners and the focus links, and is the form that gets
	 * shown.
	 */
	FormDetailRate targetForm;
	/**
	 * Read only once, right after the table has been fetched; a cancel before that point stops the
	 * build before any component is added, a cancel after it has no effect.
	 */
	boolean cancelled;
	/**
	 * Set when there is no connection, when the table is null, or when any exception or
	 * OutOfMemoryError occurs during the build.
	 */
	boolean failed;

	public DetailRateBuilder(FormDetailRate rateForm,FormDetailRate targetForm) {
		this.rateForm = rateForm;
		this.cancelled = false;
		this.failed = false;
		this.targetForm = targetForm;
	}
	/**
	 * Steps run in a fixed order: fetch and close the connection, check for a cancel, add commands
	 * and the head bar, build the column from top to bottom, wire focus between stored components,
	 * then show and record. Any early return leaves targetForm unshown and rateForm.finished
	 * unset.
	 */
	public void run() {
		 Conn buy;
		 Hashtable buyList;
		 
		// A null connection ends the run at once with failed set and nothing built.
		buy=ConnManager.getInstance().getConn(rateForm.url);
		if(buy==null){
			failed=true;
			return;
		}
		
	   	try{
    		// The charset is set before getHashtable so the strings in the table are decoded with
    		// it.
    		buy.setCharset("UTF-8");
	   		// Only an HttpConn is handed the progress display; other Conn types read without it.
	   		if(buy instanceof HttpConn)
	   			((HttpConn)buy).setProgress(rateForm.progress);
	   		
	   		// The progress display is optional; when present its title changes once the read
	   		// begins.
	   		if(null != rateForm.progress)
	   			rateForm.progress.setTitle("正在分析数据");
	   		
	   		// The connection is closed and dropped as soon as the table is read, so it is not held
	   		// for the long build that follows.
	   		buyList=buy.getHashtable();
	   		buy.close();
	   		buy=null;
	   		if(buyList==null){
	   			failed=true;
	   			return;
	   		}
	   		
	   		// The single cancel check: returning here leaves failed false and finished unset.
	   		if(cancelled)
				return;
	    	
	    	// Six commands are added in this order before the menu bar shows them all.
	    	rateForm.addCommand(VStatic.COMM_BACK);
	    	       	
    		rateForm.addCommand(VStatic.COMM_HOME);
    		
    		rateForm.addCommand(VStatic.COMM_SEARCH);
    		
    		rateForm.addCommand(VStatic.COMM_UPGRADE);
    		
    		rateForm.addCommand(VStatic.COMM_HELP);
    		
    		rateForm.addCommand(VStatic.COMM_EXIT);
    		
    		rateForm.getMenuBar().showAll();
    		
    		// Both layouts are single instances: layoutBox is set on rateForm and again on the
    		// paging container, and layoutRow is shared by the star row, the reputation row and
    		// the command row.
    		BoxLayout layoutBox=new BoxLayout(BoxLayout.Y_AXIS);
    		BoxLayout layoutRow=new BoxLayout(BoxLayout.X_AXIS);
    		
    		rateForm.setLayout(layoutBox);
    		
    		// The button action must be set first, because every clickable built below attaches
    		// targetForm.getButtonAction() as its listener.
    		targetForm.setButtonAction(ActionManager.getInstance().getButtonAction());
    		targetForm.addCommandListener(ActionManager.getInstance().getCommandAction(targetForm));  	
    		
    		// The form itself does not scroll; contBanner below is the scrolling part.
    		targetForm.setScrollable(false);
    		
    		Style form=targetForm.getStyle();
    		
    		form.setPadding(0,0,0,0);
    		form.setMargin(0,0,0,0); 
			  
		    // "h.b" picks the selected head item, 1 when absent; a non-numeric value throws
		    // NumberFormatException, which the outer catch turns into failed.
		    String headNo=(String)buyList.get("h.b");
		    
		    HeadBar head = new HeadBar(targetForm.getButtonAction());
		    
		    int selhead=1;
		    if(headNo!=null)
		    	 selhead=Integer.parseInt(headNo);
		    
		    // One HeadBarForm is shared through FormCommon. On first use it is built with an extra
		    // search item and stored; afterwards the stored one is pointed at targetForm, disposed
		    // and given the new selection.
		    HeadBarForm headForm=FormCommon.get().getHeadBarForm();
		    if(null==headForm){		    	
			    FormCommon.initHead(head, selhead);
			    
			    head.addHeadItem("local://i/74.png", "local://i/64.png","高级搜索;us:local://c/search.conf");
			    head.setSelItem(selhead);

			    
			    headForm=new HeadBarForm(head,targetForm);
			    FormCommon.get().setHeadBarForm(headForm);
			    
			    targetForm.setHeadBarForm(headForm);
		    }else{
		    	headForm.setForm(targetForm);
		    	headForm.dispose();
		    	headForm.getHeadBar().setSelItem(selhead);
		    	
		    	targetForm.setHeadBarForm(headForm);
		    }
		    
		    // Load failures are swallowed, so a missing image leaves that background null rather
		    // than stopping the build.
		    Image buttImg = null;
		    Image buttImgSel=null;
		    try {
		    	buttImg=Image.createImage("/i/4.png");
		    	buttImgSel=Image.createImage("/i/9.png");
		    	
			} catch (Exception e) {}
		    
		    // A 240 by 12 strip using the second image is added to the form before the scrolling
		    // column.
		    FormDetailRate.setImageLabel(rateForm,new Label());
		    
		    FormDetailRate.getImageLabel(rateForm).setPreferredSize(new Dimension(240,12));
		    
		    Style ll=new Style();
		    FormDetailRate.getImageLabel(rateForm).setUnselectedStyle(ll);
		    ll.setPadding(0,0,0,0);
			 ll.setMargin(0,0,0,0);  
			 ll.setBgImage(buttImgSel);
			 ll.setBackgroundType((byte) 9);
    
		     targetForm.addComponent(FormDetailRate.getImageLabel(rateForm));
		    
		    // Every later section is added to this column in order, so its top to bottom order is
		    // the order of the steps below.
		    Container contBanner = new Container();
			targetForm.addComponent(contBanner);
			contBanner.setScrollableY(true);
			contBanner.setScrollableX(false);
			contBanner.setLayout(new YLayout());
			contBanner.setScrollableY(true);
			
			Style contBK=new Style();
			contBanner.setUnselectedStyle(contBK);  
			contBK.setPadding(0,5,2,2);
			contBK.setMargin(2,0,0,0);	
			
			// Title bar, 227 by 20, with the first image behind a white label.
			Container headC=new Container();
			contBanner.addComponent(headC);
			Style headSt=new Style();
			headC.setUnselectedStyle(headSt);
			headC.setPreferredSize(new Dimension(227,20));
			headSt.setPadding(0,0,0,0);
			headSt.setMargin(0,2,0,0);
			headSt.setBgImage(buttImg);
			headSt.setBackgroundType((byte) 9);
			
			Label tLabel=new Label();
			headC.addComponent(tLabel);	
			Style bck=new Style();
			tLabel.setUnselectedStyle(bck);
			bck.setPadding(0,0,0,0);
			bck.setMargin(3,0,6,0);  
			bck.setFgColor(0xffffff);
			bck.setBgTransparency(0);
			tLabel.setText("宝贝详情");
			
			
			// navimgParent backs the tab row, navImg backs the current tab and the unselected buy
			// and favourite buttons, and navImgA backs their selected states.
			Image navImgA = null;
			Image navImg=null;
			Image navimgParent=null;
			try {
				navImgA=Image.createImage("/i/118.png");
				navImg=Image.createImage("/i/119.png");
				navimgParent=Image.createImage("/i/120.png");
				
			} catch (Exception e) {}
			
			// Tab row tagged with div id "h", 227 by 25.
			Container nav = new Container();
			contBanner.addComponent(nav);
			nav.setDivid("h");
			Style navSt=new Style();
			nav.setUnselectedStyle(navSt);
			nav.setPreferredSize(new Dimension(227,25));
			navSt.setMargin(0,0,0, 0);
			navSt.setPadding(2,2,0,0);
			navSt.setBgImage(navimgParent);
			navSt.setBackgroundType((byte) 9);
			
			String navNo = null;
			// sellerButton is created even when there is no seller, because every tab points its
			// down focus at it below.
			Button sellerButton = null;
			sellerButton=new Button();
			// Tabs come from keys "d00" to "d03"; an entry whose ".b" is missing or empty is
			// skipped. A ".b" starting with '1' marks the current tab: it takes focus, white text
			// and the navImg background, and gets no listener. The others get the listener and
			// grey-blue text. For example, d01.b="1" makes the second tab the current one.
			for(int i=0;i<4;i++){
				navNo=(String)buyList.get("d0"+i+".b");
				if(navNo==null||navNo.length()==0)
					continue;
		    	 
		    	 String navAxis=(String)buyList.get("d0"+i+".t");
		    	 Button navB=new Button(navAxis);		 
		    	 nav.addComponent(navB);
		    	 navB.setDivOn((String)buyList.get("d0"+i+".o"));
		    	 
		    	 Style navBmap=new Style();
		    	 navB.setUnselectedStyle(navBmap);
		    	 navB.setPreferredSize(new Dimension(50,24));
		    	 navBmap.setMargin(0,0,5,5);  
		    	 navBmap.setPadding(0,0,11,0);
		    	 navBmap.setBgTransparency(0);
		    	 navBmap.setBackgroundType((byte) 9);
		    	 
		    	 if(navNo.charAt(0)=='1'){
		    		 navB.setFocus(true);
		    		 navBmap.setFgColor(0xffffff);			
		    		 navBmap.setBgImage(navImg);
		    		 targetForm.setFocused(navB);
		    	 }else{	    		    
		    		 navB.addActionListener(targetForm.getButtonAction());
		    		 navBmap.setFgColor(0x3f505f);
                 }		    	
		    	 // The selected style is the same for current and other tabs.
		    	 Style navBond=new Style();
		    	 navB.setSelectedStyle(navBond);
			 	 navBond.setMargin(0,0,5,5);  
			 	 navBond.setPadding(0,0,11,0);
			 	 navBond.setBgTransparency(0);
			 	 navBond.setFgColor(0xffffff);			
			 	 navBond.setBgImage(navImgA);
			 	 navBond.setBackgroundType((byte) 9);

			 	// Other tabs get their own pressed style with navImg, while the current tab reuses
			 	// its selected style as its pressed style.
			 	Style navPress=new Style();
			 	 
			 	 if(navNo.charAt(0)!='1'){
				 	 navB.setPressedStyle(navPress);
				 	 navPress.setMargin(0,0,5,5);  
				 	 navPress.setPadding(0,0,11,0);
				 	 navPress.setBgTransparency(0);
				 	 navPress.setFgColor(0xffffff);			
				 	 navPress.setBgImage(navImg);
				 	 navPress.setBackgroundType((byte) 9);
			 	 }else{
			 		 navB.setPressedStyle(navBond);
			 	 }
			 	 
			 	navB.setNextFocusDown(sellerButton);	
			 	 
			 	 // The left and right self-links depend on the key index i, not on how many tabs
			 	 // are shown; if d03 is skipped, no shown tab gets a right self-link.
			 	 if((0==i)){
			 		 navB.setNextFocusLeft(navB);
			 	 }
			 	 if(3==i){
			 		navB.setNextFocusRight(navB);
			 	 }
		    }
			
			// A flow container that holds the item text and, after it, the seller button.
			Container goodDetailC=new Container();	
			FlowAutoLayout allFlow=new FlowAutoLayout();
			goodDetailC.setLayout(allFlow);
			contBanner.addComponent(goodDetailC);
			
			// "c50.b" only gates the entry; the text shown comes from "c50.t", wrapped at 228
			// wide.
			String good=(String)buyList.get("c50.b");
   		   	if(null!=good){
		    	Label goodDetail=new Label();     		  
		  		goodDetailC.addComponent(goodDetail);
		    	String gTmp;
		    	gTmp=(String)buyList.get("c50.t");
		    	goodDetail.setText(gTmp);

		    	Style goodSt=new Style();
		    	goodDetail.setUnselectedStyle(goodSt);
		        goodDetail.setMaxWidth(228);
		        goodSt.setPadding(0,0,0,0);
			 	goodSt.setMargin(2,2,0,0);
			 	goodSt.setBgTransparency(0);
			 	goodSt.setFgColor(0x3f505f);
			 	
			 	Style goodStSel=new Style();
		    	goodDetail.setSelectedStyle(goodStSel);
			 	goodStSel.setPadding(0,0,0,0);
			 	goodStSel.setMargin(2,2,0,0);
			 	goodStSel.setBgTransparency(0);
			 	goodStSel.setFgColor(0x3f505f);
			 	goodStSel.setFont(SongFont.getFont(4));
		    }
    		// "w.o" gates the seller button and becomes its div on; "w.b" equal to "1" picks
    		// images 20 and 21, any other value or none picks 11 and 1.
    		String seller=(String)buyList.get("w.o");
    		if(null!=seller){
    			sellerButton.addActionListener(targetForm.getButtonAction());
    			sellerButton.setDivOn(seller);
    			String vip=(String)buyList.get("w.b");
    	   		goodDetailC.addComponent(sellerButton);
    	   		sellerButton.setPreferredSize(new Dimension(71,22));
    	   	  
    			Style bu=new Style();
    			sellerButton.setUnselectedStyle(bu);  
    			 bu.setPadding(0,0,0,0);
    			 bu.setMargin(1,1,2,2);
    			if(null!=vip&&"1".equals(vip))
    				try {bu.setBgImage(Image.createImage("/i/20.png"));}catch (IOException e) {}
    			 else
    		    	 try {bu.setBgImage(Image.createImage("/i/11.png"));}catch (IOException e) {}
    			
    		 	Style bu2=new Style();
    		 	sellerButton.setSelectedStyle(bu2);
    		 	bu2.setPadding(0,0,0,0);
    		    bu2.setMargin(1,1,2,2); 
    		    
    			if(null!=vip&&"1".equals(vip))
       				try {bu2.setBgImage(Image.createImage("/i/21.png"));}catch (IOException e) {}
       			else
       		    	try {bu2.setBgImage(Image.createImage("/i/1.png"));}catch (IOException e) {}      			
    			 
    			 // Pressed and selected share one style object.
    			 sellerButton.setPressedStyle(bu2);
    		}
    		     		
    		// "c1.b" gates the star row and "c10.b" holds the grade number; a missing "c10.b"
    		// leaves an empty row.
    		String rating=(String)buyList.get("c1.b");
    		if(rating!=null){
    			Container stage=new Container();  
    			contBanner.addComponent(stage);
    			stage.setLayout(layoutRow);
    			Style stageSt=new Style();
    			stage.setUnselectedStyle(stageSt);
    			stageSt.setMargin(0,0,0,0);
    			stageSt.setPadding(0,0,0,0);
    			stageSt.setBgTransparency(0);
    			
    			String starNo=(String)buyList.get("c10.b");
    			if(null!=starNo){
   				 	
   				 	Label star=new Label((String)buyList.get("c10.t"));   				 	
   					stage.addComponent(star);
   					Style stSt=new Style();
   					star.setUnselectedStyle(stSt);
   					stSt.setPadding(0,0,0,0);
   					stSt.setMargin(0,0,0,0);
   					stSt.setBgTransparency(0);
   					stSt.setFgColor(0x3f505f);
   					// A non-numeric grade throws NumberFormatException here, and the outer catch
   					// sets failed.
   					int grade=Integer.parseInt(starNo);
   					
   					try{
   						// tens digit picks the star icon, units digit the number of stars
   						Image fullStar=Image.createImage("/i/83.png").subImage(16*(grade/10),0,16,16,0);	
   						// Worked example: grade 23 cuts the 16 by 16 tile at x=32 from the strip
   						// and adds three labels. A grade of 5 uses the tile at x=0 and adds five.
   						int nStar=grade%10;
   						
   	   	   				for(int startCount=0;startCount<nStar;startCount++){
   	   	   	   				 // Every star label shares the one sub-image.
   	   	   	   				 Label star2=new Label(fullStar);  				 				
   	   	   	   				 stage.addComponent(star2);
   	   	   	   				 Style starS=new Style();  				 
   	   	   	   				 star2.setUnselectedStyle(starS);
   	   	   	   				 star2.setPreferredSize(new Dimension(16,16));
   	   	   	   				 starS.setPadding(0,0,0,0);
   	   	   	   				 starS.setMargin(0,0,0,0); 
   	   	   	   				 starS.setBgTransparency(0);
   	   	   				}
   					 }catch(IOException e){
   					 }
    			}
    		}
    			
       	 	// Lines "c2" to "c4" each add one text label when their ".b" is present.
       	 	for(int i=2;i<=4;i++){
		    	if(null==buyList.get("c"+i+".b"))
		    		continue;			
				Label starDetail2=new Label((String)buyList.get("c"+i+".t"));
		    	contBanner.addComponent(starDetail2);
		    	Style sdSt2=new Style();
		    	starDetail2.setUnselectedStyle(sdSt2);
		    	sdSt2.setPadding(0,0,0,0);
			 	sdSt2.setMargin(2,2,0,0);
			 	sdSt2.setBgTransparency(0);
			 	sdSt2.setFgColor(0x3f505f);
			 	
				Style sdSt2Sel=new Style();
				     	starDetail2.setSelectedStyle(sdSt2Sel);
					 	sdSt2Sel.setPadding(0,0,0,0);
						sdSt2Sel.setMargin(2,2,0,0);
						sdSt2Sel.setBgTransparency(0);
						sdSt2Sel.setFgColor(0x3f505f);
						sdSt2Sel.setFont(SongFont.getFont(4));
		     }
		    		
    		 // A 240 by 1 label with a grey background serves as a divider line.
    		 Label starDetail=new Label();
    		 contBanner.addComponent(starDetail);
		     starDetail.setPreferredSize(new Dimension(240,1));
			 Style sdStyle=new Style();
			 starDetail.setUnselectedStyle(sdStyle);
			 sdStyle.setMargin(2,2,2,2);  
			 sdStyle.setPadding(0,0,0,0);
			 sdStyle.setBgColor(0xa7afb8);
			
			 // Reputation row, 227 by 18, laid out with the shared row layout.
			 Container repute=new Container();
			 repute.setLayout(layoutRow);
			 contBanner.addComponent(repute);
			 Style RepuStyle=new Style();
			 repute.setUnselectedStyle(RepuStyle);
			 repute.setPreferredSize(new Dimension(227,18));
			 RepuStyle.setMargin(2,0,2,0);
			 RepuStyle.setPadding(2,0,0,0);
			 RepuStyle.setBgTransparency(0);
			 
			 // focusSet limits the seller-to-rate-link down link to the first rate link; setted
			 // records that the single "rr.t" label was used instead of rate links.
			 boolean focusSet=false;
			 boolean setted=false;
			 
			 // When "rr.t" is present, one label replaces all three "r0" to "r2" entries and no
			 // rate links exist.
			 String reA=(String)buyList.get("rr.t");
			 if(null!=reA){
				 Label stargeAll=new Label(reA);
				 repute.addComponent(stargeAll);
			    	Style sgStyle=new Style();
			 	 	stargeAll.setUnselectedStyle(sgStyle);
			 	 	sgStyle.setPadding(0,0,0,0);
				 	sgStyle.setMargin(0,0,2,2);  
				 	sgStyle.setBgTransparency(0);
				 	sgStyle.setFgColor(0x3f505f);
				 	setted=true;
			 }else{
				 	for(int i=0;i<3;i++){	    		   
						 // The separator is added before the key check, so entries 1 and 2 each
						 // get a "|" even when they are skipped. With only r0.b and r2.b present,
						 // the row reads r0, "|", "|", r2.
						 if (i >= 1) {
							 Label sep=new Label("|");
			                 	 repute.addComponent(sep);
			                 	 Style repuS=new Style();
					             sep.setUnselectedStyle(repuS);
					             repuS.setPadding(0,0,0,0);
					         	 repuS.setMargin(0,0,2,2);  
					         	 repuS.setBgTransparency(0);
			                 }
					 	
					 	 String nodeRep=(String)buyList.get("r"+i+".b"); 
					 	 
					 	 if(null==nodeRep||nodeRep.length()<1)
					 		 continue;
					 	 	 					 	 
					 	 // A ".b" starting with '1' gives plain text; any other non-empty value
					 	 // gives a link stored under div id "r0", "r1" or "r2" for the focus
					 	 // wiring at the end.
					 	 if(nodeRep.charAt(0)=='1'){
			                 	 Label node=new Label((String)buyList.get("r"+i+".t"));
			                     repute.addComponent(node);
			                     Style nodeS=new Style();
			         	    	 node.setUnselectedStyle(nodeS);
			         	         nodeS.setPadding(0,0,0,0);
			            	     nodeS.setMargin(0,0,2,2); 
			            	     nodeS.setBgTransparency(0);
			                     nodeS.setFgColor(0x3f505f);

					 	 }else{
							    	 Button rateLink=new Button((String)buyList.get("r"+i+".t"));
							     	 rateLink.setDivOn((String)buyList.get("r"+i+".o"));
							    	 rateLink.addActionListener(targetForm.getButtonAction());
								     rateLink.setDivid("r"+i);
								     FormDetailRate.getComponentTable(rateForm).put(rateLink.getDivid(),rateLink);	     
							    	 repute.addComponent(rateLink);
								     
								     Style repute2Sel=new Style();
									 rateLink.setUnselectedStyle(repute2Sel);
									 repute2Sel.setPadding(0,0,0,0);
									 repute2Sel.setMargin(0,0,2,2);  
									 repute2Sel.setBgTransparency(0);
									 repute2Sel.setFgColor(0x0080ff);
									 repute2Sel.setFont(SongFont.getFont(4));
	
									 Style rep2Sel=new Style();
									 rateLink.setSelectedStyle(rep2Sel);    
									 rep2Sel.setPadding(0,0,0,0);
									 rep2Sel.setMargin(0,0,2,2);
									 rep2Sel.setBgTransparency(0);
									 rep2Sel.setFgColor(0xff5400);
									 rep2Sel.setFont(SongFont.getFont(4));

								     // Every rate link points up at the seller button.
								     rateLink.setNextFocusUp(sellerButton);
								     
								     if(!focusSet){
								    	 sellerButton.setNextFocusDown(rateLink);
								    	 focusSet=true;
								     }
					     }
				 	}
			}
			 		 
			 Label repuLine=new Label();
			 contBanner.addComponent(repuLine);
			 repuLine.setPreferredSize(new Dimension(240,1));
			 Style repuLStyle=new Style();
			 repuLine.setUnselectedStyle(repuLStyle);
			 repuLStyle.setMargin(2,2,2,2);  
			 repuLStyle.setPadding(0,0,0,0);
			 repuLStyle.setBgColor(0xa7afb8);
			 
			 // One YLayout instance is created lazily and shared by all comment boxes.
			 YLayout commentLayout=null;
			 // the paging box is later added to the last comment box, or to the reputation row if there is none
			 Container lastBox=repute;
			 // firstLink and lastLink hold the first and last comment links built, for the focus
			 // wiring at the end.
			 Button lastLink=null;
			 Button firstLink=null;
			 	 
			// Comments come from "p0" to "p4"; each present ".b" adds a box whose parts use keys
			// "p<i>0" to "p<i>3": name, text, a grey line and a link.
			for(int i=0;i<5;i++){
				 if(null== buyList.get("p"+i+".b"))
					 continue;
				 
				 Container comment=new Container();				 
				 lastBox=comment;
			     contBanner.addComponent(comment);
			     
			     if(null==commentLayout)
			    	 commentLayout=new YLayout();
		
			     comment.setLayout(commentLayout);
			     Style commSt=new Style();
				 comment.setUnselectedStyle(commSt);
				 commSt.setMargin(2,2,2,0);  
				 commSt.setPadding(0,0,0,0);
				 commSt.setBgTransparency(0);

			     
			     String nameMan=(String)buyList.get("p"+i+"0.b");
			     if(null!=nameMan){
		    		 // The name's ".b" value is parsed as the second argument of TextLabel; a
		    		 // non-numeric value throws and sets failed.
		    		 TextLabel commentName=new TextLabel((String)(buyList.get("p"+i+"0.t")),Integer.parseInt(nameMan));
		    		 comment.addComponent(commentName);
		    		 Style commNameS=new Style();
		    		 commentName.setUnselectedStyle(commNameS);
		    		 commNameS.setPadding(0,0,0,0);
		    		 commNameS.setMargin(10,2,0,0);  
		    		 commNameS.setBgTransparency(0);
		    		 commNameS.setFgColor(0x3f505f);	
		    		 
		    		 Style cnS=new Style();
		    		 commentName.setSelectedStyle(cnS);
		    		 cnS.setPadding(0,0,0,0);
		    		 cnS.setMargin(10,2,0,0); 
		    		 cnS.setBgTransparency(0);
		    		 cnS.setFgColor(0x3f505f);	
		    		 cnS.setFont(SongFont.getFont(4));		 
		    	}
			    
			     if(null!=buyList.get("p"+i+"1.b")){
			    	 Label commentDetail=new Label((String)(buyList.get("p"+i+"1.t")));				    	
			    	 comment.addComponent(commentDetail);
			    	 commentDetail.setMaxWidth(228);
			    	 
			    	 Style commentDSt=new Style();
			    	 commentDetail.setUnselectedStyle(commentDSt);
			    	 commentDSt.setPadding(0,0,0,0);
			    	 commentDSt.setMargin(2,2,0,0);  
			    	 commentDSt.setBgTransparency(0);
			    	 commentDSt.setFgColor(0x3f505f);

				     Style commentDSel=new Style();
				     commentDetail.setSelectedStyle(commentDSel);
				     commentDSel.setPadding(0,0,0,0);
				     commentDSel.setMargin(2,2,0,0);
				     commentDSel.setBgTransparency(0);
				     commentDSel.setFgColor(0x3f505f);
				     commentDSel.setFont(SongFont.getFont(4));	
			     }
			     
			     if(null!=buyList.get("p"+i+"2.b")){
				     String timCity=(String)(buyList.get("p"+i+"2.t"));
				     Label cTartc=new Label(timCity);
				     comment.addComponent(cTartc);
				     Style ctartSt=new Style();
				     cTartc.setUnselectedStyle(ctartSt);
				     ctartSt.setPadding(0,0,0,0);
				     ctartSt.setMargin(1,1,0,0);  
				     ctartSt.setBgTransparency(0);
				     ctartSt.setFgColor(0xa7afb8);
				    
				     Style ctartSSt=new Style();
				     cTartc.setSelectedStyle(ctartSSt);
				     ctartSSt.setPadding(0,0,0,0);
				     ctartSSt.setMargin(1,1,0,0);
				     ctartSSt.setBgTransparency(0);
				     ctartSSt.setFgColor(0xa7afb8);	
				     ctartSSt.setFont(SongFont.getFont(4));	
			     }
			
			     if(null!=buyList.get("p"+i+"3.b")){
			    	 // The link's ".o" is optional, but the link always gets the listener and is
			    	 // stored under "p<i>3".
			    	 Button commentLink=new Button((String)(buyList.get("p"+i+"3.t")));
			    	 comment.addComponent(commentLink);
			    	 String link=(String)buyList.get("p"+i+"3.o");
			    	 if(null!=link)
			    		 commentLink.setDivOn(link);
			    	 
			    	 commentLink.addActionListener(targetForm.getButtonAction());
			    	 commentLink.setDivid("p"+i+"3");
			    	 FormDetailRate.getComponentTable(rateForm).put(commentLink.getDivid(),commentLink);	    	 
			    
			    	 Style cLinkSt=new Style();
				     commentLink.setUnselectedStyle(cLinkSt);
				     cLinkSt.setPadding(0,0,0,0);
				     cLinkSt.setMargin(1,1,2,115);  
				     cLinkSt.setBgTransparency(0);
				     cLinkSt.setFgColor(0x0080ff);
				     cLinkSt.setFont(SongFont.getFont(4));
				     
				     Style cLSSt=new Style();
				     commentLink.setSelectedStyle(cLSSt);
				     cLSSt.setPadding(0,0,0,0);
				     cLSSt.setMargin(1,1,2,115); 
				     cLSSt.setBgTransparency(0);
				     cLSSt.setFgColor(0xff5400);
				     cLSSt.setFont(SongFont.getFont(4));	
	
				     lastLink=commentLink;
				     if(null==firstLink){
				    	 firstLink=commentLink;
				     }
			     }
			}
        	 	
		    // The paging block is added inside lastBox, so it follows the last comment box, or the
		    // reputation row when there are none.
		    if(null!=buyList.get("pg.b")){
		    		// This reuses the same BoxLayout instance that was set on rateForm.
		    		Container page=new Container(layoutBox);
				    lastBox.addComponent(page);
				    Style boxSt2=new Style();
				    page.setUnselectedStyle(boxSt2);
				    boxSt2.setBgTransparency(0);
					boxSt2.setPadding(0,0,0,0);
					boxSt2.setMargin(0,0,0,0);

					
					 Container pageBox=new Container();
					 page.addComponent(pageBox);
					 // "pgn.o" adds the next page button and "pgp.o" the previous page button,
					 // each only when present, next first.
					 String oneNo=(String)buyList.get("pgn.o");  		 	
					 if(null!=oneNo){
                			Button pageDown=new Button("下一页");    //down page  
                			Style pageDownS=new Style();
                			pageDown.setUnselectedStyle(pageDownS);
                			pageDownS.setBgTransparency(0);
                			pageDownS.setPadding(0,0,0,0);
                			pageDownS.setMargin(0,0,6,6);

                			pageDownS.setFgColor(0x0080ff);
                			pageDownS.setFont(SongFont.getFont(4));
				    	    Style pds2=new Style();
				    		pageDown.setSelectedStyle(pds2);
				    		pds2.setBgTransparency(0);
				    		pds2.setPadding(0,0,0,0);
				    		pds2.setMargin(0,0,6,6); 
				    		pds2.setFgColor(0xff5400);
				    		pds2.setFont(SongFont.getFont(4));
				    		pageDown.setPressedStyle(pds2);
					 	 	pageDown.addActionListener(targetForm.getButtonAction());
					 	 	pageDown.setDivOn(oneNo);
                			pageBox.addComponent(pageDown);
					 }
                		
					 String twoNo=(String)buyList.get("pgp.o");
					 if(null!=twoNo){
                			Button pageUp=new Button("上一页");      //Up Page
                			Style pageUpS=new Style();
                			pageUp.setUnselectedStyle(pageUpS);
                			pageUpS.setBgTransparency(0);
                			pageUpS.setPadding(0,0,0,0);
                			pageUpS.setMargin(0,0,6,6);
                			pageUpS.setFgColor(0x0080ff);  	 	
                			pageUpS.setFont(SongFont.getFont(4));		
                					
				    		Style pusGo=new Style();
				    		pageUp.setSelectedStyle(pusGo);
				    		pusGo.setBgTransparency(0);
					 	 	pusGo.setPadding(0,0,0,0);
					 	 	pusGo.setMargin(0,0,6,6);
					 	 	pusGo.setFgColor(0xff5400);  //select
					 	 	pusGo.setFont(SongFont.getFont(4));	
					 	 	pageUp.setPressedStyle(pusGo);
					 	 	pageUp.addActionListener(targetForm.getButtonAction());
					 	 	pageUp.setDivOn(twoNo);
                			 pageBox.addComponent(pageUp);
					 }
                		 
                		 // The page text label is added whether or not "pgt.t" is present.
                		 String mediNo=(String)buyList.get("pgt.t");
					 	 Label disPage=new Label(mediNo);  
                			pageBox.addComponent(disPage);

                		// This label edits its current style in place rather than setting a new
                		// one.
                		Style disP=disPage.getStyle();
                		disP.setFgColor(0x3f505f);
                		disP.setMargin(0,0,25,0);
                		disP.setBgTransparency(0);
                		
                		Container disOther=new Container();
                		Style DOS=new Style();
                		disOther.setUnselectedStyle(DOS);
                		DOS.setPadding(0,0,4,0);
                		DOS.setMargin(0,0,0,0);
                		DOS.setBgTransparency(0);
                		disOther.setPreferredSize(new Dimension(220,24));

                		page.addComponent(disOther);
                		
                		Label toPage=new Label("至");
                		disOther.addComponent(toPage);
                		// "pgm.b" becomes the div on of a three-digit number field stored under
                		// "go", which later anchors focus toward the buy and favourite buttons.
                		String jumpNo=(String)buyList.get("pgm.b");                		
                		TextNumber inputPage=new TextNumber();
                		inputPage.setOnInput(false);
                		inputPage.setDivOn(jumpNo);
                		
                		inputPage.setPreferredSize(new Dimension(30,20));
                		inputPage.setNumCount(3);
                		inputPage.setDivid("go");
            			FormDetailRate.getComponentTable(rateForm).put(inputPage.getDivid(),inputPage);	
                		

                		disOther.addComponent(inputPage);
                		
                		Label pageOfAll=new Label("页");
                		disOther.addComponent(pageOfAll);
                		
                		Style tPs=new Style();
                		toPage.setUnselectedStyle(tPs);
                		tPs.setMargin(0,0,0,0);
                		tPs.setBgTransparency(0);
                		tPs.setFgColor(0x3f505f);
                		
                		Style opS=new Style();
                		pageOfAll.setUnselectedStyle(opS);
                		opS.setMargin(0,0,0,0);
                		opS.setBgTransparency(0);
                		opS.setFgColor(0x3f505f);
                		
                		Style iPs=new Style();
                		inputPage.setUnselectedStyle(iPs);
                		iPs.setMargin(0,0,0,0);
                		iPs.setBorder(null);
                		iPs.setBackgroundType((byte) 9);
            			try {
            				iPs.setBgImage(Image.createImage("/i/121.png"));
            			} catch (IOException e) {}
            			
                		Style iPs2=new Style();
                		inputPage.setSelectedStyle(iPs2);
                		iPs2.setMargin(0,0,0,0);
                		iPs2.setBorder(null);
                		iPs2.setBackgroundType((byte) 9);
            			try {
            				iPs2.setBgImage(Image.createImage("/i/122.png"));
            			} catch (IOException e) {}

                		// The jump button is always added, but it gets a div on and a listener
                		// only when "pgs.o" is present.
                		Button jumpO=new Button("跳转到");
                		disOther.addComponent(jumpO);
                		Style tmpPS=new Style();
			    		jumpO.setUnselectedStyle(tmpPS);
			    		tmpPS.setPadding(0,0,0,0);
			    		tmpPS.setMargin(0,0,6,6); 
			    		tmpPS.setFgColor(0x0080ff);
			    		tmpPS.setFont(SongFont.getFont(4));
			    		
			    		Style tmpPBS2=new Style();
			    		jumpO.setSelectedStyle(tmpPBS2);
						tmpPBS2.setPadding(0,0,0,0);
						tmpPBS2.setMargin(0,0,6,6);
						tmpPBS2.setFgColor(0xff5400);
						tmpPBS2.setFont(SongFont.getFont(4));
						
						jumpO.setPressedStyle(tmpPBS2);

				  	 	String jumpAxis=(String)buyList.get("pgs.o");	
						if(jumpAxis!=null){
							jumpO.setDivOn(jumpAxis);
							jumpO.addActionListener(targetForm.getButtonAction());	
						}
			
             }
		    
		    // Command row for the buy and favourite buttons, using the shared row layout.
		    Container commandCont=new Container();
		    commandCont.setLayout(layoutRow);
			contBanner.addComponent(commandCont);
			Style commandSt=new Style();
			commandCont.setUnselectedStyle(commandSt);
			commandSt.setMargin(0,0,0,0);
			commandSt.setBgTransparency(0);
    		      	
    		// "c70.b" must be non-empty; the buy button is stored under "c70" and takes its div on
    		// from "c70.o".
    		String buyPath=(String)buyList.get("c70.b");
	   		if(null!=buyPath&&buyPath.length()>0){
	   			Button nowBuy=new Button("立即购买");
	   			commandCont.addComponent(nowBuy);
	   			nowBuy.setDivid("c70");
	   			FormDetailRate.getComponentTable(rateForm).put(nowBuy.getDivid(),nowBuy);
	   			nowBuy.setDivOn((String)buyList.get("c70.o"));
	   			nowBuy.addActionListener(targetForm.getButtonAction());
	   			nowBuy.setPreferredSize(new Dimension(92,22));
	   			nowBuy.setAlignment(Label.CENTER);
	        	
	   			Style nb=new Style();
	   			nowBuy.setUnselectedStyle(nb);
	   			nb.setPadding(0,0,0,0);
	   			nb.setMargin(3,3,5,5);
	   			nb.setBgTransparency(0);
	   			nb.setBgImage(navImg);
	   			nb.setFgColor(0xffffff);
	   			nb.setBackgroundType((byte) 9);
	        	
	   			Style nbs=new Style();
	   			nowBuy.setSelectedStyle(nbs);
	   			nbs.setPadding(0,0,0,0);
	   			nbs.setMargin(3,3,5,5);
	   			nbs.setBgTransparency(0);
	   			nbs.setBgImage(navImgA);
	   			nbs.setFgColor(0xffffff);
	   			nbs.setBackgroundType((byte) 9);
	   			
	   			// Down and left point at the button itself, so focus stays put at the bottom left.
	   			nowBuy.setNextFocusDown(nowBuy);
	   			nowBuy.setNextFocusLeft(nowBuy);	
	   			
	   			nowBuy.setPressedStyle(nbs);
			}
			
	   		// Same pattern as the buy button: non-empty "c71.b", stored under "c71", div on from
	   		// "c71.o".
	   		String favouritePath=(String)buyList.get("c71.b");
	   		if(null!=favouritePath&&favouritePath.length()>0){
	   			Button favorite=new Button("加入收藏");
	        	commandCont.addComponent(favorite);
	        	favorite.setDivid("c71");				
	        	FormDetailRate.getComponentTable(rateForm).put(favorite.getDivid(),favorite);
	        	favorite.setDivOn((String)buyList.get("c71.o"));
				favorite.addActionListener(targetForm.getButtonAction());
	        	favorite.setPreferredSize(new Dimension(92,22));
	        	favorite.setAlignment(Label.CENTER);
	        	
	        	Style fb=new Style();
	        	favorite.setUnselectedStyle(fb);
	        	fb.setPadding(0,0,0,0);
	        	fb.setMargin(3,3,5,5);
	        	fb.setBgTransparency(0);
	        	fb.setBgImage(navImg);
	        	fb.setFgColor(0xffffff);
	        	fb.setBackgroundType((byte) 9);
	        	
	        	Style fbs=new Style();
        		favorite.setSelectedStyle(fbs);
        		fbs.setPadding(0,0,0,0);
        		fbs.setMargin(3,3,5,5);
        		fbs.setBgTransparency(0);
        		fbs.setBgImage(navImgA);
        		fbs.setFgColor(0xffffff);
        		fbs.setBackgroundType((byte) 9);
	        	
        		// Down and right point at the button itself, mirroring the buy button on the right
        		// side.
        		favorite.setNextFocusDown(favorite);
        		favorite.setNextFocusRight(favorite);	
        		
	   			favorite.setPressedStyle(fbs);

			}
	   		
	   		// On the "rr.t" path there are no rate links, so the seller button's down focus goes
	   		// straight to the first comment link when one exists.
	   		if(setted){
	   			if(null!=firstLink){
	   				sellerButton.setNextFocusDown(firstLink);
	   			}
	   		}
	   		
	   		// Focus wiring reads components back from the table by key; a null means that element
	   		// was not built.
	   		Component b70=(Component)FormDetailRate.getComponentTable(rateForm).get("c70");
	   		Component b71=(Component)FormDetailRate.getComponentTable(rateForm).get("c71");

	   		// Each stored rate link moves down to the first comment link, or to the buy button
	   		// when there are no comment links.
	   		for(int i=0;i<3;i++){
	   			Component TApageBox=(Component)FormDetailRate.getComponentTable(rateForm).get("r"+i);
	   			if(null!=TApageBox){
		   			if(null!=firstLink)
		   				TApageBox.setNextFocusDown(firstLink);	 					
		   			else if(null!=b70)
		   				TApageBox.setNextFocusDown(b70);
	   			}
	   		}

	   		// When the page number field exists it links to the buy and favourite buttons;
	   		// otherwise the last comment link takes that role. Buy gets two-way links, favourite
	   		// only an up link.
	   		Component TApageBox=(Component)FormDetailRate.getComponentTable(rateForm).get("go");
	   		if(null!=TApageBox){
	   			if(null!=b70){
	   				TApageBox.setNextFocusDown(b70);	
	   				b70.setNextFocusUp(TApageBox);
	   				
	   			}
	   			
	   			if(null!=b71)
	   				b71.setNextFocusUp(TApageBox);
	   		}else{
	   			if(null!=lastLink){
		   			if(null!=b70){
		   				lastLink.setNextFocusDown(b70);	
		   				b70.setNextFocusUp(lastLink);		   				
		   			}
		   			
		   			if(null!=b71)
		   				b71.setNextFocusUp(lastLink);
	   			}
	   		}

	   		
	   	} catch (Exception e) {
	   		// Any exception, including a bad number or a failed cast, ends the run with failed set
	   		// and targetForm unshown.
	   		failed=true;
	   		return;
		}catch (OutOfMemoryError e){
			// Out of memory is handled like an exception, with a garbage collection request added.
			failed=true;
			System.gc();
			return;	
		}
	   	
		// Reached only when the whole build succeeded.
		targetForm.show();
		
		// finished is set only here, so it is the success signal; a failure or cancel leaves it
		// unset.
		rateForm.finished=true;
		
		buy=null;
		buyList=null;
		
		// The shown form becomes current, and history records rateForm's UIID with its url.
		FormCommon.get().setFormCurrent(targetForm);	
		FormCommon.get().addHistory(rateForm.getUIID(), rateForm.url);
		
		// Asks for a collection when free heap drops below 1024000 bytes.
		if(Runtime.getRuntime().freeMemory()<1024000)
     	   System.gc();	
	}
	
	/**
	 * Only takes effect if set before the check that follows the table read.
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * Returns false both while the build runs and after success, so only rateForm.finished marks a
	 * completed build.
	 */
	public boolean getFailed() {
		return failed;
	}
}
