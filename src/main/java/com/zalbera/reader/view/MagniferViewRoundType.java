/*
 * Draws a round magnifier that shows part of a page bitmap, enlarged 1.5 times, above the touch
 * point. The constructor loads the frame bitmap and builds circular paths from its width.
 * updateTouchPoint must receive the current touch before draw, which places the frame and paints
 * the scaled buffer inside the inner circle. destory releases the frame bitmap through
 * ImageManager.
 */
package com.zalbera.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.zalbera.read.R;
import com.zalbera.read.sns.common.ImageManager;

/**
 * 放大镜效果
 *
 */
public class MagniferViewRoundType {

    private int mCurrentX; // 当前X座标
    private int mCurrentY; // 当前Y座标
    private Path mMagnifierPath = new Path();
    private Path mContentPath = new Path();
    private Matrix matrix = new Matrix();
    private static final float FACTOR = 1.5f;
    private final int LEFT_MARGIN = 3; // 放大镜左边框宽度3px
    private final int TOP_MARGIN = 3; // 上边框宽度3px
    private final int RIGHT_MARGIN = 3; // 右边框宽度3px
    private final int BOTTOM_MARGIN = 3; // 下边框宽度3px
    private static final float RX = 5.0F;// 椭圆圆角矩形水平圆半径
    private static final float RY = 5.0F;// 椭圆圆角矩形垂直圆半径
    private Bitmap magnifierBg;
    private int magnifierWidth;
    private int magnifierHeight;
    private int drawOffest_y;

    // 放大镜白色边框宽度*2,内圈半径用于裁剪Path的内圈圆
    private int rbig_1;
    private int rlittle_1;
    private final int Y_DISTANCE = 10; // 放大镜y轴座标偏移量

    public MagniferViewRoundType(Context context) {
        magnifierBg = ImageManager.getInstance().loadBitmapByResourceId(context, R.drawable.reader_magnifier);
        magnifierWidth = magnifierBg.getWidth();
        magnifierHeight = magnifierBg.getHeight();
        // Both circles are centred at half the bitmap width. Example: a 100 px wide bitmap gives
        // rbig_1 = 50, rlittle_1 = (100 - 3 - 3) / 2 = 47, and a content circle of radius 47 - 5 =
        // 42.
        rbig_1 = magnifierBg.getWidth() / 2;
        /** Magnifier Outer round Path **/
        mMagnifierPath.addCircle(rbig_1, rbig_1, rbig_1, Path.Direction.CW);
        rlittle_1 = (magnifierBg.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) / 2;
        /** Magnifier inner content Path **/
        mContentPath.addCircle(rbig_1, rbig_1, rlittle_1 - RX, Path.Direction.CW);
        matrix.setScale(FACTOR, FACTOR);
    }

    public void updateTouchPoint(float x, float y) {
        mCurrentX = (int) x;
        mCurrentY = (int) y;
    }

    /**
     * draw magnifier
     **/
    public void draw(Canvas canvas, Bitmap mBuffer, float mMdrawCanvasViewLeft) {
        Paint mMdrawPaint = new Paint();
        mMdrawPaint.setAntiAlias(true);
        // draw magnifier background
        canvas.translate(mCurrentX - rbig_1, mCurrentY - magnifierHeight);
        canvas.drawBitmap(magnifierBg, 0, 0, mMdrawPaint);
        // draw bitmap within magnifier body
        canvas.save();
        canvas.clipPath(mContentPath);
        // After this translate, the buffer pixel of the touch point (x minus left, y) lands at
        // (rbig_1, magnifierHeight) in frame coordinates, the touch point on screen. The circle
        // centre therefore shows content about (magnifierHeight - rbig_1) / 1.5 pixels above it.
        canvas.translate(rbig_1 - (mCurrentX - mMdrawCanvasViewLeft) * FACTOR, magnifierHeight - mCurrentY * FACTOR);
        canvas.drawBitmap(mBuffer, matrix, mMdrawPaint);
    }

    public int getMagnifierWidth() {
        return magnifierWidth;
    }

    public void setMagnifierWidth(int magnifierWidth) {
        this.magnifierWidth = magnifierWidth;
    }

    public int getMagnifierHeight() {
        return magnifierHeight;
    }

    public void setMagnifierHeight(int magnifierHeight) {
        this.magnifierHeight = magnifierHeight;
    }

    public int getDrawOffest_y() {
        return drawOffest_y;
    }

    public void setDrawOffest_y(int drawOffest_y) {
        this.drawOffest_y = drawOffest_y;
    }

    public void destory() {
        ImageManager.getInstance().recycleById(R.drawable.reader_magnifier);
    }
}
