/*
 * Draws a bitmap at its own size inside a FrameLayout parent and places it by margins, so the
 * grabbed point of the picture stays under the finger. show must be called before move, because
 * move needs the FrameLayout parameters that show sets.
 */
package com.garlero.tileengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The picture of a dragged view. It lies in the window's top frame and follows the finger,
 * keeping the spot that was grabbed under it.
 */
public class DragView extends View {

	private final Bitmap m_bitmap;
	private final int m_registrationX;
	private final int m_registrationY;

	/**
	 * @param bitmap the picture of the dragged view
	 * @param registrationX the finger's x within the picture
	 * @param registrationY the finger's y within the picture
	 */
	public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY) {
		super(context);
		m_bitmap = bitmap;
		m_registrationX = registrationX;
		m_registrationY = registrationY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is always measured to the bitmap's size.
		setMeasuredDimension(m_bitmap.getWidth(), m_bitmap.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(m_bitmap, 0, 0, null);
	}

	/** Adds the picture to the frame with the finger at (x, y) of the frame. */
	public void show(ViewGroup frame, int x, int y) {
		frame.addView(this, new FrameLayout.LayoutParams(m_bitmap.getWidth(), m_bitmap.getHeight()));
		move(x, y);
	}

	/** Moves the picture so that the finger is at (x, y) of its frame. */
	public void move(int x, int y) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
		// Example: with the finger at x 130 and registrationX 16, the left margin is 114.
		layoutParams.leftMargin = x - m_registrationX;
		layoutParams.topMargin = y - m_registrationY;
		setLayoutParams(layoutParams);
	}

	/**
	 * Valid only while the view is added to a parent.
	 */
	public void remove() {
		((ViewGroup) getParent()).removeView(this);
	}
}
