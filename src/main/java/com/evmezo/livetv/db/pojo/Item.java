package com.evmezo.livetv.db.pojo;

/**
 * One row of the tv_items table: a channel link of a category.
 */
public class Item {
	/**
	 * Items built from the feed never set this, so it stays 0 for them.
	 */
	private int pk;
	private String title;
	private String url;
	/**
	 * Holds the pk of the category the item is listed under.
	 */
	private int catPk;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getCatPk() {
		return catPk;
	}

	public void setCatPk(int catPk) {
		this.catPk = catPk;
	}
}
