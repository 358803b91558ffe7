package com.belrifen.travel.bean.model.vo;

import com.belrifen.travel.bean.model.body.NewsListBody;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsListVo extends CommonVo {

    private List<NewsListBody> body;

    public List<NewsListBody> getBody() {
        return body;
    }
}
