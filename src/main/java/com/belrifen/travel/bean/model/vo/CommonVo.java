package com.belrifen.travel.bean.model.vo;

/**
 * 服务器应答：resultCode（"00000" 为成功）、resultMsg，各 Vo 另带 body 列表
 */
public class CommonVo {

    private String resultCode;
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
