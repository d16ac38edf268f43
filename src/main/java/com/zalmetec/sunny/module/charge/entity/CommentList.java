/*
 * Data holder for one comment with public fields; starCount runs from 0 to 10.
 */
package com.zalmetec.sunny.module.charge.entity;

/**
 * 评论实体类
 */
public class CommentList {
	public String nickName;
	public long updateDate;
	public String msg;
	public int starCount;//0-10
	public String headImage;
}
