/*
 * Plain data holder for one banner entry, filled from JSON by the home fragments.
 */
package com.zalmetec.sunny.module.main.entity;

/**
 * 广告实体类
 */
public class BannerItem {
	public String indexImage = "";
	public String thumImage;
	public String title;
	public String content;
	public int orgId;
	public int clickCount;
	public int isindex;
}
