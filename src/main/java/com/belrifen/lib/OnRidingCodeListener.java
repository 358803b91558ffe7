package com.belrifen.lib;

/**
 * 回调函数
 */
public interface OnRidingCodeListener {
    /**
     * 异常回调
     * @param code 异常码
     * @param msg 异常描述
     */
    void onFail(String code, String msg);

    /**
     * 成功回调
     * @param code 结果码
     * @param msg 结果描述
     * @param data 返回数据
     */
    void onSuccess(String code, String msg, Object data);
}
