package com.evmezo.livetv.utils;

import java.util.List;

/**
 * The upgrade info of the channel feed: the offered version, its new features, the links to
 * upgrade and share the app, and the promoted apps.
 */
public class UpgradeObject {
	/**
	 * The home screen shows its upgrade dialog only when this differs from the running version; a
	 * value of "1" shows none.
	 */
	private String version;
	private String newFeatures;
	private String upgradeUrl;
	private String shareUrl;
	/**
	 * Holds the same list that the launcher stores through PromoItemDAO.
	 */
	private List<PromoObj> promoObj;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getNewFeatures() {
		return newFeatures;
	}

	public void setNewFeatures(String newFeatures) {
		this.newFeatures = newFeatures;
	}

	public String getUpgradeUrl() {
		return upgradeUrl;
	}

	public void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public List<PromoObj> getPromoObj() {
		return promoObj;
	}

	public void setPromoObj(List<PromoObj> promoObj) {
		this.promoObj = promoObj;
	}
}
