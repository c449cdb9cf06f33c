package com.zalbera.android.api.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

/**
 * Frames from drawables, drawn one per DrawAnimation call; a looping animation starts over after
 * its last frame, another one stays on it.
 */
public class FrameAnimation {

	private Bitmap[] frames;

	private boolean loop;

	private int current;

	public FrameAnimation(Context context, int[] frameResIds, boolean loop) {
		this.loop = loop;
		frames = new Bitmap[frameResIds.length];
		for (int i = 0; i < frameResIds.length; i++) {
			frames[i] = ReadBitMap(context, frameResIds[i]);
		}
	}

	/**
	 * Decodes a drawable as it is stored, unscaled.
	 */
	public static Bitmap ReadBitMap(Context context, int resId) {
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				// decoded already
			}
		}
	}

	public void DrawAnimation(Canvas canvas, Paint paint, int x, int y) {
		Bitmap frame = frames[current];
		if (frame != null && !frame.isRecycled()) {
			canvas.drawBitmap(frame, x, y, paint);
		}
		if (current < frames.length - 1) {
			current++;
		} else if (loop) {
			current = 0;
		}
	}

	public void recyleBimap() {
		for (Bitmap frame : frames) {
			if (frame != null && !frame.isRecycled()) {
				frame.recycle();
			}
		}
	}
}
