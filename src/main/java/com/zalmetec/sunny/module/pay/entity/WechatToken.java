/*
 * Plain holder of WeChat Pay parameters, all kept as public strings with no checks.
 */
package com.zalmetec.sunny.module.pay.entity;

/**
 * 微信支付参数
 */
public class WechatToken {
	public String appid;
	public String mch_id;
	public String prepayid;
	public String packages;
	public String nonce_str;
	public String timestamp;
	public String sign;
}
