/*
 * Declares one callback that hands a Bitmap to the implementer.
 */
package com.zalbera.reader.interfaces;

import android.graphics.Bitmap;

public interface ReaderPhotographListener {
	public void onPhotographListener(Bitmap bitmap);
}
