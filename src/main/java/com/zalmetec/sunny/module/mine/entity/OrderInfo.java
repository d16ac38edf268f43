/*
 * Holds one charging order's fields for OrderAdapter to bind. image starts with a default address,
 * which is used whenever it is not replaced.
 */
package com.zalmetec.sunny.module.mine.entity;

public class OrderInfo {
	public String stationId;
	public String image="http://www.askci.com/files/Content/2014-5/35-350884-45.jpg";
	public String orderId;
	public String orderNumber;
	public String createDate;
	public int orderMoney;
	public long etcCreateDate;
	public long etcEndDate;
	public String stationName;
	public String pileName;
	public String stationAdress;
	public String electricizeDuration;
	public int electricizeCount;
}
