/*
 * Plain mutable holder. SplashActivity fills pk, title, action and parentId from each entry of the
 * feed's categories array, then hands the list to CategoryDAO.
 */
package com.evmezo.livetv.db.pojo;

/**
 * One row of the tv_category table.
 */
public class Category {
	private int pk;
	private String title;
	private int action;
	private int parentId;

	public int getPk() {
		return pk;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
}
