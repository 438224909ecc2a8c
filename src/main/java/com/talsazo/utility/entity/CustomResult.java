/*
 * Serializable holder for an update check result: version, package size, download address, change
 * notes and update flags.
 */
package com.talsazo.utility.entity;

import java.io.Serializable;

public class CustomResult implements Serializable {
    public String VersionName;
    public int VersionCode;
    public long apkSize;
    public boolean isIgnorable;
    public String DownloadUrl;
    public String ModifyContent;
    public boolean hasUpdate;
    public int UpdateStatus;
}
