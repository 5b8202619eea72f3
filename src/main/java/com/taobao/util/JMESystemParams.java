/*
 * Builds the device-identification query strings sent by a startup ping, and keeps the reported
 * device id in record storage. getIMEI and getIMSI search vendor-specific system properties. When
 * none is set, they fall back to createReplaceIMEI_IMSI, which joins six characters of the
 * platform name with the time-based code from createRandomCode. bPCount ties these together: it
 * reads the stored id, sends createPhoneParam through HttpConn, and on a first run also calls
 * writeIMEIToRMS. TTID is shared mutable state that both query builders read when they are called.
 */
package com.taobao.util;

import com.taobao.parse.VStatic;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class JMESystemParams {
	/**
	 * Only setTTID changes this, and the builders read it when called, so setTTID must run before
	 * them for a new value to be sent.
	 */
	public static String TTID = "10120a@shop_java_2.0.1_SE240320" ;

	public static final String version = "shop_java_2.0.1_SE240320" ;
	public static final String clientV = "2.0.1";
	public static final String clt_pmodel = "clt_pmodel=" ;
	public static final String clt_act = "clt_act=" ;
	public static final String clt_ver = "clt_ver=" ;
	
	/**
	 * Searched in order by getIMSI, and the first key with a non-empty property wins, so earlier
	 * entries take priority.
	 */
	static String[] IMSI_KEYS = { 
			"IMSI", 
			"com.sonyericsson.imsi", 
			"phone.imsi", 
			"com.nokia.IMSI", 
			"com.nokia.mid.imsi", 
			"com.siemens.imsi", 
			"com.motorola.IMSI", 
			"com.samsung.imsi", 
			"system.imsi", 
			"com.lg.imsi" };
	static String[] IMEI_KEYS = { 
			"IMEI", 
			"com.sonyericsson.imei",
			"phone.imei", 
			"com.nokia.IMEI", 
			"com.nokia.mid.imei", 
			"com.siemens.imei", 
			"com.motorola.IMEI", 
			"com.samsung.imei",
			"system.imei",
			"com.lg.imei" };
	/**
	 * Read once when the class loads; getPlatform and createReplaceIMEI_IMSI share this cached
	 * value.
	 */
	static String platform = System.getProperty("microedition.platform");
	
	public static void setTTID( String ttid ) {
		TTID = ttid;
	}
	
	public static String createPhoneParam( ) {
		StringBuffer buf = new StringBuffer(64);
		buf.append("ttid=");
		buf.append(TTID);
		buf.append("&");
		buf.append("imei=");
		buf.append(getIMEI());
		buf.append("&");
		buf.append("imsi=");
		buf.append(getIMSI());
		buf.append("&");
		buf.append(clt_pmodel);
		buf.append(getPlatform());
		buf.append("&");
		buf.append(clt_act);
		buf.append("startup");
		return buf.toString();
	}
	
	
	public static String createTTID_VERSION() {
		StringBuffer buf = new StringBuffer(64);
		buf.append("ttid=");
		buf.append(TTID);
		buf.append("&");
		buf.append(clt_ver);
		buf.append(version);
		buf.append("&");
		buf.append(clt_act);
		buf.append("startup");
		return buf.toString();
	}
	
	public static String getIMSI() {
		String rtnStr = "";
		// Each lookup overwrites rtnStr, so after a full miss it holds the last key's result,
		// possibly null, which the check below replaces.
		for ( int idx=0, nLen=IMSI_KEYS.length; idx<nLen; ) {
			rtnStr = System.getProperty(IMSI_KEYS[idx]);
			if ( null != rtnStr && !"".equals(rtnStr) ) {
				break;
			}
			++idx;
		}
		if( null == rtnStr || "".equals(rtnStr) ) {
			rtnStr = createReplaceIMEI_IMSI();
		}
		return rtnStr; 
	}

	public static String getIMEI() {
		String rtnStr = "";
		for ( int idx=0, nLen=IMEI_KEYS.length; idx<nLen; ) {
			rtnStr = System.getProperty(IMEI_KEYS[idx]);
			if ( null != rtnStr && !"".equals(rtnStr) ) {
				// A value of only spaces trims to empty and falls through to the generated id;
				// inner spaces become '-', so "35 12" gives "35-12".
				rtnStr = rtnStr.trim();
				rtnStr = rtnStr.replace( ' ', '-' );
				break;
			}
			++idx;
		}
		if( null == rtnStr || "".equals(rtnStr) ) {
			rtnStr = createReplaceIMEI_IMSI();
		}
		return rtnStr; 
	}
	
	public static String getPlatform() {
		String rtnStr = platform;
		// A missing platform yields "" rather than null, so callers can append it directly.
		if ( null == rtnStr || "".equals(rtnStr) ) {
			rtnStr = "";
		} else {
			if ( rtnStr.length() > 64 ) {
				rtnStr = rtnStr.substring(0, 64);
			}
		}
		return rtnStr;
	}
	
	/**
	 * The result is always 15 characters: six from the platform, then four hex digits and five
	 * time digits from createRandomCode. "N95" is left-padded to "000N95", a longer name keeps its
	 * first six characters, and a missing one gives "000000". writeIMEIToRMS tests stored values
	 * against this same length.
	 */
	public static String createReplaceIMEI_IMSI() {
		String imeiStr = platform;
		if( null != imeiStr && !"".equals(imeiStr) ) {
			if ( imeiStr.length() < 6 ) {
				int nLen = imeiStr.length();
				String preStr = "";
				for ( int idx=0; idx < 6-nLen; ++idx ) {
					preStr = new StringBuffer().append(preStr).append("0").toString();
				}
				imeiStr = new StringBuffer().append(preStr).append(imeiStr).toString();
			} else {
				imeiStr = imeiStr.substring(0, 6);
			}
		} else {
			imeiStr = "000000";
		}
		imeiStr = new StringBuffer().append(imeiStr).append( JMESystemParams.createRandomCode() ).toString();
		return imeiStr;
	}
	
	/**
	 * The seed is the digits of year, two-digit month, day and second, plus a three-digit
	 * millisecond: 13 digits, which fit in a long. The result is four hex digits from that
	 * generator followed by the second and millisecond digits, so second 7 and millisecond 9 end
	 * it with "07009". Calls within one millisecond get the same code.
	 */
	public static String createRandomCode() {
		Date now = new Date();
		Calendar calender = Calendar.getInstance();
		calender.setTime(now);
		int year = calender.get( Calendar.YEAR );
		// Calendar months count from zero.
		int month = calender.get( Calendar.MONTH ) + 1;
		int date = calender.get( Calendar.DATE );
		int second = calender.get( Calendar.SECOND );
		int ms = calender.get( Calendar.MILLISECOND );
		String m = String.valueOf(month);
		String d = String.valueOf(date);
		String s = String.valueOf(second);
		String l = String.valueOf(ms);
		if ( m.length() < 2 ) {
			m = new StringBuffer().append("0").append(m).toString();
		}
		if ( d.length() < 2 ) {
			d = new StringBuffer().append("0").append(d).toString();
		}
		if ( s.length() < 2 ) {
			s = new StringBuffer().append("0").append(s).toString();
		}
		if ( l.length() < 3 ) {
			if ( l.length() < 2 ) {
				l = new StringBuffer().append("00").append(l).toString();
			} else {
				l = new StringBuffer().append("0").append(l).toString();
			}
		}
		StringBuffer timeCode = new StringBuffer();
		StringBuffer timeCode_2 = new StringBuffer();
		timeCode_2.append(s).append(l);
		timeCode.append(year).append(m).append(d).append(timeCode_2);
		long seed = Long.parseLong(timeCode.toString());
		Random ran1 = new Random(seed);
		String secondCode = Integer.toHexString(ran1.nextInt());
		int len = secondCode.length();
		// draw again until the hex code has at least 4 digits
		while ( len < 4 ) {
			secondCode = Integer.toHexString(ran1.nextInt());
			len = secondCode.length();
		}
		// A negative draw gives eight hex digits, so keeping the last four fixes the width.
		secondCode = secondCode.substring(len-4 , len);
		return  new StringBuffer().append(secondCode).append(timeCode_2.toString()).toString();
	}
	
	/**
	 * Writes the current getIMEI value only when nothing is stored or the stored value trims to
	 * fewer than 15 characters. The returned IMEI is the same whether or not the write succeeds.
	 */
	public static String writeIMEIToRMS() throws UnsupportedEncodingException  {
		RmsConn imeiRmsConn = new RmsConn();
		imeiRmsConn.setId(VStatic.imeiRmsId);
		String imei = null;
		String imei2 = imeiRmsConn.getBodyString();
		imei = getIMEI();
		if( null != imei2 ) {
			if ( imei2.trim().length() < 15 ) {
				if( !imeiRmsConn.rmsWrite( imei.getBytes("utf-8") ) ) {
					return imei;
				}
			}
			imeiRmsConn.close();
		} else {
			if( !imeiRmsConn.rmsWrite( imei.getBytes("utf-8") ) ) {
				return imei;
			}
		}
		return imei;	
	}

	public static String getImeiFromRms() {
		RmsConn imeiRmsConn = new RmsConn();
		imeiRmsConn.setId(VStatic.imeiRmsId);
		String imei = null;
		imei = imeiRmsConn.getBodyString();
		imeiRmsConn.close();
		return imei;
	}
	
	public static void bPCount() {
		try {
			String rmsStatics = JMESystemParams.getImeiFromRms();
			String result = "";
			// A blank stored id marks a first run. "1" is appended after the final "startup", and
			// the id is then stored, so later runs take the other branch.
			if ( null == rmsStatics || "".equals(rmsStatics.trim()) ) {
				String bp_param = new StringBuffer().append("http://m.shop.example/syscheck.htm?")
				.append(createPhoneParam()).toString();
				HttpConn initConn = new HttpConn(new StringBuffer().append(bp_param).append("1").toString());
				initConn.open();
				result = initConn.getBodyString();
				initConn.close();
				initConn = null;
				JMESystemParams.writeIMEIToRMS();
			} else {
				String bp_param = new StringBuffer().append("http://m.shop.example/syscheck.htm?")
					.append(createPhoneParam()).toString();
				HttpConn initConn = new HttpConn(bp_param);
				initConn.open();
				result = initConn.getBodyString();
				initConn.close();
				initConn = null;
			}
			// The reply body is read but never used.
			result = null;
			System.gc();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
