/*
 * Holds one cookie's name, value, domain, path and expiry time in milliseconds, set through
 * constructors or setters; isExpiry compares that time with the current clock.
 */
package com.taobao.util;

import java.util.Date;

public class HttpCookies {

    private String name;
    private String value;
    private String domain;
    private String path;
    /**
     * Stays 0 unless a constructor or setter sets it, and isExpiry then reports the cookie as
     * expired.
     */
    private long expiryTime;

    public HttpCookies() {
    }

    public HttpCookies(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public HttpCookies(String name, String value, String domain) {
        this.name = name;
        this.value = value;
        this.domain = domain;
    }

    public HttpCookies(String name, String value, String domain, String path) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
    }

    public HttpCookies(String name, String value, String domain, String path, long expiryTime) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.expiryTime = expiryTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;

    }

    public long getExpiryTime() {
        return this.expiryTime;
    }

    public boolean isExpiry() {
        Date today = new Date();
        // A cookie counts as expired only when its time lies strictly before now. A time equal to
        // the current millisecond is not expired.
        return ((this.expiryTime - today.getTime()) < 0);
    }
}
