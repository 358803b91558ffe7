/*
 * Holds one news item as twelve string fields with plain getters and setters and no logic. Unlike
 * CustInfo and ADBody, its getters return fields as stored, so any field that was never set, or
 * was set to null, reads back as null.
 */
package com.belrifen.travel.bean.model.info;

public class NewsInfo {

    /**
     * Creation and update details are kept as separate fields. Setting an update field leaves the
     * create fields untouched, and nothing here fills either group automatically.
     */
    private String createBy;
    /**
     * Dates are plain strings with no enforced format, so newsDate, createDate and updateDate hold
     * whatever text their setters receive.
     */
    private String createDate;
    private String createName;
    private String description;
    private String headline;
    private String id;
    private String newsDate;
    private String pictureUrl;
    private String updateBy;
    private String updateDate;
    private String updateName;
    private String url;

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCreateName() {
        return createName;
    }

    public String getDescription() {
        return description;
    }

    public String getHeadline() {
        return headline;
    }

    public String getId() {
        return id;
    }

    public String getNewsDate() {
        return newsDate;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUpdateName() {
        return updateName;
    }

    /**
     * url and pictureUrl are returned unchecked; an unset value gives null rather than an empty
     * string.
     */
    public String getUrl() {
        return url;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNewsDate(String newsDate) {
        this.newsDate = newsDate;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUpdateName(String updateName) {
        this.updateName = updateName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
