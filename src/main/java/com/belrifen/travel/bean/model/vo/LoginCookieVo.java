package com.belrifen.travel.bean.model.vo;

import com.belrifen.travel.bean.model.body.LoginBody;

import java.util.List;

/**
 * 登录结果
 */
public class LoginCookieVo extends CommonVo {

    private List<LoginBody> body;

    public List<LoginBody> getBody() {
        return body;
    }
}
