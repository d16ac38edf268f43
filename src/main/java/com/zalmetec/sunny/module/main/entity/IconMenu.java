/*
 * Holds an icon resource, two text labels, a color string and an Activity class to start, all set
 * together through the constructor.
 */
package com.zalmetec.sunny.module.main.entity;

import android.app.Activity;

public class IconMenu {
	public int resourceId;
	public String title;
	public String subTitle;
	public String color;
	public Class<? extends Activity> clazz;
	
	public IconMenu(int resourceId, String title, String subTitle,
			String color, Class<? extends Activity> clazz) {
		super();
		this.resourceId = resourceId;
		this.title = title;
		this.subTitle = subTitle;
		this.color = color;
		this.clazz = clazz;
	}
}
