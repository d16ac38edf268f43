/*
 * Filter option that may hold a nested list of further options, forming a tree; hasChild is a flag
 * kept apart from the list itself.
 */
package com.zalmetec.sunny.module.charge.entity;

import java.util.List;

/**
 * 筛选项，可带下一级
 */
public class FilterEntity {
	public String name;
	public boolean hasChild;
	public List<FilterEntity> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public List<FilterEntity> getList() {
		return list;
	}
}
