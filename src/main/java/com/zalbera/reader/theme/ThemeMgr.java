/*
 * Returns the ReadTheme for the index stored in configuration. It builds one instance per index on
 * first use and reuses them afterward.
 */
package com.zalbera.reader.theme;

import com.zalbera.zlibrary.core.config.ZLConfig;

import java.util.HashMap;

public class ThemeMgr {
    static HashMap<Integer, ReadTheme> themeMap;

    public static ReadTheme getTheme() {
        if (themeMap == null) {
            themeMap = new HashMap<Integer, ReadTheme>();
            themeMap.put(ThemeIndex.DEFAULT_THEME, new DefaultTheme());
            themeMap.put(ThemeIndex.PARCHMENT_THEME, new Parchment());
            themeMap.put(ThemeIndex.PAPER_THEME, new PaperTheme());
            themeMap.put(ThemeIndex.NIGHT_THEME, new NightTheme());
        }
        // A non-numeric stored value makes Integer.valueOf throw; an index with no entry makes get
        // return null.
        int themeIndex = Integer.valueOf(ZLConfig.Instance().getValue(ThemeIndex.PREF_THEME_INDEX, ThemeIndex.PREF_THEME_INDEX, String.valueOf(ThemeIndex.DEFAULT_THEME)));
        return themeMap.get(themeIndex);
    }

}
