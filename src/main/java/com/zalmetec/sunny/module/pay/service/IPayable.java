/*
 * Payment channel contract; both implementations post price to their server as money.
 */
package com.zalmetec.sunny.module.pay.service;

public interface IPayable {
	public void pay(String title, int price);
}
