/*
 * A Label that draws Modulzahl module rows of 8 bits each, splitting each bit cell into a left
 * half from RMKReal and a right half from RMKWDP, red when set. SetRMK stores messages for modules
 * inside the visible window. Dragging moves StartModul within 1..248-Modulzahl+1 and calls the
 * parent's newRMKRange. Repaints happen only while the parent's current tab is 2.
 */
import com.sun.lwuit.Font;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.Label;

import java.util.Vector;

public class RMKView extends Label {
	private int StartModul=1;
	public int getModulzahl() {
		return Modulzahl;
	}
	public int getStartModul() {
		return StartModul;
	}
	public void setStartModul(int startModul) {
		StartModul = startModul;
		if(parent.getCurrentTab()==2)
			repaint();
	}
	/**
	 * 8 rows in portrait and 4 in landscape; the 8-slot arrays cover both cases.
	 */
	private int Modulzahl=8;
	private int[] RMKReal=new int[]{0,0,0,0,0,0,0,0};
	private int[] RMKWDP=new int[]{0,0,0,0,0,0,0,0};
	private int[] pow2=new int[]{1,2,4,8,16,32,64,128};
	boolean RMKScroll=false;
	int RMKStartX=0;
	int RMKStartY=0;
	Font f=null;
	wdpremotestart parent=null;
	public RMKView(wdpremotestart parent){
		super();
		this.getUnselectedStyle().setBgTransparency(0);
		f=Font.createSystemFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		this.parent=parent;
	}
	public void setLandScape(boolean LandScape){
		if (LandScape==false)
			this.Modulzahl=8;
		else
			this.Modulzahl=4;			
	}
	public void pointerPressed(int x, int y){
		this.RMKScroll=true;
		this.RMKStartX=x;
		this.RMKStartY=y;
	}
	/**
	 * A horizontal drag of half the width pages by Modulzahl modules, and otherwise each eighth of
	 * the height steps one module. Dragging right or down lowers StartModul: on a 240-wide view,
	 * 130 px right gives 130/120=1, times 8, so StartModul drops by 8.
	 */
	public void pointerDragged(int x, int y){
		int i=0;
		int neu;
		if(this.RMKScroll){
			i=(x-this.RMKStartX)/(this.getWidth()/2);
			i=i*this.getModulzahl();
			if (i==0)
				i=(y-this.RMKStartY)/(this.getHeight()/8);
			if(i!=0){
				neu=this.getStartModul()-i;
				if(neu<1)
					neu=1;
				// With 8 rows the highest start is 241, so the last row shows module 248.
				if(neu>248-this.getModulzahl()+1)
					neu=248-this.getModulzahl()+1;
				if(neu!=this.getStartModul()){
					this.setStartModul(neu);
					parent.newRMKRange();
					// Resetting the start point measures further dragging from here, so one long
					// drag keeps stepping.
					RMKStartX=x;
					RMKStartY=y;
				}
			}
		}
	}
	public void pointerReleased(int x, int y){
		this.RMKScroll=false;
	}

	private String[] split(String original, String seperator) {
		Vector nodes;
		String parsed[];
		int index;
		
		nodes = new Vector();
		
		index = original.indexOf(seperator);
		while (index >= 0) {
			nodes.addElement(original.substring(0, index));
			original = original.substring(index + seperator.length());
			index = original.indexOf(seperator);
		}
		nodes.addElement(original);
		parsed = new String[nodes.size()];
		if (nodes.size() > 0) {
			for (int loop = 0; loop < nodes.size(); loop++) {
				parsed[loop] = (String) nodes.elementAt(loop);
			}
		}
		return parsed;
	}
	/**
	 * The message must have exactly 3 fields; the second and third are hex. With StartModul 5,
	 * "7;1F;00" sets slot 2 of RMKReal to 31.
	 */
	public void SetRMK(String message){
		String[] fields=null;
		fields = this.split(message, ";");
		if(fields.length==3 ){
			int s=Integer.parseInt(fields[0]);
			if(s>=StartModul && s<StartModul+Modulzahl){
				RMKReal[s-StartModul]=Integer.parseInt(fields[1],16);
				RMKWDP[s-StartModul]=Integer.parseInt(fields[2],16);
				if(parent.getCurrentTab()==2)
					repaint();
			}
		}
	}
	public void paint(Graphics g){
		int o,u;

		// h is the row height, w one ninth of the inner width so the 8 bits leave a half-column
		// margin o on each side, and u a quarter of the inner row height as vertical padding.
		int h=this.getHeight()/Modulzahl;
		int a=2;
		int w=(this.getWidth()-a-a)/9;
		o=w/2;
		u=(h-a-a)/4;

		g.setFont(f);
		for (int i=0;i<Modulzahl;i++){
			g.setColor(0xffffff);
			g.drawRoundRect(a, this.getY()+a+i*h, this.getWidth()-a-a, h-a-a, 7, 7);
			for (int j=0;j<8;j++){
				g.setColor(0x000000);
				g.drawRect(a+o+j*w, this.getY()+a+i*h+u, w, h-a-a-u-u);
				// pow2[j] masks bit j, so bit 0 is drawn leftmost.
				if ((RMKReal[i] & pow2[j])>0)
					g.setColor(0xff0000);
				else
					g.setColor(0xffffff);
				g.fillRect(a+o+j*w+1, this.getY()+a+i*h+u+1, w/2-1, h-a-a-u-1-u);
				if ((RMKWDP[i] & pow2[j])>0)
					g.setColor(0xff0000);
				else
					g.setColor(0xffffff);
				g.fillRect(a+o+j*w+w/2, this.getY()+a+i*h+u+1, w/2, h-a-a-u-1-u);
				g.setColor(0x000000);
				// Labels number bits consecutively across modules: StartModul 1, row 0, bit 0
				// gives 1, and row 1, bit 7 gives 16.
				String s=String.valueOf((StartModul-1)*8+i*8+j+1);
				int x=a+o+j*w+w/2-f.stringWidth(s)/2;
				g.drawString(s, x,this.getY()+a+i*h+u+h/2-a-u-f.getHeight()/2);
			}
		}
	}
}
