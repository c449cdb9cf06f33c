/*
 * Interned hierarchy of tags: getTag returns one shared instance per parent and trimmed name, kept
 * in a static map.
 */
package com.zalbera.fbreader.library;

import java.util.HashMap;

public final class Tag {
	/**
	 * Maps each tag to itself, so a lookup with a fresh equal tag returns the stored instance.
	 */
	private static final HashMap<Tag, Tag> ourTagSet = new HashMap<Tag, Tag>();
	public final Tag Parent;
	public final String Name;

	public static Tag getTag(Tag parent, String name) {
		name = (name != null) ? name.trim() : null;
		// For example, getTag(p, "   ") or getTag(p, null) returns p itself, and getTag(null, "
		// Fiction ") looks up "Fiction".
		if ((name == null) || (name.length() == 0)) {
			return parent;
		}

		final Tag tag = new Tag(parent, name);
		Tag storedTag = ourTagSet.get(tag);
		if (storedTag == null) {
			storedTag = tag;
			ourTagSet.put(tag, tag);
		}
		return storedTag;
	}

	private Tag(Tag parent, String name) {
		Parent = parent;
		Name = name;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof Tag)) {
			return false;
		}
		final Tag tag = (Tag) o;
		// Parents are compared by identity, which works because getTag gives out only interned
		// instances.
		return (Parent == tag.Parent) && (Name.equals(tag.Name));
	}

	@Override
	public int hashCode() {
		// Hash is the parent's hash plus the name's hash, so it matches equals for interned
		// parents.
		return (Parent == null) ? Name.hashCode() : Parent.hashCode()
				+ Name.hashCode();
	}
}
