/*
 * Holds application-wide constants and mutable static state: menu commands, key codes, server
 * addresses, cached images, screen metrics and search fields. The private constructor means no
 * instance is ever made.
 */
package com.taobao.parse;

import com.sun.lwuit.Command;
import com.sun.lwuit.Image;
import com.taobao.buy.BuyClient;
import com.taobao.util.JMESystemParams;

public class VStatic {
 private VStatic() {
 }
 
 /**
  * The second Command argument is the command id: 2 for these menu entries, 1 for the back and
  * confirm entries below.
  */
 public static final Command COMM_SEARCH = new Command("高级搜索" , 2);
 public static final Command COMM_HOME = new Command("主界面" , 2);
 public static final Command COMM_EXIT2 = new Command("退出 " , 2);
 public static final Command COMM_EXIT = new Command("退出" , 2);
 public static final Command COMM_HELP = new Command("帮助" , 2);
 public static final Command COMM_UPGRADE = new Command("升级" , 2);
 public static final Command COMM_BACK = new Command("返回" , 1);
 public static final Command COMM_OK = new Command("确定" , 1);
 public static final Command COMM_NO = new Command("否" , 1);
 public static final Command COMM_YES = new Command("是" , 1);
 
 // soft
 public static final int KEY_CLEAR = -8;
 /**
  * Matched by Progress.keyReleased to trigger its stop or exit action.
  */
 public static final int KEY_SOFTRIGHT = -7;
 // game entry layer up, down, left, right layer
 public static final int KEY_FIRE = -5;
 public static final int KEY_LEFT = -3;
 public static final int KEY_RIGHT = -4;
 public static final int KEY_UP = -1;
 public static final int KEY_DOWN = -2;

 /**
  * Must be assigned before Progress or CheckVersion handles a stop or an error, since both call
  * notifyDestroyed on it.
  */
 public static BuyClient MIDLET;

 public static final String RMS_NAME = "taobaoBuy";

 public static String SID = null;
 
 public static final String TTID = "http://m.shop.example/?sprefer=10120a&ttid=10120a";
 
 /*
  * server
  */
  
  public static final String SERVER = "http://c.m.shop.example/shopbuyserver2";
  public static final String SERVER_URL = SERVER + "/xml/rest.jsp";
  public static String CLIENT_VERSION = "3.3";
  public static String JAR_V="2.0";
  public static boolean UPGRADE =false;
  public static String UPGRADE_URL = "http://waptest.shop.example/shop_java_2.0.1_SE240320.jar" ;
  /**
   * Built once at class load from the values CLIENT_VERSION and JAR_V hold at that moment; later
   * assignments to those fields do not change it.
   */
  public static String COMMAND_HELP_URL = "http://c.m.shop.example/shopbuyserver2/xml/rest.jsp?m=get.help&v="+CLIENT_VERSION+"&vv="+JAR_V+"&s=6AECFEFF";
  public static String LISTCOUNT="6";//each category list list page entry item count
   public static String HOME_URL = null;

   public static final String CHECK_FIELD_VERSION_URL = SERVER + "/xml/rest.jspcheckVersion.jsp";



  /**
   * Filled by CheckVersion.run from one image sheet; null until then.
   */
  public static Image DEFAULT_IMG = null;
  public static Image LOADING_IMG = null;
  public static Image SHOP_IMG = null;

  public static int SCREEN_WIDTH=240;
  public static int SCREEN_HEIGHT= 320;
  /**
   * Computed once from the initial height, 320 - 51 = 269; later changes to SCREEN_HEIGHT leave it
   * unchanged.
   */
  public static int CLASS_HEIGHT=  SCREEN_HEIGHT-51;
  public static String keyword = "";
        public static String searchArea = "";
        public static String priceBegin = "";
        public static String priceEnd = "";
  public static boolean isInternal = true;

        public static int ClientVerRmsId=126;
        public static int imeiRmsId=127;
static   public     String getImeiFromRms(){
  return JMESystemParams.getImeiFromRms();
 }
}
