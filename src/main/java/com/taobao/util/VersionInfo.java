/*
 * Holds one version entry for its CheckVersion owner: the version, download URL, title, md5 and a
 * force flag, all set by the constructor. Only the force flag can be read from outside.
 */
package com.taobao.util;

class VersionInfo {

    private String version = "0";
    private String downloadUrl = null;
    private String title = null;
    private String md5 = null;
    private boolean force = false;

    private final CheckVersion owner;

    public VersionInfo(CheckVersion owner, String version, String downloadUrl, String title, String md5, boolean force) {
        this.owner = owner;
        this.version = version;
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.md5 = md5;
        this.force = force;
    }

    public boolean isForce() {
        return force;
    }
}
