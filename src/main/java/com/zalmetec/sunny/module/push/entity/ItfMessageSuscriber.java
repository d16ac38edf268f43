package com.zalmetec.sunny.module.push.entity;

public interface ItfMessageSuscriber {
	/**
	 * 处理推送的消息
	 * @param type
	 * @param message
	 */
	public void handleMessage(MessageType type, PushMessage message);
}
