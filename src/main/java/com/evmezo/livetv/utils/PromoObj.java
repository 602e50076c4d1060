/*
 * Plain mutable holder. SplashActivity sets only title, url and img from each promo entry, so pk
 * stays 0 there. The grid adapter shows the title and fetches img.
 */
package com.evmezo.livetv.utils;

/**
 * A promoted app: its title, store link and icon link.
 */
public class PromoObj {
	private int pk;
	private String title;
	private String url;
	private String img;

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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
