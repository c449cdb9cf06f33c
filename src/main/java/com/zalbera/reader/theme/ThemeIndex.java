/*
 * Defines the integer theme indices that ThemeMgr uses as map keys, and the preference name under
 * which the chosen index is stored.
 */
package com.zalbera.reader.theme;

public abstract class ThemeIndex {
    public static final String PREF_THEME_INDEX = "PREF_THEME_INDEX";
    // 默认皮肤
    public static final int DEFAULT_THEME = 0;

    // 深色皮肤
    public static final int PARCHMENT_THEME = 1;

    //护眼皮肤
    public static final int PAPER_THEME = 2;

    //夜间皮肤
    public static final int NIGHT_THEME = 3;

    /**
     * ThemeMgr.getTheme does not read this field; it reads the stored preference instead.
     */
    public static int themeIndex = 0;

    public static final int DAYTIME = 0;
}
