/*
 * Maps integer push channel codes to named types: negative codes are charging-pile events and
 * positive ones are notices. The publisher routes with lookUp, and getTitle supplies a display
 * name.
 */
package com.zalmetec.sunny.module.push.entity;

public enum MessageType {

	POWER_FULL("电量已充满", -6),

	PILE_ERROR("交流桩故障", -5),

	STOP_SUCC("停止充电成功", -4),

	STOP_FAIL("停止充电失败", -3),

	START_SUCC("启动充电成功", -2),

	START_FAIL("启动充电失败", -1),

	TEMPRE_REPORT("天气预报", 4), // 气象记录

	UPDATE_REPORT("升级提醒", 5), // 更新提醒

	SYSTEM_NOTICE("系统通知", 6);// 系统通知

	private String name;
	private int code;

	private MessageType(String name, int code) {
		this.name = name;
		this.code = code;
	}

	/**
	 * Code 4 gives 天气预报, while an unmatched code such as 0 gives the generic 信息 even though
	 * lookUp(0) gives PILE_ERROR.
	 */
	public static String getTitle(int code) {
		MessageType resultType = null;
		for (MessageType type : values()) {
			if (type.code == code) {
				resultType = type;
				break;
			}
		}
		return resultType != null ? resultType.name : "信息";
	}

	// 未知的code按交流桩故障处理
	public static MessageType lookUp(int code) {
		for (MessageType type : values()) {
			if (type.code == code) {
				return type;
			}
		}
		return PILE_ERROR;
	}

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are singletons, so these setters change the name or code seen everywhere,
	 * including by lookUp and getTitle.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
