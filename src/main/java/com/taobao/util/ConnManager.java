package com.taobao.util;

public class ConnManager {
	private ConnManager() {
		
	}
	private static ConnManager instance = new ConnManager();
	
	private int cmType = 0;
	public static ConnManager getInstance() {
		return instance;
	}

	public Conn getConn(String url) {
		return getConn(url, 0);
	}

	public Conn getConn(String url, int timeout) {
		if (url == null || url.length() < 5) {
			return null;
		}
		else {
			// the first letter of the scheme selects the connection type: http, local, rms
			char prefix = url.charAt(0);
			if (prefix == 'h') {
				return new HttpConn(url, timeout);
			}
			else if (prefix == 'l') {
				return new LocalConn(url);
			}
			else if (prefix == 'r') {
				return new RmsConn(url);
			}
			else {
				return null;
			}
		}
	}

	/**
	 * @return Returns the cmType.
	 */
	public int getCmtype() {
		return cmType;
	}

	/**
	 * @param cmType The cmType to set.
	 */
	public void setCmtype(int cmType) {
		this.cmType = cmType;
	}
	
}
