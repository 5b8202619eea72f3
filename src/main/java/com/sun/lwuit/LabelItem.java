/*
 * Draws a focusable list item: an optional icon in a one-pixel box, then text wrapped to at most
 * textLine lines, then price, address and a row of small icons on the row below the text. paint
 * lays these out left to right while moving x and y, and findBreakIndex picks where each text line
 * ends. The icons named in other are loaded on the first paint and cached for later paints. A fire
 * key or pointer press only repaints, and the matching release repaints and sends an ActionEvent
 * to the listeners.
 */
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.util.EventDispatcher;
import com.taobao.util.Tools;

/**
 * 商品元素
 * 
 *
 */
public class LabelItem extends Component{
	private Image icon=null;
	private String iconUrl=null;
	private String text=null;
	/**
	 * Maximum number of wrapped text lines; the last shown line ends in "..." when text is left
	 * over.
	 */
	private int textLine=2;
	private String price=null;
	private String addr=null;
    /**
     * Semicolon-separated names, each loaded as the image "/i/<name>.png".
     */
    private String other=null;
    /**
     * Filled on the first paint that finds a non-blank other, and never rebuilt after that, so a
     * later setOther does not change the icons drawn. A slot stays null when its image failed to
     * load.
     */
    private Image[] icons=null;
    private EventDispatcher actionDispatcher = new EventDispatcher();
    
	public LabelItem(String text){
		setUIID("LabelItem");
		this.text=text;
		this.setFocusable(true);
	}
	
