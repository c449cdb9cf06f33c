/*
 * Narrows the parent tree's opening status: a favourites tree that is ready to open but has no
 * children reports CANNOT_OPEN, and any CANNOT_OPEN yields the noFavorites message.
 */
package com.zalbera.fbreader.library;

public class FavoritesTree extends FirstLevelTree {
    FavoritesTree(RootTree root, String name) {
        super(root, name);
    }

    @Override
    public Status getOpeningStatus() {
        final Status status = super.getOpeningStatus();
        if (status == Status.READY_TO_OPEN && !hasChildren()) {
            return Status.CANNOT_OPEN;
        }
        return status;
    }

    @Override
    public String getOpeningStatusMessage() {
        return getOpeningStatus() == Status.CANNOT_OPEN ? "noFavorites" : super.getOpeningStatusMessage();
    }
}
