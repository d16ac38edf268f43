/*
 * Plain record with public fields and no methods or checks.
 */
package com.zalmetec.sunny.module.mine.entity;

/**
 * 账户流水（充值、消费记录）
 */
public class AccountFlow {
	public String name;
	public long createDate;
	public int beforMoney;
	public int costMoney;
	public int money;
}
