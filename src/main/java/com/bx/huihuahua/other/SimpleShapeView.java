/*
 * Gray preview of a brush size. A shapeType of 0 draws a filled circle with a diameter of about
 * mPaintSize at the center of the view. Any other value draws an 80 px horizontal line whose
 * thickness is mBaseSize plus mPaintSize. setShapeType and setSize store the value and request a
 * redraw.
 */
package com.bx.huihuahua.other;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SimpleShapeView extends View {

    private Paint mPaintCircle;
    private Paint mPaintLine;
    private int shapeType = 0;
    private int mBaseSize = 1; // 实际宽度需+mPaintSize
    private int mPaintSize = 1;

    public SimpleShapeView(Context context) {
        this(context, null);
    }

    public SimpleShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintCircle.setColor(Color.GRAY);
        // The circle paint uses FILL, so this stroke width has no effect on the circle.
        mPaintCircle.setStrokeWidth(mBaseSize);
        mPaintCircle.setStyle(Paint.Style.FILL);

        mPaintLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintLine.setStyle(Paint.Style.STROKE);
        mPaintLine.setColor(Color.GRAY);
        mPaintLine.setStrokeWidth(mBaseSize);
        mPaintLine.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
        postInvalidate();
    }

    public void setSize(int size) {
        this.mPaintSize = size;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shapeType == 0) {
            Path circlePath = new Path();
            // Integer division: size 5 gives radius 2, so the diameter is 4, and size 1 gives
            // radius 0, which draws nothing.
            circlePath.addCircle(getWidth() / 2, getHeight() / 2, mPaintSize / 2,
                    Path.Direction.CCW);
            canvas.drawPath(circlePath, mPaintCircle);
        } else {
            Path linePath = new Path();
            // The width is set here on every draw so it follows the latest size; for example, size
            // 10 gives an 11 px line.
            mPaintLine.setStrokeWidth(mBaseSize + mPaintSize);
            // The line runs 40 px either side of the center.
            linePath.moveTo(getWidth() / 2 - 40, getHeight() / 2);
            linePath.lineTo(getWidth() / 2 + 40, getHeight() / 2);
            canvas.drawPath(linePath, mPaintLine);
        }
    }
}
