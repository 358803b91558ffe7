/*
 * Holds one advertisement record as twelve string fields with paired getters and setters and no
 * other logic. Every getter turns a null field into an empty string, so reads never yield null.
 * The setters store whatever they receive, including null.
 */
package com.belrifen.travel.bean.model.body;

public class ADBody {

    /**
     * All fields start as null and stay null until their setter runs. No field is validated,
     * trimmed or checked against another, so showFlag, adType and the time fields are kept as raw
     * text.
     */
    private String adContentUrl;
    private String adDescribe;
    private String adPictureUrl;
    private String adTitle;
    private String adType;
    private String createBy;
    private String createName;
    private String createTime;
    private String id;
    private String remarks;
    private String showFlag;
    private String showTime;

    /**
     * Like every getter here, a null field reads back as an empty string. After
     * setAdContentUrl(null), this returns "" rather than null, so callers cannot tell an unset
     * field from one set to "".
     */
    public String getAdContentUrl() {
        return null == adContentUrl ? "" : adContentUrl;
    }

    public String getAdDescribe() {
        return null == adDescribe ? "" : adDescribe;
    }

    public String getAdPictureUrl() {
        return null == adPictureUrl ? "" : adPictureUrl;
    }

    public String getAdTitle() {
        return null == adTitle ? "" : adTitle;
    }

    public String getAdType() {
        return null == adType ? "" : adType;
    }

    public String getCreateBy() {
        return null == createBy ? "" : createBy;
    }

    public String getCreateName() {
        return null == createName ? "" : createName;
    }

    public String getCreateTime() {
        return null == createTime ? "" : createTime;
    }

    public String getId() {
        return null == id ? "" : id;
    }

    public String getRemarks() {
        return null == remarks ? "" : remarks;
    }

    public String getShowFlag() {
        return null == showFlag ? "" : showFlag;
    }

    public String getShowTime() {
        return null == showTime ? "" : showTime;
    }

    /**
     * Setters do no null check or copying of their own; the empty-string fallback happens only on
     * read.
     */
    public void setAdContentUrl(String adContentUrl) {
        this.adContentUrl = adContentUrl;
    }

    public void setAdDescribe(String adDescribe) {
        this.adDescribe = adDescribe;
    }

    public void setAdPictureUrl(String adPictureUrl) {
        this.adPictureUrl = adPictureUrl;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setShowFlag(String showFlag) {
        this.showFlag = showFlag;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
