/*
 * Builds a tree from the bottom up: each node's constructor sets its depth one below its parent's
 * and adds the node to the parent's child list. A child list is created only when the first child
 * arrives, and callers see it read-only.
 */
package com.zalbera.zlibrary.core.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A node of a tree; a node made with a parent is added to the parent's children. */
public abstract class ZLTree<T extends ZLTree<T>> {
	public final T Parent;
	public final int Level;
	private List<T> mySubTrees;

	protected ZLTree() {
		this(null);
	}

	@SuppressWarnings("unchecked")
	protected ZLTree(T parent) {
		Parent = parent;
		// A root has Level 0 and a grandchild of the root has Level 2.
		if (parent != null) {
			Level = parent.Level + 1;
			((ZLTree<T>)parent).addSubTree((T)this);
		} else {
			Level = 0;
		}
	}

	private void addSubTree(T subTree) {
		if (mySubTrees == null) {
			mySubTrees = new ArrayList<T>();
		}
		mySubTrees.add(subTree);
	}

	public final boolean hasChildren() {
		return mySubTrees != null && !mySubTrees.isEmpty();
	}

	public final List<T> subTrees() {
		// A node that never got a child has no list, so it returns an empty one instead.
		return mySubTrees != null ? Collections.unmodifiableList(mySubTrees) : Collections.<T>emptyList();
	}
}
