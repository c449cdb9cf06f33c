/*
 * Holds one promotion: int ids for the promotion and its publisher, and strings for its name,
 * image address, jump type and jump detail. Each of the six fields has a getter and a setter that
 * pass values through unchecked, so nulls and zeros stay as given.
 */
package com.zalbera.android.api.vo;

/**
 * A promotion (special) shown in the recommendation gallery.
 */
public class PromotionInfo {

	private int promotionId;

	private String promotionName;

	private String imageUrl;

	/**
	 * Kept as free text; this class does not restrict its values.
	 */
	private String jumpType;

	private String jumpDetail;

	private int publisherId;

	public int getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(int promotionId) {
		this.promotionId = promotionId;
	}

	public String getPromotionName() {
		return promotionName;
	}

	public void setPromotionName(String promotionName) {
		this.promotionName = promotionName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getJumpType() {
		return jumpType;
	}

	public void setJumpType(String jumpType) {
		this.jumpType = jumpType;
	}

	public String getJumpDetail() {
		return jumpDetail;
	}

	public void setJumpDetail(String jumpDetail) {
		this.jumpDetail = jumpDetail;
	}

	public int getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(int publisherId) {
		this.publisherId = publisherId;
	}
}
