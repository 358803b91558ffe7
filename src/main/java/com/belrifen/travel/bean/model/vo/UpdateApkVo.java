package com.belrifen.travel.bean.model.vo;

import com.belrifen.travel.bean.model.body.UpdateApkBody;

import java.util.List;

/**
 * 版本更新
 */
public class UpdateApkVo extends CommonVo {

    private List<UpdateApkBody> body;

    public List<UpdateApkBody> getBody() {
        return body;
    }
}
