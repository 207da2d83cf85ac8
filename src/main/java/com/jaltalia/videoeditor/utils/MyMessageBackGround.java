/*
 * Draws a drawable shaped like a speech balloon. It is a rounded black rectangle with a white
 * border, pushed down by the pointer width, with an optional white triangle centred on its top
 * edge that points up. onBoundsChange stores a copy of the bounds. draw then asks makeBitmap for a
 * fresh bitmap of that size and paints it at the bounds' corner. The constructor converts all
 * sizes from dp to pixels once, through inIt. getPadding reserves the pointer strip at the top so
 * that content sits below the arrow.
 */
package com.jaltalia.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.jaltalia.videoeditor.ui.activities.MyApplication;

public class MyMessageBackGround extends Drawable {
    Paint mPaint;
    Rect rectBound;
    Rect rectPadding = new Rect();
    /**
     * These defaults are replaced with dp-scaled pixel values by inIt before any drawing.
     */
    int pointerWidth = 10;
    int corner = 5;
    int stroke = 5;
    int mPadding = 5;
    /**
     * When false, the top strip of pointerWidth stays transparent and only the box is drawn.
     */
    private final boolean withArrow;

    public MyMessageBackGround(boolean withArrow) {
        this.withArrow = withArrow;
        inIt();
    }

    public void inIt() {
        // Scaling from dp keeps the shape the same physical size on any screen density. The
        // anti-aliased paint keeps the curved and diagonal edges smooth.
        pointerWidth = MyApplication.dpToPx(30);
        corner = MyApplication.dpToPx(15);
        mPadding = MyApplication.dpToPx(5);
        stroke = MyApplication.dpToPx(3);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        Path mPath = new Path();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until onBoundsChange has stored bounds with a width and a height.
        if (rectBound == null || rectBound.isEmpty()) {
            return;
        }
        Bitmap classicBubble = makeBitmap();
        // The bitmap was built with its origin shifted to the bounds' corner, so it is drawn back
        // at that corner.
        canvas.drawBitmap(classicBubble, rectBound.left, rectBound.top, null);
    }

    /**
     * Alpha and color filters have no effect, and the colors stay fixed.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        // The result is not reported as opaque, because the top strip and the rounded corners are
        // transparent.
        return PixelFormat.UNKNOWN;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The copy protects the stored bounds from later edits to the caller's Rect.
        rectBound = new Rect(bounds);
        super.onBoundsChange(rectBound);
    }


    @Override
    public boolean getPadding(Rect padding) {
        // Content is inset by mPadding on the left, right and bottom, and by pointerWidth +
        // mPadding at the top, so that it clears the arrow.
        padding.right = mPadding;
        padding.top = (pointerWidth + mPadding);
        padding.left = mPadding;
        padding.bottom = mPadding;
        rectPadding = new Rect(padding);
        return true;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        // getPadding replaces rectPadding on its next call, using mPadding and pointerWidth.
        rectPadding.left = left;
        rectPadding.right = right;
        rectPadding.top = top;
        rectPadding.bottom = bottom;
    }

    private Bitmap makeBitmap() {
        Bitmap bitmap;
        if (rectBound != null) {
            // The bitmap matches the bounds size, which draw has checked is not empty.
            bitmap = Bitmap.createBitmap(rectBound.width(), rectBound.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bitmap's top-left corner stands for the bounds' top-left corner.
            canvas.translate(-rectBound.left, -rectBound.top);
            // The bitmap starts fully transparent so that the area around the shapes shows the
            // view beneath.
            canvas.drawARGB(0, 0, 0, 0);
            RectF box = new RectF(rectBound);
            // This reserves the arrow strip. For example, with pointerWidth 90 and bounds top 0,
            // the box top moves to 90.
            box.top = box.top + pointerWidth;
            // White rounded rectangle with a black inner fill forms the border. The paint is set
            // white again, as the fill of an earlier draw left it black.
            mPaint.setColor(Color.WHITE);
            canvas.drawRoundRect(box, corner, corner, mPaint);


            mPaint.setColor(Color.BLACK);
            // The black fill is inset by stroke, which leaves a white ring that wide. The inset is
            // reversed afterwards so that the arrow sits on the outer box edge.
            box.inset(stroke, stroke);
            canvas.drawRoundRect(box, corner, corner, mPaint);
            box.inset(-stroke, -stroke);
            if (withArrow) {
                mPaint.setColor(Color.WHITE);
                Path mPath = new Path();
                // The base is pointerWidth wide on the box's top edge and centred horizontally.
                // For example, with a box from 0 to 300 and pointerWidth 90, the base runs from x
                // 105 to 195 and the tip is at (150, bounds top). The integer halving drops half a
                // pixel when pointerWidth is odd.
                float x = box.centerX() - pointerWidth / 2;
                float y = box.top;

                mPath.moveTo(x, y);
                mPath.lineTo(rectBound.centerX(), rectBound.top);
                mPath.lineTo(x + pointerWidth, y);
                canvas.drawPath(mPath, mPaint);
            }
        } else {
            bitmap = null;
        }
        return bitmap;
    }
}
