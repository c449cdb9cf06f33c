/*
 * Equality and hashing use DisplayName only, so same-named authors with different sort keys count
 * as one; Book.addAuthor's duplicate check relies on this.
 */
package com.zalbera.fbreader.library;

public final class Author {
	public final String DisplayName;
	public final String SortKey;

	public Author(String displayName, String sortKey) {
		DisplayName = displayName;
		SortKey = sortKey;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Author && DisplayName.equals(((Author)o).DisplayName);
	}

	@Override
	public int hashCode() {
		return DisplayName.hashCode();
	}
}