	public LabelItem(){
		this("");
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public Image getIcon() {
		return icon;
	}

	public void setIcon(Image icon) {
		this.icon = icon;
	}

	/**
	 * Reads and writes the same iconUrl field as getIconUrl and setIconUrl.
	 */
	public String getIconurl() {
		return iconUrl;
	}

	public void setIconurl(String iconurl) {
		this.iconUrl = iconurl;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getTextLine() {
		return textLine;
	}

	public void setTextLine(int textLine) {
		this.textLine = textLine;
	}

	/**
	 * The size is fixed whatever the content, and paint uses this width to wrap the text.
	 */
	protected Dimension calcPreferredSize() {
		return new Dimension(228,61);
	}
	
	public void paint(Graphics g){
		Style s = getStyle();
		g.setFont(s.getFont());
        int x=getX()+s.getPadding(Component.LEFT),y=getY()+s.getPadding(Component.TOP);
        int x1=0;
        if(icon!=null){
        	g.setColor(0x00);
        	g.drawRect(x,y,icon.getWidth()+1, icon.getHeight()+1);
			// The image sits inside the border one pixel in from the top-left, so the text column
			// also starts one pixel lower.
			g.drawImage(icon, ++x, ++y);
			x1=icon.getWidth()+2;
			x=x+x1+s.getPadding(Component.LEFT);
		}
        if(text!=null){
        	g.setColor(s.getFgColor());
        	// Left padding is taken twice, once before the icon and once after it. Example: width
        	// 228, paddings of 2 and a 50-pixel icon give 228-2*2-52-2 = 170.
        	int maxw=getPreferredW()-(s.getPadding(Component.LEFT)*2)-x1-s.getPadding(Component.RIGHT);
        	int startIndex=0,endIndex=0;
        	
        	for(int i=1;i<=textLine;i++){
        		endIndex=findBreakIndex(s.getFont(), text, startIndex, maxw);
        		String line=text.substring(startIndex, endIndex);
        		// On the last allowed line, characters are dropped until the line plus three dots
        		// fits. Example: a 170-pixel line, dots 4 wide each, drops characters until the
        		// text is at most 158 pixels.
        		if(i==textLine&& endIndex<text.length()){//最后一行以...结尾
        			int more="...".length()*s.getFont().charWidth('.');
        			int totalw=s.getFont().substringWidth(text, startIndex, endIndex-startIndex)+more;
        			while(totalw>maxw){
        				--endIndex;
        				totalw=totalw-s.getFont().charWidth(text.charAt(endIndex));
        			}
        			line=text.substring(startIndex, endIndex)+"...";
        		}
        		g.drawString(line,x,y);
        		y=y+s.getFont().getHeight()+2;
        		startIndex=endIndex;
        		if(startIndex>=text.length())
        			break;
        	}
        }
        // Price and address follow on the row after the last text line, and each moves x right by
        // its width plus padding.
        if(price!=null){
        	g.setColor(0xff5400);
        	g.drawString(price,x,y);
        	x=x+s.getFont().stringWidth(price)+s.getPadding(Component.LEFT);
        }
        if(addr!=null){
        	g.setColor(s.getFgColor());
        	g.drawString(addr,x,y);
        	x=x+s.getFont().stringWidth(addr)+s.getPadding(Component.LEFT);
        }
        // On the first paint, each icon is drawn as it loads, with no check against the right
        // edge. A failed load is caught, so x does not move for it.
        if(icons==null&&getOther()!=null&&!"".equals(getOther().trim())){
        	String[] names=Tools.split(getOther(), ';');
        	icons=new Image[names.length];
        	for(int i=0;i<names.length;i++){
        		StringBuffer path=new StringBuffer("/i/");
    			Image icon=null;
        		try {
        			path.append(names[i]).append(".png");
    				icon = Image.createImage(path.toString());
    				icons[i]=icon;
    				g.drawImage(icon,x,y);
    				x=x+icon.getWidth()+1;
    			} catch (Exception e) {
    				//do nothing
    			}
    		}
        }else if(icons!=null){
        	int i=0;
        	// Later paints draw the cached icons, skip the slots left null, and stop at the first
        	// one that would reach the right edge.
        	while(i<icons.length&&(icons[i]==null||x+icons[i].getWidth()<getX()+getWidth())){
        		if(icons[i]!=null){
        		g.drawImage(icons[i],x,y);
        		x=x+icons[i].getWidth()+1;
        		}
        		i++;
        	}
        }
	}
	
	/**
	 * Returns the exclusive end of the line that starts at startIndex. Example with 6-pixel
	 * characters and maxwidth 20: the fourth character brings the width to 24, which is over 20,
	 * so the end is startIndex+3, or 18 pixels.
	 */
	private int findBreakIndex(Font f,String text,int startIndex,int maxwidth){
		if(f.substringWidth(text, startIndex, text.length()-startIndex)<=maxwidth){
			return text.length();
		}
		char[] chars=text.toCharArray();
		int endIndex = startIndex+1;
		int lineWidth=0;
		for(int i = startIndex; i < chars.length; i++) {
			int charW=f.charWidth(chars[i]);
			lineWidth+=charW;//不同字体 不同字符
			if(lineWidth >= maxwidth){
				break;
			}
			endIndex++;
		}
		if(lineWidth>maxwidth){
			endIndex = endIndex-1;
		}
		// When the break falls on a character between 'A' and 'z', it is moved back to the start
		// of that run of characters so the word moves to the next line whole.
		if(chars[endIndex]>='A'&&chars[endIndex]<='z'){
			// move the break back to the start of the current word
			int breakIndex=endIndex;
			endIndex--;
			while(endIndex>=startIndex&&chars[endIndex]>='A'&&chars[endIndex]<='z'){
				endIndex--;
			}
			endIndex++;
			// a word longer than the line is broken where it reaches the edge
			if(endIndex<=startIndex){
				endIndex=breakIndex;
			}
		}
		return endIndex;
	}
	
	/**
     * Adds an action listener to the component
     * 
     * @param l the action listener
     */
    public void addActionListener(ActionListener l) {
        actionDispatcher.addListener(l);
    }

    /**
     * Removes an action listener from the component
     * 
     * @param l the action listener
     */
    public void removeActionListener(ActionListener l) {
        actionDispatcher.removeListener(l);
    }
    
    /**
     * The Component handling runs first, and then the listeners added here get an event whose
     * source is this item.
     */
    void fireActionEvent() {
        super.fireActionEvent();
        actionDispatcher.fireActionEvent(new ActionEvent(this));
    }
    
    void repaintIfEnabled(){
    	if(isEnabled()){
    		repaint();
    	}
    }
    
    void repaintAndFire(){
    	if(isEnabled()){
    		repaint();
        	fireActionEvent();
    	}
    }

	/**
	 * A press only repaints; the action fires on release.
	 */
	public void keyPressed(int keyCode) {
        int action = Display.getInstance().getGameAction(keyCode);
        if(action == Display.GAME_FIRE){
        	repaintIfEnabled();
        }
    }
    
    public void keyReleased(int keyCode) {
    	int action = Display.getInstance().getGameAction(keyCode);
        if(action == Display.GAME_FIRE){
        	repaintAndFire();
        }
    }
    
    public void pointerPressed(int x, int y) {
        repaintIfEnabled();
    }
    
    /**
     * Fires on every release, wherever the pointer is, if the item is enabled.
     */
    public void pointerReleased(int x, int y) {
        repaintAndFire();
    }
}
