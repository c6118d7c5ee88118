/*
 * Serializable version-check result: the current and latest versions with their download links,
 * plus flags for optional and forced updates.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;

public class VersionBean  implements Serializable {

    public String appVersion;
    public String appDownloadUrl;
    public String latestAppVersion;
    public String latestAppDownloadUrl;
    public boolean needUpdate;
    public boolean needForceUpdate;

}
