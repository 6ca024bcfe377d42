/*
 * A touchable view that draws a drawable into a bitmap of a given size, uses that bitmap as its
 * background, and hands its touches to a drag controller. After construction, init(Drawable, int,
 * int) renders the image. Each touch goes to the DragEngine taken from the parent view, and on
 * ACTION_DOWN a move drag of this view is started first.
 */
package com.garlero.tileengine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class Tile extends View implements View.OnTouchListener {

	final String TAG =  this.getClass().getSimpleName();
	protected Bitmap mBitmap;
	
	public Tile(Context context) {
		super(context);
		init(context);
	}

	public Tile(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Tile(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context){
		
		this.setOnTouchListener(this);
		this.setClickable(true);
	    this.setFocusable(true);
	    this.setFocusableInTouchMode(true);
	}
	
	/**
	 * Stretches the drawable to tileSizeX by tileSizeY in a new ARGB_8888 bitmap, at 4 bytes per
	 * pixel: 64 by 64 takes 16384 bytes. The bitmap is kept in mBitmap and also returned.
	 */
	public Bitmap init(Drawable tile, int tileSizeX, int tileSizeY) {
		
		mBitmap = Bitmap.createBitmap(tileSizeX, tileSizeY, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		tile.setBounds( 0, 0, tileSizeX, tileSizeY );
		tile.draw(canvas);
		
		Drawable bkGround = new BitmapDrawable(mBitmap);
		this.setBackgroundDrawable(bkGround);
		       	        
		return mBitmap;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		
		Log.i(TAG, "TileView:onTouch");
		
		final int action = ev.getAction();
		
		switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	
	            // The parent must implement IDragSource, or this cast throws ClassCastException.
	            IDragSource dragSource = (IDragSource) getParent();
	            DragEngine dragController = dragSource.getDragController();
	            
	        	dragController.startDrag(v, dragSource, v, DragEngine.DRAG_ACTION_MOVE);
	            Log.d(TAG, "TileView:onTouch:ACTION_DOWN");
	            break;
	        case MotionEvent.ACTION_MOVE:
	            Log.d(TAG, "TileView:onTouch:ACTION_MOVE");
	            break;
	        case MotionEvent.ACTION_UP:
	        	Log.d(TAG, "TileView:onTouch:ACTION_UP");
	            break;	    
		}
		 // The drag follows the whole touch.
		 ((IDragSource) getParent()).getDragController().onTouchEvent(ev);
		   
		 invalidate();
		 // Returning true consumes the event, so the later MOVE and UP events of the gesture keep
		 // arriving here.
		 return true;
	}
}
