/*
 * Mutable holder for a font's family and subfamily names.
 */
package com.zalbera.zlibrary.core.util;

public class ZLTTFInfo {
	public String FamilyName, SubFamilyName;
}
