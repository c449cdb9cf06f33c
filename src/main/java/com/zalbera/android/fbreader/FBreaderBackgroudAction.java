/*
 * Background-style action whose run ignores its parameters and does nothing.
 */
package com.zalbera.android.fbreader;

import com.zalbera.fbreader.fbreader.FBReaderApp;

/**
 * 背景样式效果图的处理
 *
 *
 */
class FBreaderBackgroudAction extends FBAndroidAction {
    FBreaderBackgroudAction(FBReader baseActivity, FBReaderApp fbreader) {
        super(baseActivity, fbreader);
    }
    protected void run(Object... params) {
    }
}
