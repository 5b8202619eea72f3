/*
 * Runs startup version checking against a server response already parsed into a Hashtable. When
 * that response marks the version as forced, it downloads a category bundle and splits it into
 * record store entries. The table must be supplied through setTable before run, which first cuts
 * three shared images from one sheet and then calls checkV. Each failure path sets error, shows a
 * message and ends the MIDlet, and updateNine turns true only after all records and the end marker
 * are written. getRmsV and getItemEndId read back the stored version and last record id.
 */
package com.taobao.util;

import com.sun.lwuit.Image;
import com.taobao.buy.FormCommon;
import com.taobao.parse.Progress;
import com.taobao.parse.VStatic;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class CheckVersion extends Thread {
 private boolean updateNine=false;
 private String rmsVersion = null;
 Progress progress=null;
 boolean stop=false;
 boolean error=false;
 private Hashtable table = null;
 public CheckVersion(){
 }
 public CheckVersion(Progress progress){
  this.progress = progress;
 }
 public boolean checkV(Hashtable t){
  this.table = t;
  if(null!=progress){
   progress.setTitle("初始化本地数据");
  }
  
  VersionInfo version = parseVersion(progress);
  
  // parseVersion shows its own error, and sets error, when it gives null.
  if(null==version){
    if(!error){
     showParseError();
    }
    return false;
  }
  
  if(null!=progress){
   progress.setTitle("正在分析版本号");
  }
  
  if(version.isForce()){
   if(null==t){
     showUpdateError();
    return false;
   }
   updateCategories(t);
  }
  return true;
 }
 public String getHomeUrl(){
  rmsVersion=getRmsV();

  StringBuffer sb = new StringBuffer();
  // The signature is computed over the unsigned URL and appended last, so every other parameter
  // must be added before it.
  sb.append(VStatic.SERVER_URL).append("?m=get.index&v=").append(VStatic.CLIENT_VERSION).append("&v9=").append(rmsVersion).append("&vv=").append(VStatic.JAR_V);
  String s = HttpConn.getSignByUrl(sb.toString());
  sb.append("&s=").append(s);
  return sb.toString();
 }


 private VersionInfo parseVersion(Progress progress){
  VersionInfo version = null;

  Hashtable t = table;
  if(t==null){
   showNetworkError();
   return null;
  }
  if(null!=progress){
   progress.setTitle("正在获取版本号");
  }  
  String type = (String)t.get("type.t");
  String vo = (String)t.get("v.t");
  String link = (String)t.get("link.t");
  String name = (String)t.get("name.t");
  String v9 = (String)t.get("v9.t");
  // All five keys are required; v9 counts as true only when it equals the string true.
  if(null==type||null==link||null==vo||null==name||null==v9){
   showParseError();
   return null;
  }
  version = new VersionInfo(this, type, link, vo, name, "true".equals(v9));
  return version;
 }
 private void updateCategories(Hashtable t){
     if(null!=progress){
      progress.setTitle("正在更新类目");
     }
     String filePath = (String)t.get("img");
     if(null==filePath){
      showUpdateError();
      return;
     }
     HttpConn h = new HttpConn(filePath);
     if( !h.open()){
      showUpdateError();
      return;
     }
     byte[] b = h.getBytes();
     if(null==b||b.length==0){
      showUpdateError();
      return;
     }
     int type = b[0] & 0xff;
     int categoryCount = 0;
     int depictionCount=0;
     RmsConn rms = new RmsConn();
     int categoryId=3;
     int start = 0;
     int end = 0;
     int listCount= 0;
     // sum.t gives the number of entries; a missing, unparsable or zero value aborts before any
     // record is written.
     String count=(String)t.get("sum.t");
     if(null==count){
      showUpdateError();
      return;
     }
     try{
      listCount = Integer.parseInt(count);
     }catch(Exception e){
      listCount = 0;
     }
     if(0==listCount){
      showUpdateError();
      return;
     }
     // each entry is two 6-byte (start, end) index pairs followed by its object id record
     for(int i=0     ;i<listCount;i++){
      // Both 6-byte pairs of this entry must fit: with categoryCount 0 they occupy bytes 1 to 12,
      // so the array needs at least 13 bytes.
      if(12+categoryCount*6>=b.length){
       abortUpdate(rms);
       return;
      }
      // Offsets are 24-bit big-endian, so bytes 0x00, 0x01, 0x2C give 300.
      start =( (  ( b[1+categoryCount*6] & 0xff)  ) <<16) + ((  ( b[2+categoryCount*6] & 0xff)  ) <<8) + (  ( b[3+categoryCount*6] & 0xff)  );
      end =( (  ( b[4+categoryCount*6] & 0xff)  ) <<16) + ((  ( b[5+categoryCount*6] & 0xff)  ) <<8)  + (  ( b[6+categoryCount*6] & 0xff)  );
      String objectId=(String)t.get("d"+i+".o");
      if(null==objectId){
       showUpdateError();
       return;
      }
      if(!isValidRange(b,start,end)){
       abortUpdate(rms);
       return;
      }
      // Each entry fills three consecutive record ids starting at 3: two data slices and then the
      // object id, so two entries use ids 3 to 8.
      rms.setId(categoryId);
      rms.rmsWrite(b,start,end-start);
      categoryId++;
      categoryCount++;
      // categoryCount was just advanced, so this reads the entry's second pair, 6 bytes further
      // on.
      start = ( (  ( b[1+categoryCount*6] & 0xff)  ) <<16) + ((  ( b[2+categoryCount*6] & 0xff)  ) <<8)  + (  ( b[3+categoryCount*6] & 0xff)  );
      end = ((  ( b[4+categoryCount*6] & 0xff)  ) <<16)  + ((  ( b[5+categoryCount*6] & 0xff)  ) <<8)  + (  ( b[6+categoryCount*6] & 0xff)  );
      if(!isValidRange(b,start,end)){
       abortUpdate(rms);
       return;
      }
      rms.setId(categoryId);

      rms.rmsWrite(b,start,end-start);
      categoryId++;
      categoryCount++;

      rms.setId(categoryId);
      try{
       
       
       rms.rmsWrite(objectId.getBytes("utf-8"));
       categoryId++;
      }catch(         UnsupportedEncodingException e ){
       abortUpdate(rms);
       return;
      }
      catch(         Exception e ){
       abortUpdate(rms);
       return;
      }
     }
     
     String indexVersion = (String)t.get("icons.t");
      StringBuffer sb = new StringBuffer();
      // The marker holds the last id written, for example end:8 after two entries; getItemEndId
      // parses it back.
      sb.append("end:").append(String.valueOf(categoryId-1));

     rms.setId(2);
     try{
      rms.rmsWrite(sb.toString().getBytes("utf-8"));
      // The version is saved only after the end marker write returns without an exception.
      saveVersion(indexVersion);
     }catch(         UnsupportedEncodingException e ){
      abortUpdate(rms);
      return;
     }
     catch(         Exception e ){
      abortUpdate(rms);
      return;
     }
     updateNine=true;
     rms.close();
     rms=null;
     System.gc();
     

     

 }
 /**
  * Ensures a slice from start with length end - start stays inside b.
  */
 private static boolean isValidRange(byte[] b, int start, int end){
  return start>=0 && start<=end && end<=b.length;
 }
 private void saveVersion(String  indexVersion){
  // A null or empty version leaves the stored one untouched.
  if("".equals(indexVersion)||null==indexVersion){
   return;
  }

  RmsConn r = (RmsConn)ConnManager.getInstance().getConn("rms://1");
  StringBuffer sb = new StringBuffer();
  sb.append("version:").append(indexVersion);
  try{
   r.rmsWrite(sb.toString().getBytes("utf-8"));
  }catch(         UnsupportedEncodingException e ){
   abortUpdate(r);
   return;
  }
  catch(         Exception e ){
   abortUpdate(r);
   return;
  }
  finally{
   if(null!=r){
    r.close();
    r=null;
   }
  }
 }
 public String getRmsV(){
  String version = null;
  RmsConn r = (RmsConn)ConnManager.getInstance().getConn("rms://1");
  version = r.getBodyString();
  if(null!=r){
   r.close();
   r=null;
  }
  // The 8-character prefix version: is stripped; without a matching record the version defaults to
  // 1.0.
  if(null!=version&&version.startsWith("version:")){
   return version.substring(8);
  }else{
   return "1.0";
  }
 }
 public int getItemEndId(){
  RmsConn r = (RmsConn)ConnManager.getInstance().getConn("rms://2");
  String startText = r.getBodyString();

  if(null!=r){
   r.close();
   r=null;
  }
  // Returns 0 when the record is missing or lacks the end: prefix.
  if(null==startText||!startText.startsWith("end:")){
   return 0;
  }else{
   return Integer.parseInt(   startText.substring(4));
  }
 }

 public boolean isUpdateNine() {
  return updateNine;
 }
 
  /**
   * All three error helpers set error first, so checkV does not report the same failure twice, and
   * then end the MIDlet.
   */
  private void showUpdateError(){
  error = true;
     FormCommon.get().customShow("更新类目失败,请重启!", true);
     VStatic.MIDLET.notifyDestroyed();
 }
 private void showNetworkError(){
  error = true;
     FormCommon.get().customShow("打开网络失败,请检查上网设置!", true);
     VStatic.MIDLET.notifyDestroyed();
 }

 private void showParseError(){
  error = true;
     FormCommon.get().customShow("分析版本号失败,请重启!", true);
     VStatic.MIDLET.notifyDestroyed();
 }
 /**
  * Closes the record connection, if there is one, before reporting the failure.
  */
 private void abortUpdate(RmsConn r){
  if(null!=r){
   r.close();
  }
  showUpdateError();
 }
 public void run() {
      try{
       // The three 40x40 tiles at x 0, 40 and 80 become the loading, default and shop images.
       Image parent = Image.createImage("/i/25.png");
       VStatic.DEFAULT_IMG = parent.subImage(40, 0, 40, 40, 0);
       VStatic.LOADING_IMG = parent.subImage(0, 0, 40, 40, 0);
       VStatic.SHOP_IMG = parent.subImage(80, 0, 40, 40, 0);
       parent = null;
    checkV(table);
      }catch(  Exception e ){
        
      }catch(  OutOfMemoryError e ){
       // Exceptions are swallowed and an out-of-memory error only triggers garbage collection, so
       // run ends without reporting either.
       System.gc();
      }

 }
 public boolean isError() {
  return error;
 }
 public void setError(boolean error) {
  this.error = error;
 }
 public boolean isStop() {
  return stop;
 }
 public void setStop(boolean stop) {
  this.stop = stop;
 }
 public Hashtable getTable() {
  return table;
 }
 public void setTable(Hashtable table) {
  this.table = table;
 }
}
