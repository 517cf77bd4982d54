/*
 * Draws a close mark: a background shape filled with backgroundColor and a shadow, then two
 * stroked diagonals inset by the padding. The shape is a circle of half the smaller side, or a
 * rectangle filling the view. onSizeChanged works out a centre, radius and line coordinates from
 * the new size; onDraw reads the width and height itself.
 */
package com.prilador.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 *  An "X"
 */
public class CloseView extends View {
	Paint mPaint;

	int color = 0xffff0000;
	int backgroundColor = 0x4ccac6c6;
	/** 阴影的颜色 */
	int shadeColor = 0x000000;
	/** 形状 */
	int shape = 0;
	int strokeWidth = 4;

	//圆心半径
	private int mCenterRadius;

	//圆心x坐标
	private int mCenterX;

	//圆心y坐标
	private int mCenterY;

	//圆形线的宽度
	private int mCircleLineWidth = 8;

	//加号直线左坐标
	private int mLineLeft;

	//加号直线顶部坐标
	private int mLineTop;

	//加号直线底部坐标
	private int mLineBottom;

	public CloseView(Context context) {
		this(context, null);
	}

	public CloseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CloseView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		this.mPaint = new Paint();
		this.mPaint.setAntiAlias(true);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		mPaint.setColor(backgroundColor);
		mPaint.setStyle(Paint.Style.FILL);
		// Shadow offset and blur of 4px, drawn with shadeColor under the fill.
		mPaint.setShadowLayer(4, 4, 4, shadeColor);

		switch (shape) {
            case 0:
				// The radius is half the smaller side, so the circle stays inside a non-square
				// view.
				canvas.drawCircle(width / 2, height / 2, width > height ? height / 2 : width / 2, mPaint);
				break;
            case 1:
				canvas.drawRect(0, 0, width, height, mPaint);
				break;
		}

		mPaint.setColor(color);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(strokeWidth);
		// The two diagonals run between the padded corners, so padding sets how far the arms are
		// inset from the edges.
		canvas.drawLine(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom(), mPaint);
		canvas.drawLine(width - getPaddingRight(), getPaddingTop(), getPaddingLeft(), height - getPaddingBottom(), mPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCenterX = w / 2;
		mCenterY = h / 2;
		// Example: w 100, h 80 give centre (50, 40) and radius 40 - 4 = 36, leaving room for half
		// of mCircleLineWidth.
		mCenterRadius = Math.min(mCenterX, mCenterY) - (mCircleLineWidth / 2);
		mLineLeft = mCenterX - mCircleLineWidth / 2;
		mLineTop = mCenterY - mCenterRadius ;
	}
}
