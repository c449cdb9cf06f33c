/*
 * Public-field holder for a catalog entry that names its parent by parentCatalogId.
 */
package com.zalbera.android.api.vo;

public class Catalog {
	public String catalogId;
	public String title;
	public String description;
	public String imageUrl;
	public String parentCatalogId;
	public String type;
	public String position;
	public String bookName;
}
