/*
 * Paints a layered gradient backdrop in three passes, each later shape covering part of the one
 * before. Because onDraw runs before children are drawn, the shapes sit behind them. All
 * coordinates come from the global Constants.screenWidth and screenHeight rather than this view's
 * own size, so the pattern is sized to the screen and clipped by the view bounds.
 */
package com.zalbera.read.sns.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalbera.android.api.common.Constants;

public class DriftBackLinerLayout extends LinearLayout  {

	public DriftBackLinerLayout(Context context) {
		super(context);
	}

	public DriftBackLinerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A new Paint and Path are built on each draw, and the one paint serves all three passes
		// with only its shader swapped.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Shader shader = new LinearGradient(0, 0, Constants.screenWidth, 0, new int[] { Color.parseColor("#005DAD"), Color.parseColor("#14B5DD") },
				null, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		Path path = new Path();				
		path.moveTo(0, 0);
		path.lineTo(0, Constants.screenHeight);
		path.lineTo(Constants.screenWidth, Constants.screenHeight);
		path.lineTo(Constants.screenWidth, 0);		
		path.close();		
		canvas.drawPath(path, paint);
		shader = new LinearGradient(0, 0, Constants.screenWidth, 0, new int[] { Color.parseColor("#1F79BE"), Color.parseColor("#39B4E2") },
				null, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		path = new Path();				
		// The second layer is a six-sided shape whose top edge runs from a quarter to three
		// quarters of the width and whose sides slope out to meet the edges at two fifths of the
		// height. For 800 by 1000, the top spans 200 to 600 and meets the sides at y 400.
		path.moveTo(Constants.screenWidth/4, 0);
		path.lineTo(0, Constants.screenHeight*2/5);
		path.lineTo(0, Constants.screenHeight);
		path.lineTo(Constants.screenWidth, Constants.screenHeight);
		path.lineTo(Constants.screenWidth, Constants.screenHeight*2/5);
		path.lineTo(Constants.screenWidth*3/4, 0);
		path.close();	
		canvas.drawPath(path, paint);
		
		// The third layer uses a vertical gradient, unlike the two horizontal ones above.
		shader = new LinearGradient(0, 0, 0, Constants.screenHeight, new int[] { Color.parseColor("#5CBDE7"), Color.parseColor("#003F8E") },
				null, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		path = new Path();				
		// This is the same outline, inset by 30 at the top corners and lowered by 60 where it
		// meets the sides, so a band of the second layer stays visible. For 800 by 1000, the top
		// spans 230 to 570 and meets the sides at y 460.
		path.moveTo(Constants.screenWidth/4+30, 0);
		path.lineTo(0, Constants.screenHeight*2/5+60);
		path.lineTo(0, Constants.screenHeight);
		path.lineTo(Constants.screenWidth, Constants.screenHeight);
		path.lineTo(Constants.screenWidth, Constants.screenHeight*2/5+60);
		path.lineTo(Constants.screenWidth*3/4-30, 0);
		path.close();	
		canvas.drawPath(path, paint);
		
	}

}
