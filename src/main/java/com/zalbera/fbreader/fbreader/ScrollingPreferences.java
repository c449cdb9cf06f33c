/*
 * Holds the page-turn settings as one shared object: the animation effect, stored under
 * "Scrolling"/"Animation" with slide as its default, and the speed of that effect.
 */
package com.zalbera.fbreader.fbreader;

import com.zalbera.zlibrary.core.options.ZLEnumOption;
import com.zalbera.zlibrary.core.options.ZLIntegerRangeOption;
import com.zalbera.zlibrary.core.view.ZLView;

/**
 * The page-turn settings: the effect and its speed.
 */
public class ScrollingPreferences {
	private static ScrollingPreferences ourInstance;

	/**
	 * The object is made on the first call, and later calls return that same one.
	 */
	public static ScrollingPreferences Instance() {
		if (ourInstance == null) {
			ourInstance = new ScrollingPreferences();
		}
		return ourInstance;
	}

	public final ZLEnumOption<ZLView.Animation> AnimationOption =
		new ZLEnumOption<ZLView.Animation>("Scrolling", "Animation", ZLView.Animation.slide);
	/**
	 * The speed is kept between 1 and 10 and starts at 7.
	 */
	public final ZLIntegerRangeOption AnimationSpeedOption =
		new ZLIntegerRangeOption("Scrolling", "AnimationSpeed", 1, 10, 7);

	private ScrollingPreferences() {
	}
}
