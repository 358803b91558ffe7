/*
 * Decides from PrefsCache values whether the stored key material and card info allow one more QR
 * code for the given user and org code, and returns a five-digit status string. Checks run in a
 * fixed order: same user, key-update marker present, all key fields present, same org code, key
 * still in its effective time, card info present and unexpired, more than 3 seconds since the last
 * QR, count above zero. The first failing check decides the code. Several failures also erase
 * cached entries, so the next call starts from a different state.
 */
package com.belrifen.lib.softencryption;

import android.content.Context;
import android.text.TextUtils;

import com.belrifen.lib.util.CommonUtil;
import com.belrifen.lib.util.PrefsCache;

/**
 * 下发数据进行本地密钥升级判断
 *
 */
public class KeyStateChecker {

	private final Context context;

	public KeyStateChecker(Context context) {
		this.context = context;
	}

	/**
	 * 本地密钥升级判断
	 */
	public String checkKeyState(String userId, String orgCode){

		// Seconds since the epoch, compared directly against QR_RIDING_DATE in the 3-second check.
		long queryDate = System.currentTimeMillis()/1000;// 当前时间

		// Every cached string defaults to "", so an absent entry fails the emptiness checks below.
		String timeRise = (String) PrefsCache.get("KEY_RISE_TIME", "", context);
		String timeEffect = (String) PrefsCache.get("KEY_EFFECTIVE_TIME", "", context);
		String publickeyx = (String) PrefsCache.get("USER_PUBLIC_KEY_X", "", context);
		String publickeyy = (String) PrefsCache.get("USER_PUBLIC_KEY_Y", "", context);
		String privateKey = (String) PrefsCache.get("USER_PRIVATE_KEY", "", context);
		String sm4Key = (String) PrefsCache.get("USER_PRIVATE_KEY_SM4_KEY", "", context);

		// 交通卡信息
		String cardInfo = (String) PrefsCache.get("CARD_ISSUING_INFO", "", context);

		String tempUserId = (String) PrefsCache.get("APP_USER_ID", "", context);// 交易userId
		String tempOrgCode = (String) PrefsCache.get("APP_ORG_CODE", "", context);// 交易orgCode
		String codeUserId = (String) PrefsCache.get("CODE_USER_ID", "", context);// 码

		// 二维码生产的数量
		int produceQrCount = (int) PrefsCache.get("PRODUCE_QR_COUNT", 0, context);
		// 最新二维码生产的日期
		long qrRidingDate = (long) PrefsCache.get("QR_RIDING_DATE", 0L, context);


		// 初始状态或者秘钥创新获取新秘钥
		// 通过app_user_id和传入的结构化数据的app_user_id是否相等来判断是否是同一个用户
		String localCode;
		// userId must not be null because equals is called on it. A different user wipes the whole
		// cache, keeps only the new APP_USER_ID and returns "00004". Only the "00000" path
		// decrements the counter: a stored count of 1 becomes 0, and the next call returns "00013"
		// and clears the card info.
		if (userId.equals(tempUserId)) {
			// 秘钥升级访问成功
			if (!TextUtils.isEmpty(codeUserId)) {
				// 本地密钥存在
				if (!"".equals(timeRise) &&
						!"".equals(timeEffect) &&
						!"".equals(publickeyx) &&
						!"".equals(publickeyy) &&
						!"".equals(privateKey) &&
						!"".equals(sm4Key) &&
						!"".equals(tempOrgCode)) {

					// 密钥升级的OrgCode 和下发的OrgCode对比一致，利用保存的密钥进行操作
					// 如果下发的orgcode与本地存的tempOrgCode不一致，则要清除交通卡记录，重新进行密钥升级
					if (tempOrgCode.equals(orgCode)) {

						// 密钥升级的日期是否在生效日期内
						if (CommonUtil.isTimestampValid(timeEffect)) {

							// 判断交通卡信息是否存在
							if (!"".equals(cardInfo)) {
								// 检测当前的交通卡信息是否到期
								if (CommonUtil.isNotExpired(cardInfo)) {

									// 当前时间减去上次生产二维码的时间 大于3秒
									if (queryDate - qrRidingDate > 3) {

										// 剩余二维码数量大于0,可以继续生产
										if (produceQrCount > 0) {
											// 数量-1并且保存在本地
											PrefsCache.put("PRODUCE_QR_COUNT", produceQrCount - 1, context);
											// 00000,密钥验证通过
											localCode = "00000";
										} else {
											// 二维码的生成上限，删除交通卡信息
											// 这里要清楚perfect里面的交通卡信息
											PrefsCache.put("CARD_ISSUING_INFO", "", context);
											// 00013,二维码的生成上限
											localCode = "00013";
										}
									} else {
										// 00014,操作太快，稍后再试
										localCode = "00014";
									}
								} else {
									// 00017,表示交通卡信息过期
									localCode = "00017";
								}
							} else {
								// 当前交通卡信息不存在，直接进行接口操作，告诉用户需要开通交通卡
								localCode = "00017";
							}
						} else {
							// 删掉本地保存的密钥信息，重新访问交易接口进行密钥升级
							PrefsCache.put("USER_PUBLIC_KEY_X", "", context);
							// For an expired key, every key field, the SM4 cache and both time
							// fields are cleared along with the card info. APP_USER_ID,
							// APP_ORG_CODE and CODE_USER_ID are left as they are.
							PrefsCache.put("USER_PUBLIC_KEY_Y", "", context);
							PrefsCache.put("USER_PRIVATE_KEY", "", context);
							PrefsCache.put("USER_PRIVATE_KEY_SM4_KEY", "", context);
							PrefsCache.put("USER_PRIVATE_KEY_SM4_KEY_CACHE", "", context);
							PrefsCache.put("KEY_EFFECTIVE_TIME", "", context);
							PrefsCache.put("KEY_RISE_TIME", "", context);
							// 同时删除交通卡信息，需要重新获取交通卡信息
							PrefsCache.put("CARD_ISSUING_INFO", "", context);
							localCode = "00016";// 00016,密钥版本过期
						}
					} else {
						// 本地当前数据orgCode和下发的orgCode不同，需要清空交通卡信息，重新获取
						// 这里要清楚perfect里面的交通卡信息
						PrefsCache.put("CARD_ISSUING_INFO", "", context);
						// 00010,本地当前数据orgCode和下发的orgCode不同，重新获取交通卡信息
						localCode = "00010";
					}
				} else {
					// 删除本地密钥信息，重新进行密钥升级
					// 这里要清楚perfect里面的交通卡信息
					PrefsCache.put("CARD_ISSUING_INFO", "", context);
					// 交通卡信息不存在，重新进行密钥升级
					localCode = "00005";
				}
			} else {
				// 秘钥升级未访问成功
				localCode = "00019";
			}
		} else {
			// 当前用户与秘钥库不一致，后续的工作要清空原来用户所有本地信息
			// 清空所有的本地信息,包括key和交通卡信息和二维码信息
			PrefsCache.clear(context);
			// 保存新的userId
			PrefsCache.put("APP_USER_ID", userId, context);
			// 重新获取密钥和公钥
			localCode = "00004";
		}
		// Possible results: 00000 pass, 00004 new user, 00005 key fields incomplete, 00010 org
		// code differs, 00013 count used up, 00014 too soon, 00016 key expired, 00017 card missing
		// or expired, 00019 no key-update marker.
		return localCode;
	}
}
