package com.belrifen.travel.bean.entity;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus（"9000" 为成功）、result
 */
public class PayResultInfo {

    private String resultStatus;
    private String result;

    public PayResultInfo(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
