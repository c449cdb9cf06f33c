/*
 * Orders positions by paragraph, then element, then character, and counts positions of any
 * subclass with the same three indexes as equal.
 */
package com.zalbera.zlibrary.text.view;

/** A place in a text: paragraph, element (word) in it, character in the element. */
public abstract class ZLTextPosition implements Comparable<ZLTextPosition> {
	public abstract int getParagraphIndex();
	public abstract int getElementIndex();
	public abstract int getCharIndex();

	public boolean samePositionAs(ZLTextPosition position) {
		return getParagraphIndex() == position.getParagraphIndex()
			&& getElementIndex() == position.getElementIndex()
			&& getCharIndex() == position.getCharIndex();
	}

	public int compareTo(ZLTextPosition position) {
		final int p0 = getParagraphIndex();
		final int p1 = position.getParagraphIndex();
		if (p0 != p1) {
			// Compares with < rather than by subtraction, so indexes far apart cannot overflow
			// into the wrong sign.
			return p0 < p1 ? -1 : 1;
		}
		final int e0 = getElementIndex();
		final int e1 = position.getElementIndex();
		if (e0 != e1) {
			return e0 < e1 ? -1 : 1;
		}
		final int c0 = getCharIndex();
		final int c1 = position.getCharIndex();
		return c0 == c1 ? 0 : (c0 < c1 ? -1 : 1);
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof ZLTextPosition && samePositionAs((ZLTextPosition)object);
	}

	@Override
	public int hashCode() {
		// Paragraph 1, element 2, char 3 gives 65536 + 512 + 3 = 66051; distinct positions can
		// share a hash.
		return (getParagraphIndex() << 16) + (getElementIndex() << 8) + getCharIndex();
	}
}
