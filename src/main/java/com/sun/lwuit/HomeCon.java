package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.taobao.parse.VStatic;

import java.util.Vector;

/**
 * 中心带首页container，继承于container<br/>
 * 初始化时参看HomeCon构造函数，需要设置部件id，查看切换式会根据id-1来选定切换container<br/>
 * 在show前defShow()，显示首页<br/>
 *
 */
public class HomeCon extends Container{
	private Vector cons=null;
	private HeadBar headBar=null;
	private Container contentCon=null;
	/**
	 * Without a head bar, setHeadBar must run before paint, defShow or move, since all of them use
	 * headBar.
	 */
	public HomeCon() {
		this(null);
	}
	public HomeCon(HeadBar headBar) {
		cons=new Vector(10);
		contentCon=new Container();
		// The content area is CLASS_HEIGHT minus 85 px high, leaving room for the head bar.
		contentCon.setPreferredSize(new Dimension(VStatic.SCREEN_WIDTH,VStatic.CLASS_HEIGHT-85));
		Style s=new Style();
		s.setBgTransparency(0);
		s.setPadding(0, 0, 0, 0);
		s.setMargin(0, 0, 0, 0);
		addComponent(contentCon);
		if(null!=headBar){
			this.headBar=headBar;
			addComponent(headBar);
		}
			
	}
	/**
	 * The content is drawn first and the head bar after it, on top. The translation is undone
	 * afterwards.
	 */
	public void paint(Graphics g) {
		g.translate(this.getX(), this.getY());
		contentCon.paintInternal(g, false);
		headBar.paintInternal(g, false);
		g.translate(-this.getX(), -this.getY());
	}
	
	public void setHeadBar(HeadBar headBar){
		this.headBar=headBar;
		addComponent(headBar);
	}
	/**
	 * add所有子界面在这儿，在show前进行add，以加快show的速度
	 * @param con
	 */
	public void addCon(Container con){
		cons.addElement(con);
	}
	public void defShow(){
		// getSelectNum is 1-based, so cons must hold the containers in bar order. A selection of 1
		// shows the first container added.
		contentCon.addComponent((Container)cons.elementAt(headBar.getSelectNum()-1));
	}
	public void defImgShow(){
		HomeTopCon homeTopCon=
			(HomeTopCon)((Container)cons.elementAt(headBar.getSelectNum()-1)).getComponentAt(0);
				homeTopCon.setTopImg();
	}
	/**
	 * true向右索引，false向左索引
	 * @param right
	 */
	public void move(boolean right){
		headBar.move(right);
		// The bar moves first, so the new selection decides which container replaces the current
		// one.
		contentCon.replace(contentCon.getComponentAt(0),(Container)cons.elementAt(headBar.getSelectNum()-1),null);
		
		this.repaint();
	}
	/**
	 * true向右索引，false向左索引
	 * @param right
	 */
	public void move2(boolean right){
		headBar.move2(right);
		contentCon.replace(contentCon.getComponentAt(0),(Container)cons.elementAt(headBar.getSelectNum()-1),null);
		this.repaint();
	}
	public void selPressed(int keyCode){
		headBar.selPressed(keyCode);
	}
	public void setUnMoveCode(){
		headBar.setUnMoveCode();
		contentCon.repaint();
	}
	/**
	 * @return the cons
	 */
	public Vector getConsV() {
		return cons;
	}
	/**
	 * @param cons the cons to set
	 */
	public void setConsV(Vector cons) {
		this.cons = cons;
	}
	
}
