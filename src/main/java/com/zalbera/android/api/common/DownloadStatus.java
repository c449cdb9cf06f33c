/*
 * Numbers download task states from WAITING at 0 to EXCEEDMAX at 8, each value distinct.
 */
package com.zalbera.android.api.common;

public final class DownloadStatus {
    public final static int WAITING = 0;

    public final static int DOWNLOADING = 1;

    public final static int PAUSED = 2;

    public final static int FAILED = 3;

    public final static int FINISHED = 4;

    public final static int NORESOURCE = 5;

    public static final int START = 6;

    public static final int DOWNLOADABLE = 7;

    public final static int EXCEEDMAX = 8;

}
