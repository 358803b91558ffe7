package com.belrifen.travel.bean.model.vo;

import com.belrifen.travel.bean.model.body.RidingCodeSignBody;

import java.util.List;

/**
 * 乘车码请求签名
 */
public class RidingCodeSignVo extends CommonVo {

    private List<RidingCodeSignBody> body;

    public List<RidingCodeSignBody> getBody() {
        return body;
    }
}
