package com.zalbera.fbreader.fbreader;

import java.util.HashMap;

import com.zalbera.reader.theme.ReadTheme;
import com.zalbera.zlibrary.core.options.ZLStringOption;
import com.zalbera.zlibrary.core.util.ZLColor;

/**
 * The colours of a reading theme (reader.theme) as the text view draws them. The profile's
 * options are named "<theme>:<option>", so the profile's name can be read back from them.
 */
public class ColorProfile {
	private static final HashMap<String, ColorProfile> ourProfiles = new HashMap<String, ColorProfile>();

	public static ColorProfile get(ReadTheme theme) {
		final String name = theme.getClass().getSimpleName();
		ColorProfile profile = ourProfiles.get(name);
		if (profile == null) {
			profile = new ColorProfile(name, theme);
			ourProfiles.put(name, profile);
		}
		return profile;
	}

	public final ZLStringOption WallpaperOption;
	public final ZLColor BackgroundColor;
	public final ZLColor RegularTextColor;

	private ColorProfile(String name, ReadTheme theme) {
		WallpaperOption = new ZLStringOption("Colors", name + ":Wallpaper", "");
		BackgroundColor = new ZLColor(theme.readPageBackgroundColor);
		RegularTextColor = new ZLColor(theme.contentTextColor);
	}
}
