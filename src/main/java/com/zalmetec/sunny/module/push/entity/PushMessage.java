/*
 * Holds one push message as plain fields with getters and setters and no logic of its own. Boxed
 * types let every field stay null until set. The publisher reads only channel, resolving it
 * through MessageType.lookUp.
 */
package com.zalmetec.sunny.module.push.entity;

public class PushMessage {

	private Long id;
	/**
	 * Carries a MessageType code and must be non-null before publishing, since lookUp takes an
	 * int.
	 */
	private Integer channel;
	private String title;
	private String content;
	// 扩展字段
	private String extra;
	private Long push_time;
	private Long exc_time;
	private Boolean isread;
	private String belongto;

	public PushMessage() {
		super();
	}

	/**
	 * Only id is set; every other field stays null.
	 */
	public PushMessage(Long id) {
		super();
		this.id = id;
	}

	public PushMessage(Long id, Integer channel, String title, String content,
			String extra, Long push_time, Long exc_time, Boolean isread,
			String belongto) {
		super();
		this.id = id;
		this.channel = channel;
		this.title = title;
		this.content = content;
		this.extra = extra;
		this.push_time = push_time;
		this.exc_time = exc_time;
		this.isread = isread;
		this.belongto = belongto;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Integer getChannel() {
		return channel;
	}

	public void setChannel(Integer channel) {
		this.channel = channel;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public Long getPush_time() {
		return push_time;
	}

	public void setPush_time(Long push_time) {
		this.push_time = push_time;
	}

	public Long getExc_time() {
		return exc_time;
	}

	public void setExc_time(Long exc_time) {
		this.exc_time = exc_time;
	}

	public Boolean getIsread() {
		return isread;
	}

	public void setIsread(Boolean isread) {
		this.isread = isread;
	}

	public String getBelongto() {
		return belongto;
	}

	public void setBelongto(String belongto) {
		this.belongto = belongto;
	}
}
