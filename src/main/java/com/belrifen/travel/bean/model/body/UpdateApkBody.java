/*
 * Describes one app release as eight string fields with plain getters and setters and no logic.
 * The getters return null for unset fields.
 */
package com.belrifen.travel.bean.model.body;

public class UpdateApkBody {
    /**
     * The fields have package access, so classes in this package can read or change them without
     * the accessors. appForceFlag and appSize stay as text; nothing here interprets the flag or
     * converts the size to a number.
     */
    String appForceFlag;
    String appSize;
    String appTerminalType;
    String appUrl;
    String appVersion;
    String appVersionDesc;
    String appVersionTime;
    String id;

    /**
     * Returns the raw value, which is null if the flag was never set, rather than an empty string.
     */
    public String getAppForceFlag() {
        return appForceFlag;
    }

    public String getAppSize() {
        return appSize;
    }

    public String getAppTerminalType() {
        return appTerminalType;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppVersionDesc() {
        return appVersionDesc;
    }

    public String getAppVersionTime() {
        return appVersionTime;
    }

    public String getId() {
        return id;
    }

    public void setAppForceFlag(String appForceFlag) {
        this.appForceFlag = appForceFlag;
    }

    public void setAppSize(String appSize) {
        this.appSize = appSize;
    }

    public void setAppTerminalType(String appTerminalType) {
        this.appTerminalType = appTerminalType;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionDesc(String appVersionDesc) {
        this.appVersionDesc = appVersionDesc;
    }

    public void setAppVersionTime(String appVersionTime) {
        this.appVersionTime = appVersionTime;
    }

    public void setId(String id) {
        this.id = id;
    }
}
