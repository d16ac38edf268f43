/*
 * Plain data holder filled by parsing the charge/status JSON in the status service.
 */
package com.zalmetec.sunny.module.charge.entity;

public class ChargeStatus {

	public String port;
	public int etp = 0;

	public int vt = 0;

	public int time = 0;

	public int et = 0;
	public long gid;


	public int status;
	
	public int error;
}
