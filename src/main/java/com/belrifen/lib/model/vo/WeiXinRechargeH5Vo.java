/*
 * Holds one WeiXinRechargeH5Body response list together with a result code, count and message. The
 * string getters return an empty string in place of null.
 */
package com.belrifen.lib.model.vo;

import com.belrifen.lib.model.body.WeiXinRechargeH5Body;

import java.util.List;

public class WeiXinRechargeH5Vo {
	/**
	 * 参数体
	 */
	private List<WeiXinRechargeH5Body> body;
	/**
	 * 结果码
	 */
	private String resultCode;
	/**
	 * 结果数量
	 */
	private String resultCount;
	/**
	 * 结果信息
	 */
	private String resultMsg;

	public List<WeiXinRechargeH5Body> getBody() {
		// No null substitution here: this stays null until setBody runs, so check it before
		// iterating.
		return body;
	}

	public String getResultCode() {
		return resultCode == null ? "" : resultCode;
	}

	public String getResultCount() {
		return resultCount == null ? "" : resultCount;
	}

	public String getResultMsg() {
		return resultMsg == null ? "" : resultMsg;
	}

	public void setBody(List<WeiXinRechargeH5Body> body) {
		this.body = body;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultCount(String resultCount) {
		this.resultCount = resultCount;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

}
