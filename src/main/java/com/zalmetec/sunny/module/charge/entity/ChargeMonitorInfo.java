/*
 * Holds one charge sample (a charged percentage and the remaining battery) and builds a rising
 * synthetic series of such samples that ends in a 100 percent entry; toString joins the two values
 * with "||".
 */
package com.zalmetec.sunny.module.charge.entity;

import java.util.ArrayList;
import java.util.List;

public class ChargeMonitorInfo {

	public int chargeIn = 0;// 充电百分比
	public int chargeTotal = 100;
	public int batteryRemain = 0;// 剩余电量
	public int batteryFull = 80 * 225;

	public ChargeMonitorInfo(int chargeIn, int batteryRemain) {
		super();
		this.chargeIn = chargeIn;
		this.batteryRemain = batteryRemain;
	}

	@Override
	public String toString() {
		return chargeIn + "||" + batteryRemain;
	}

	public static List<ChargeMonitorInfo> initFakeList(int neeCount) {
		List<ChargeMonitorInfo> fakeList = new ArrayList<ChargeMonitorInfo>();
		int preChargeIn = 0;
		// The step is truncated: for neeCount 3 it is 33, giving 33, 66 and 99 with battery 8080,
		// 8160 and 8240, then the final 100; for 0 or less the loop is skipped and only (100,
		// 8000) is returned.
		int avgCharge_in = (int) (100f / neeCount);
		int preBatteryRemain = 8000;
		int avgBatteryRemain = 80;

		for (int i = 0; i < neeCount; i++) {
			preChargeIn += avgCharge_in;
			preBatteryRemain += avgBatteryRemain;
			if (preBatteryRemain > 80 * 225) {
				preBatteryRemain = 80 * 225;
			}
			ChargeMonitorInfo chargeMonitorInfo = new ChargeMonitorInfo(
					preChargeIn, preBatteryRemain);
			fakeList.add(chargeMonitorInfo);
		}

		ChargeMonitorInfo chargeMonitorInfo = new ChargeMonitorInfo(100,
				preBatteryRemain);
		fakeList.add(chargeMonitorInfo);

		return fakeList;
	}
}
