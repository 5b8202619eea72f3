/*
 * Draws a progress strip along the bottom of the screen as an LWUIT Form, held as one shared
 * instance that getProgress resets before returning it. setPercent, addPercent and setTitle each
 * store a value and repaint, and paint then draws the bar, the caption with cycling dots and, when
 * stoppable, the stop label. The right soft key, or a tap right of the bar inside the strip, ends
 * the MIDlet when the label is the exit text. Otherwise it sets stopped, and percent updates are
 * ignored after that.
 */
package com.taobao.parse;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.sun.lwuit.Graphics;
import com.sun.lwuit.plaf.Style;
import com.taobao.buy.FormImpl;
import com.taobao.util.Tools;

 public class Progress extends Form {
  /**
   * setPercent never stores 100 or more; it disposes the form instead.
   */
  private byte percent;
  private int barWidth;
  private int barHeight;
  private int defaultWidth;
  private int panelHeight;
  private int panelWidth;
  private String title;
  private boolean stoppable=true;
  private String stopText;
  private String errorText=null;
  public String getErrorText() {
   return errorText;
  }
  private boolean stopped=false;
  private Style bgStyle = new Style();
  private Style barStyle ;
  FormImpl thread;
  /**
   * Shared by every caller; getProgress(FormImpl) assigns thread only after reset, because reset
   * clears it.
   */
  private static Progress instance = new Progress();
  public void setErrorText(String errorText) {
   this.errorText = errorText;
  }
  public static Progress getProgress(){
   instance.reset();
   return instance;
  }
  public static Progress getProgress(FormImpl thread){
   instance.reset();
   instance.thread=thread;
   return instance;
  }
  public Progress() {

   bgStyle.setBgColor(0x626262);
   bgStyle.setFgColor(0xFFFFFF);

   barStyle = new Style();
   barStyle.setBgColor(0xC7E1E3);

   barHeight = 22;
   defaultWidth = 240;
   panelHeight = 200;
   panelWidth = defaultWidth;

   getStyle().setBgTransparency(0);
   getStyle().setBgColor(0xFFFFFF);

   stopText = "取消";

  }
  public String getUIID() {
   return "Progress";
  }
  public byte getPercent() {
   return percent;
  }
  public void setPercent(byte var) {
   if(stopped)return;
   if (var >= 100) {
    super.dispose();

   } else {
    percent = var;
    repaint();
   }
  }
  public void addPercent(byte var) {
   if(stopped)return;

   percent += var;
   repaint();
  }
  public String getStopText() {
   return stopText;
  }
  public void setStopText(String stopText) {
   this.stopText = stopText;
  }
  public void paint(Graphics g) {
   int screenWIDTH = Display.getInstance().getDisplayWidth();
   int screenHEIGHT = Display.getInstance().getDisplayHeight();
   if(stoppable==false){
    panelWidth=screenWIDTH;
   }else{
    panelWidth=195;
   }



   g.setColor(bgStyle.getBgColor());
   g.setFont(barStyle.getFont());


   //填充栏最下边
   g.fillRect(0, screenHEIGHT - barHeight, screenWIDTH, barHeight);

   g.setColor(0xFFFFFF);
   //白色条
   g.fillRect(0, screenHEIGHT - barHeight, this.panelWidth, panelHeight);
   g.setColor(barStyle.getBgColor());

   //百分比条
   barWidth = this.panelWidth * (percent %20) /20 ;
   g.fillRect(0, screenHEIGHT - barHeight , barWidth, panelHeight);

   //动态提示
   if(title!=null){
    g.setColor(0);

     // animated trailing dots, 0 to 3 of them
     int index = (percent  >> 1) &3 ;
     // Percent 6 gives (6 >> 1) & 3 = 3 dots, while percent 8 gives 0, so the dots restart every 8
     // percent.
     String text = title;
     if(index>0){
      text = title + "....".substring(0,index);
     }
     g.drawString(text, 40, screenHEIGHT-barHeight+5);

    }
    //停止按钮

    g.setColor(0xFFFFFF);

    if(stoppable){
     g.drawString(stopText, panelWidth +7, screenHEIGHT - barHeight +5);
    }
   }
   public void reset(){
    reset("取消");
   }


   public void reset(String backText){
    percent=0;
    stopped=false;
    stoppable=true;
    title=null;
    thread = null;
    setStopText(backText);
    setStoppable(true);
    repaint();
   }
   public boolean isStoppable() {
    return stoppable;
   }
   public void setStoppable(boolean stoppable) {
    this.stoppable = stoppable;
   }
   public boolean isStopped(){
    return stopped;
   }
   public void setStopped(boolean stopped){
    this.stopped = stopped;
   }
   public void setTitle(String title) {
    this.title = title;
    repaint();
   }
   public void setThread(FormImpl thread){
    this.thread = thread;
    repaint();
   }
   public void exit(){
   }
   public void show(){
    super.show();
   }
   public void keyPressed(int keyCode) {
   }
   public void pointerReleased(int x, int y){
    if(stoppable){
     // Only taps right of the bar within the bottom strip count, which is where the stop label is
     // drawn; they go through keyReleased so both inputs share one path.
     if(x> panelWidth && y>Display.getInstance().getDisplayHeight() - barHeight){
      keyReleased(VStatic.KEY_SOFTRIGHT);
     }
    }
   }
   public void pointerDragged(int x, int y){
    super.pointerDragged(x,y);
   }
   public void pointerPressed(int x, int y){
    super.pointerPressed(x,y);
   }
   public void keyReleased(int keyCode) {
    if(stoppable&& keyCode == VStatic.KEY_SOFTRIGHT){
  
     // Only the exit label quits, after a one-second pause; any other label just sets stopped,
     // which isStopped exposes.
     if(stopText!=null&&stopText.equals("退出")){
      Tools.sleep(1000);
      VStatic.MIDLET.notifyDestroyed();
     }
     else{
      stopped = true;
     }
    }
   }
   public void keyRepeated(int keyCode) {
   }
  }
