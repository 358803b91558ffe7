/*
 * Carries a total and a list of NewsInfo entries. The total is held as text and is not derived
 * from the list, so the two are set independently.
 */
package com.belrifen.travel.bean.model.body;

import com.belrifen.travel.bean.model.info.NewsInfo;

import java.util.List;

public class NewsListBody {
    private String total;
    private List<NewsInfo> newsInfo;

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up here.
     */
    public List<NewsInfo> getNewsInfo() {
        return newsInfo;
    }

    public String getTotal() {
        return total;
    }

    public void setNewsInfo(List<NewsInfo> newsInfo) {
        this.newsInfo = newsInfo;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
