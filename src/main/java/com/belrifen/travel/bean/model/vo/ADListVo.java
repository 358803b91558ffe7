package com.belrifen.travel.bean.model.vo;

import com.belrifen.travel.bean.model.body.ADBody;

import java.util.List;

/**
 * 广告列表
 */
public class ADListVo extends CommonVo {

    private List<ADBody> body;

    public List<ADBody> getBody() {
        return body;
    }
}
