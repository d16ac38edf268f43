/*
 * Plain data holder for a charging pile, with all fields public and status starting at 0.
 */
package com.zalmetec.sunny.module.charge.entity;

/**
 * 充电桩实体类
 */
public class ChargPile {
	public long Id;
	public String name;
	public long stationId;//站点id
	public int orgId;//组织机构id
	public int hourPrice;//单价
	public int degreePrice;
	public int type;
	public long gid;
	public int status = 0;
	

}
