/*
 * Wraps a local code and message in a ResultDataInfo, copying the code into both sign fields.
 */
package com.belrifen.lib.softencryption;

import com.belrifen.lib.model.info.ResultDataInfo;

public class ResultInfoFactory {
    public ResultDataInfo buildResult(String localCode, String localMsg) {
        ResultDataInfo resultDataInfo = new ResultDataInfo();
        resultDataInfo.setResultCode(localCode);
        resultDataInfo.setResultMsg(localMsg);
        // 签名字段同样填入结果码
        resultDataInfo.setSignParamData(localCode);
        resultDataInfo.setSignBodyData(localCode);
        return resultDataInfo;
    }
}
