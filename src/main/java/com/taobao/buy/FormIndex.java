/*
 * Builds the home page: it shows a welcome splash and loads the page through HomeLoadTask on a
 * second thread, polled every 200 ms from this form's own worker. Loaded pieces are stored back
 * through package accessors: the HomeCon, the HeadBar and the divid-to-component table. While the
 * HeadBar has focus, keys and touches steer the HomeCon. Left and right keys, or touch zones in
 * the band y 191–264, move it, and fire or a centre touch selects. Icons for each container are
 * fetched with one HTTP POST per container, using the same length-prefixed response format as the
 * list forms.
 */
package com.taobao.buy;

import com.sun.lwuit.Button;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Form;
import com.sun.lwuit.HeadBar;
import com.sun.lwuit.HomeCon;
import com.sun.lwuit.Image;
import com.taobao.parse.ActionManager;
import com.taobao.parse.ButtonAction;
import com.taobao.parse.Progress;
import com.taobao.parse.VStatic;
import com.taobao.util.HttpConn;
import com.taobao.util.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class FormIndex extends Form implements FormImpl , Runnable{
	Thread worker;
	FormImpl parentForm;
	boolean done = false;
	Progress progress = Progress.getProgress();
	String url;
	private HeadBar headBar;
	private HomeCon homeCon = null;
	private ButtonAction buttonAction = null;
	private Hashtable components = new Hashtable();
	/**
	 * True only through the second constructor. In that case run() keeps the progress percent
	 * cycling instead of stopping at 99.
	 */
	boolean initLocal = false;
	/**
	 * Set by any drag and cleared on release, so the release that ends a drag triggers no zone or
	 * click handling.
	 */
	private boolean dragged = false;
	/**
	 * The divid that had focus when the pointer went down; pointerReleased compares it with the
	 * divid focused on release.
	 */
	private String pressedDivid = null;
	
	/**
	 * 首页加载
	 * @param url String
	 * @param parentForm FormImpl
	 */
	
	public FormIndex(String url,FormImpl parentForm){
		this.setUIID("ui");
    	
		// background() runs before initLocal is assigned, so this path always shows the "加载中"
		// title.
		background();
		this.parentForm = parentForm;
		this.url = url;
		worker = new Thread(this);
		worker.start();
	}
	
	/**
	 * This constructor does not call background(), so it neither resets nor shows the progress
	 * dialog, and it leaves parentForm null.
	 */
	public FormIndex(String url, boolean initLocal) {
		this.setUIID("ui");
		this.initLocal = initLocal;
		this.url = url;
		worker = new Thread(this);
		worker.start();
	}

	public void reset(){
		ActionManager.getInstance().getCommandAction(this);
	    FormCommon.get().setFormCurrent(this);
	    FormCommon.setButtonClick(true);
	}
	
    public void background(){
    	progress.reset("退出");
		progress.setPercent((byte)1);
		progress.setTitle(initLocal?"初始化本地数据":"加载中");
		progress.setStoppable(true);
		progress.getStyle().setBgPainter(null);
		progress.show();
    }

	public void run() {
      //添加对闪屏的处理 begin
      Welcome welcome = new Welcome();
      // The splash is shown first and redrawn through welcome.change() on each poll while
      // HomeLoadTask runs.
      welcome.show();
      //添加对闪屏处理 end
      
	  HomeLoadTask loader = new HomeLoadTask(this,this);
	  Thread loaderThread = new Thread(loader);
	  loaderThread.start();
	  // Button clicks stay off during the load and are turned back on only when done is set.
	  FormCommon.setButtonClick(false);
	  while(!done && loaderThread.isAlive() && !loader.getFailed()) {
		welcome.change();//刷新欢迎页
	    Tools.sleep(200);
        // Without initLocal the percent stops at 99. With initLocal it drops back to 1 and climbs
        // again, so a long local initialisation still shows motion.
        if(progress.getPercent() < 99){
          	progress.addPercent((byte)1);
        } else if(initLocal) {
        	progress.setPercent((byte)1);
        }
        if(progress.isStopped()) {
          loader.setCancelled(true);
          loaderThread.interrupt();
          loader = null;
          FormCommon.stopshow(false,parentForm);
          return;
        }
	  }
	  if (loader.getFailed()){
		  loaderThread.interrupt();
		  loader = null;
		  //处理error情况
		  FormCommon.stopshow(true,parentForm);
		  return;
	  }

      if(done)
      {
    	FormCommon.setButtonClick(true);	
      }
      welcome = null;
      loader = null;
      parentForm = null;
      System.gc();
}
	
	public HeadBar getHeadBar() {
			return headBar;
	}
	
	public void setHeadBar(HeadBar headBar) {
		this.headBar = headBar;
	}
	
	public ButtonAction getButtonAction() {
			return buttonAction;
	}
	
	public void setButtonAction(ButtonAction buttonAction) {
		this.buttonAction = buttonAction;
	}
	
	public Component getComponent(String divid) {
			return (Component)components.get(divid);
	}
	  
	/**
	 * Runs only while the HeadBar has focus. Right and left call homeCon.move(true/false), fire
	 * calls selPressed(2), and every other key goes to the base form.
	 */
	private void handleHeadBarKey(int keyCode, HomeCon homeCon) {
		
		if (VStatic.KEY_RIGHT == keyCode) {
			homeCon.move(true);
			
		} else if (VStatic.KEY_LEFT == keyCode) {
			homeCon.move(false);
		} else if (VStatic.KEY_UP == keyCode) {
			super.keyPressed(keyCode);
		}else if(VStatic.KEY_FIRE == keyCode){// keyCode ok键
			homeCon.selPressed(2);
		} else {
			super.keyPressed(keyCode);
		}
	}

	/** 
     * @param keyCode int
     * @see com.sun.lwuit.Form#keyPressed(int)
     */
    
    public void keyPressed(int keyCode) {
		if (null != homeCon && null != headBar) {
			if (this.getFocused() instanceof HeadBar) {
				// Fire is ignored on press and handled in keyReleased, so a selection happens once
				// per press-and-release.
				if (keyCode != VStatic.KEY_FIRE) {
					handleHeadBarKey(keyCode, homeCon);
				}
			}else {// focus index
				super.keyPressed(keyCode);
			}
		} else {
			super.keyPressed(keyCode);
		}
    }
    /**
     * @param keyCode int
     * @see com.sun.lwuit.Form#keyRepeated(int)
     */
    public void keyRepeated(int keyCode) {
      super.keyRepeated(keyCode);
    }

    public void keyReleased(int keyCode) {
    	if (null != homeCon && null != headBar && (this.getFocused() instanceof HeadBar)){
	      if (keyCode == VStatic.KEY_FIRE) {
	    	  handleHeadBarKey(keyCode, homeCon);
	      }
	      // Any key released while the HeadBar has focus calls setUnMoveCode on the HomeCon, after
	      // fire has been handled.
	      homeCon.setUnMoveCode();
    	}
      super.keyReleased(keyCode);
    }
	
	private void handlePressZone(int x, int y) {
		if(!FormCommon.isAllowPressed()) return;
		// Zones by x: 13–49 move2(false), 51–87 move(false), 149–185 move(true), 187–223
		// move2(true); these four need y in 211–247. Within the whole band, x 89–147 selects, x
		// 1–11 moves left and x above 224 moves right. For example, (30, 230) calls move2(false),
		// while x of exactly 50 or 88 matches no zone.
		if (null != homeCon && null != headBar && y < 265 && y > 190) {
			if (x > 12 && x < 50 && y > 210 && y < 248) {
				homeCon.move2(false);
			}else if (x > 50 && x < 88 && y > 210 && y < 248) {
				homeCon.move(false);
			} else if (x > 148 && x < 186 && y > 210 && y < 248) {
				homeCon.move(true);
			} else if (x > 186 && x < 224 && y > 210 && y < 248) {
				homeCon.move2(true);
			} else if (x > 88 && x < 148 ) {//headBar
				homeCon.selPressed(2);
			} else if (x > 0 && x < 12) {
				homeCon.move(false);
			} else if (x > 224) {
				homeCon.move(true);
			} 
		}
	}
	
	private void handleReleaseZone(int x, int y) {
		if (null != homeCon && null != headBar 
				&& y > 190 && y < 265 ) {
			// Releasing outside the centre column (x 1–87 or above 148) calls setUnMoveCode on the
			// HomeCon.
			if ((x > 0 && x < 88) || x > 148 ) {
				homeCon.setUnMoveCode();
			} 
		}
	}
	
	public void pointerPressed(int x, int y) {
		// Read before super.pointerPressed moves focus, so it records the component that was
		// focused before the touch.
		pressedDivid = this.getFocused().getDivid();
		super.pointerPressed(x,y);
		// A touch in the strip y 101–116 while the HeadBar lacks focus is turned into a press and
		// release of key code -5.
		if (y > 100 && y < 117 && null != this.headBar && !this.headBar.hasFocus()) {
			keyPressed(-5);
			keyReleased(-5);
		}
	}
	
	public void pointerReleased(int x,int y){
		if (!dragged) {
			handlePressZone(x, y);
			handleReleaseZone(x, y);
			String currentTouch = this.getFocused().getDivid();

			// 分类按钮只在按下与释放为同一按钮时响应
			if (currentTouch != null && currentTouch.startsWith("c")) {
				if (pressedDivid != null && pressedDivid.startsWith("c")) {
					if (pressedDivid.equals(currentTouch)) {
						super.pointerReleased(x, y);
						pressedDivid = null;
					} else {
						pressedDivid = currentTouch;
					}
				}
			} else {
				pressedDivid = null;
				super.pointerReleased(x, y);
			}

			final long FREEMEMORY = 512000;
			if(Runtime.getRuntime().freeMemory() < FREEMEMORY)
				System.gc();
		}
		this.dragged = false;
	}
	
	public void pointerDragged(int x,int y){
		if(!this.dragged) this.dragged = true;
		super.pointerDragged(x,y);
	}
	
	/**
	 * For each container, its icon URL is split at the first '?'. The part before it is the
	 * endpoint, and the part after it is posted as "h".
	 */
	private  void  loadContainerIcons(Vector containers){
		if(null == containers || containers.size() <= 0){
			FormCommon.get().setShopLoadImg(true);
			return;
		}
		Button bt = null;
		Image icon = null;
		String url = null;
		String[] urlSection = null;
		for(int i = 0 ; i < containers.size(); i++){
			Container tmp = (Container)containers.elementAt(i);
			url =  tmp.getIconUrl();
			if(null == url ) continue;
			
			urlSection = Tools.split(url, '?', 2);
			// URLs without a '?' yield fewer than two parts and are skipped, so those buttons keep
			// their current icons.
			if(null == urlSection || 2 != urlSection.length || null == urlSection[0]) 
				continue;

			HttpConn con = new HttpConn(urlSection[0],7000);
			if (null != urlSection[1]) {
				con.setPostValue("h", urlSection[1]);	
				con.setPostValue("v", VStatic.CLIENT_VERSION);
			}
			
			InputStream in = con.getBodyStream();
			url = null;
			urlSection = null; 
			// With no response stream, every button in the container shows the loading image
			// instead of the default.
			if(null == in ){
				icon = VStatic.LOADING_IMG;
				for(int j = 0 ;j <tmp.getComponentCount(); j++){
					bt = (Button)tmp.getComponentAt(j);
					bt.setIcon(icon);
				}
			} else {
				int dataLen = 0;
				int rs = 0;
				int j = 0;
				try{
					rs = in.read();
					// Reads the same layout as FormInShopList.loadIcons: a count byte that must
					// equal the container's child count, then two-byte lengths, then the icon
					// bytes in child order.
					if(rs == -1 || rs != tmp.getComponentCount()) throw new IOException("no bytes or length!=Component.size() ");
					byte[] lenTag = new byte[rs * 2];
					rs = 0;
					do {
						rs += in.read(lenTag, rs, lenTag.length - rs);
						if(rs == -1) throw new IOException("no bytes ");
					}while(rs < lenTag.length); // read all len
					
					int[] len = new int[rs / 2];
				
					for(int l = 0; l < tmp.getComponentCount(); l++){
						len[l] = ((lenTag[l * 2] & 0xFF) << 8) + (lenTag[l * 2 + 1] & 0xFF);
						dataLen = Math.max(len[l], dataLen);
					}
					
					lenTag = null;
					byte[] data = new byte[dataLen];
					
					int p = 0 , k = 0, iconIndex = 0;
					
					for(; k < tmp.getComponentCount() ; k++){
						bt = (Button)tmp.getComponentAt(k);
						if(null == bt)	continue;
						if(dataLen < 1){
							icon = VStatic.DEFAULT_IMG;
						} else {
							// iconIndex advances only for non-null buttons that read a length, so
							// a null child does not consume a length entry.
							p = len[iconIndex];
							if(p > 0){
								rs = 0;
								do{
									int r = in.read(data,rs,p - rs);// read one icon
									if(r == -1) throw new IOException("no bytes ");
									rs += r;
								}while(rs < p);
								try{
									icon = Image.createImage(data,0,p);
								}catch(Exception e ){
									icon = VStatic.DEFAULT_IMG;
								}
							}else
								icon = VStatic.DEFAULT_IMG;
							iconIndex++;
						}
						bt.setIcon(icon);
						// j marks the first child not yet given an icon, which is where the
						// IOException fallback starts.
						j = k + 1;
					}
					data = null;
					len = null;
				}catch (IOException e) {
					icon = VStatic.DEFAULT_IMG;
					// Items after the last one set fall back to the default image.
					for(int h = j; h < tmp.getComponentCount(); h++){
						bt = (Button)tmp.getComponentAt(h);
						bt.setIcon(icon);
					}
					
				}finally{
					try {
						if(null != in)
							in.close();
							in = null;
					} catch (IOException ioe) {
					}
					if(null != con)
						con.close();
						con = null;
				}
			}
			// The container is repainted once after all its buttons have icons, whether or not the
			// read succeeded.
			tmp.repaint();
		}

		// The flag is set once, after every container has been processed.
		FormCommon.get().setShopLoadImg(true);		
		final long FREEMEMORY = 1024000;
		if(Runtime.getRuntime().freeMemory() < FREEMEMORY)
			System.gc();
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	/**
	 * @return the homeCon
	 */
	static HomeCon getHomeCon(FormIndex index) {
		return index.homeCon;
	}


	/**
	 * @param homeCon the homeCon to set
	 */
	static HomeCon setHomeCon(FormIndex index, HomeCon homeCon) {
		index.homeCon = homeCon;
		return homeCon;
	}


	/**
	 * @param headBar the headBar to set
	 */
	static HeadBar setHeadBarOf(FormIndex index, HeadBar headBar) {
		index.headBar = headBar;
		return headBar;
	}


	/**
	 * @return the headBar
	 */
	static HeadBar getHeadBarOf(FormIndex index) {
		return index.headBar;
	}


	/**
	 * @return the components
	 */
	static Hashtable getComponentsOf(FormIndex index) {
		return index.components;
	}


	/**
	 * @param containers
	 */
	static void loadContainerIconsFor(FormIndex index, Vector containers) {
		index.loadContainerIcons(containers);
		
	}

	// The same as the statics above, as HomeLoadTask calls them.
	HomeCon getHomeCon() {
		return homeCon;
	}

	HomeCon setHomeCon(HomeCon homeCon) {
		return setHomeCon(this, homeCon);
	}

	HeadBar setHomeHeadBar(HeadBar headBar) {
		return setHeadBarOf(this, headBar);
	}

	HeadBar getHomeHeadBar() {
		return headBar;
	}

	Hashtable getComponentsOf() {
		return components;
	}

	void loadContainerIconsFor(Vector containers) {
		loadContainerIcons(containers);
	}
}
