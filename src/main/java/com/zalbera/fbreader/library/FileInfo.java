/*
 * A named node in a ZLTree of file records with mutable Id and FileSize; FileSize starts at -1, as
 * does Id when the two-argument constructor is used.
 */
package com.zalbera.fbreader.library;

import com.zalbera.zlibrary.core.tree.ZLTree;

public final class FileInfo extends ZLTree<FileInfo> {

    public final String Name;
    public long Id;
    public long FileSize = -1;

    FileInfo(String name, FileInfo parent, long fileId) {
        super(parent);
        Name = name;
        this.Id = fileId;
    }

    FileInfo(String name, FileInfo parent) {
        this(name, parent, -1);
    }
}
