/*
 * Plain holder of Alipay order parameters in public fields; money is stored as an int.
 */
package com.zalmetec.sunny.module.pay.entity;

/**
 * 支付宝支付参数
 */
public class AliPayToken {
	public String partner;
	public String seller;
	public String tradeNO;
	public int money;
	public String notifyURL;
	public String private_key;
}
