package com.zalbera.zlibrary.text.view;

import java.util.ArrayList;

/** The areas of the words and images of a page, in reading order. */
public final class ZLTextElementAreaVector extends ArrayList<ZLTextElementArea> {
	public ZLTextElementArea getFirstArea() {
		return isEmpty() ? null : get(0);
	}

	/** The area under (x, y); else the nearest one on the same line; else the nearest line's. */
	public ZLTextElementArea findArea(int x, int y) {
		ZLTextElementArea best = null;
		int bestDistance = Integer.MAX_VALUE;
		for (ZLTextElementArea area : this) {
			if (area.contains(x, y)) {
				return area;
			}
			final int dy = y < area.YStart ? area.YStart - y : (y > area.YEnd ? y - area.YEnd : 0);
			final int dx = x < area.XStart ? area.XStart - x : (x > area.XEnd ? x - area.XEnd : 0);
			final int distance = dy * 10000 + dx;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = area;
			}
		}
		return best;
	}
}
