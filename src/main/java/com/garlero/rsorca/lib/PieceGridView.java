/*
 * A GridView that tiles two bitmaps, taken from its layout attributes, down its left and right
 * edges behind its items, and that animates its selector while pressed. Only the constructors that
 * receive an AttributeSet call load, which decodes both bitmaps once and keeps them in fields.
 * dispatchDraw reads those fields on every frame. setPressed drives the selector's transition
 * independently of the drawing code.
 */
package com.garlero.rsorca.lib;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

public class PieceGridView extends GridView {

	/**
	 * Decoded once in load; null when the grid was built from code without attributes.
	 */
	private Bitmap	m_LeftSideImage		= null;
	private Bitmap	m_RightSideImage	= null;

	public PieceGridView(Context context) {
		super(context);
	}

	public PieceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		load(context, attrs, 0);
	}

	public PieceGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		load(context, attrs, defStyle);
	}

	private void load(Context context, AttributeSet attrs, int defStyle) {
		// The style attributes are read from the PieceGridView styleable; a missing image
		// attribute yields resource id 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PieceGridView, defStyle, 0);

		Resources		res	= getResources();
		int				leftSideImageID		= a.getResourceId(R.styleable.PieceGridView_leftSideImage, 0);
		int				rightSideImageID	= a.getResourceId(R.styleable.PieceGridView_rightSideImage, 0);

		m_LeftSideImage = BitmapFactory.decodeResource(res, leftSideImageID);
		m_RightSideImage = BitmapFactory.decodeResource(res, rightSideImageID);

		// The TypedArray must be recycled after the last read; no values are taken from it after
		// this point.
		a.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int		top	= 0;
		int		childCount	= getChildCount();
		if (childCount > 0) {
			View		v	= getChildAt(0);
			// The first visible child's top can be negative once the grid scrolls, so the tiles
			// move with the items rather than staying fixed to the view.
			top = v.getTop();
		}

		int			width	= getWidth();
		int			height	= getHeight();
		Bitmap		bmLeft	= m_LeftSideImage;
		Bitmap		bmRight	= m_RightSideImage;
		int			ytile	= 0;
		int			bmHeight	= 0;

		// Tile the side images down both edges, starting at the first child's top. A grid made
		// without the image attributes has no side images to paint.
		if (bmLeft != null && bmRight != null) {
			ytile = bmLeft.getHeight();
			// Example: top -10, height 800 and a 64 pixel tile draw at y = -10, 54, 118 and so on
			// until y reaches 800.
			for (int y = top; y < height; y += ytile) {
				canvas.drawBitmap(bmLeft, 0, y, null);
			}

			bmHeight = bmRight.getHeight();
			int			bmRightWidth	= bmRight.getWidth();
			// Right-aligns the tiles; a 480 pixel wide view with a 32 pixel bitmap draws at x =
			// 448.
			int			xright	= width - bmRightWidth;
			for (int y = top; y < height; y += bmHeight) {
				canvas.drawBitmap(bmRight, xright, y, null);
			}
		}

		// Drawing the tiles before the children keeps the grid items painted on top of them.
		super.dispatchDraw(canvas);
	}

	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);

		Drawable		d	= getSelector().getCurrent();
		if (d instanceof TransitionDrawable) {
			// Pressing runs the fade over the long-press timeout, so the fade finishes as a long
			// press would register; releasing snaps it back.
			if (pressed)
				((TransitionDrawable) d).startTransition(ViewConfiguration.getLongPressTimeout());
			else
				((TransitionDrawable) d).resetTransition();
		}
	}
}
