/*
 * Builds the signed order string passed to the Alipay SDK. getPayInfo gets the quoted key=value
 * list from getOrderInfo and signs that exact string with sign. It then URL-encodes the Base64
 * signature and appends it along with the sign type. The signature covers the order string byte
 * for byte, so nothing may change in orderInfo after sign runs.
 */
package com.zalmetec.sunny.module.pay.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class PayUtils {

	private static final String ALGORITHM = "RSA";

	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * Returns orderInfo&sign="..."&sign_type="RSA", or null when URL encoding of the signature
	 * throws.
	 */
	public static String getPayInfo(String subject, String body,
			AliPayToken token) {
		String result = null;
		try {
			String orderInfo = getOrderInfo(subject, body, token);
			String sign = sign(orderInfo, token.private_key);
			// Base64 output can contain +, / and =, which URL encoding turns into %2B, %2F and %3D
			// so they survive in the query-style string.
			sign = URLEncoder.encode(sign, DEFAULT_CHARSET);
			result = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"
					+ getSignType();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Expects privateKey as Base64 text of a PKCS#8 RSA key. Signs the UTF-8 bytes of content and
	 * returns the Base64 signature, or null when any step throws, such as on a malformed key.
	 */
	public static String sign(String content, String privateKey) {
		String result = null;
		try {
			PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(
					Base64.decode(privateKey));
			KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
			PrivateKey priKey = keyf.generatePrivate(priPKCS8);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

			signature.initSign(priKey);
			signature.update(content.getBytes(DEFAULT_CHARSET));

			byte[] signed = signature.sign();
			result = Base64.encode(signed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Values are quoted and joined with & in a fixed order. total_fee is token.money divided by
	 * 100 as a float, so a money of 1250 gives total_fee="12.5" and 100 gives "1.0".
	 */
	public static String getOrderInfo(String subject, String body,
			AliPayToken token) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + token.partner + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + token.seller + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + token.tradeNO + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + token.money / 100f + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + token.notifyURL + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";
		return orderInfo;
	}

}
