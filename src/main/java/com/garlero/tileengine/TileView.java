/*
 * A scrollable tile board that is also a drag source and drop target. Grid size and tile pixel
 * size come from styled attributes; a per-layer grid of tile indices and a map from index to
 * bitmap are composed into one offscreen background bitmap, rebuilt in onDraw only while the dirty
 * flag is set. Touch drags and D-pad keys move the board offset through the clamping setters, and
 * D-pad center toggles the scale. During a drag the view snaps a highlight rectangle to the tile
 * grid, and on drop it repositions Tile children through their margins. setGameReader must precede
 * clearTileIndicesInArray and onDraw, and resetTileBitmapList must precede the load methods.
 */
package com.garlero.tileengine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garlero.R;

import java.util.HashMap;

abstract public class TileView extends FrameLayout implements IDragSource,
		IDropTarget {

	/**
	 * Pixel size of one tile, fixed at construction from the view's attributes.
	 */
	public final int m_tileSizeX;
	public final int m_tileSizeY;
	/**
	 * Number of tiles across and down the board.
	 */
	public final int m_tileCountX;
	public final int m_tileCountY;
	public DragEngine m_dragController;
	public IGameReader m_gameReader;

	/**
	 * Maps a tile index to its bitmap; stays null until resetTileBitmapList runs.
	 */
	protected HashMap<Integer, Bitmap> m_tileBitmapList;
	/**
	 * Indexed [x][y][layer]; 0 marks an empty cell, and any cell above 0 needs a matching entry in
	 * the bitmap map for onDraw.
	 */
	protected int[][][] m_tileIndexArray;
	/**
	 * Board offset in pixels; while scrolling is enabled the setters keep it between -(board size
	 * - view size) and 0.
	 */
	protected float m_offsetX = 0.0F;
	protected float m_offsetY = 0.0F;
	/**
	 * Finger-down point in board coordinates, so each move keeps the grabbed board point under the
	 * finger.
	 */
	protected final PointF m_fingerDown = new PointF(0.0F, 0.0F);
	/**
	 * Both flags start false, so the offset setters ignore all input until a subclass enables
	 * scrolling.
	 */
	protected boolean m_enableVerticalScroll = false;
	protected boolean m_enableHorizontalScroll = false;
	/**
	 * Set by onDragOver and cleared by onDragExit and onDropCompleted; the rectangle is drawn only
	 * while both flags are true.
	 */
	protected boolean m_showDropZone = false;
	protected boolean m_enableDropZoneDraw = true;
	protected final Rect m_dropZone = new Rect();
	protected final Paint m_dropZonePaint = new Paint();
	protected final Paint m_backgroundPaint = new Paint();
	/**
	 * Starts true so the first draw after initialization composes the background.
	 */
	protected boolean m_isBackgroundBitmapDirty = true;
	protected Bitmap m_backgroundBitmap = null;
	/**
	 * Toggled between 1.0 and 0.6 by the D-pad center key.
	 */
	protected float m_scale = 1.0F;

	/**
	 * Until this is true, onDraw paints plain white and never reads the tile data.
	 */
	protected boolean mIsGameInitialized = false;

	private final String TAG = getClass().getSimpleName();

	public TileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TileView);
		// Each styleable attribute defaults to 12.
		m_tileSizeX = a.getInt(R.styleable.TileView_tileSizeX, 12);
		m_tileSizeY = a.getInt(R.styleable.TileView_tileSizeY, 12);
		m_tileCountX = a.getInt(R.styleable.TileView_TileCountX, 12);
		m_tileCountY = a.getInt(R.styleable.TileView_TileCountY, 12);
		// The TypedArray has to be recycled once every value has been read.
		a.recycle();

		init(context, attrs);
	}

	public TileView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TileView);

		m_tileSizeX = a.getInt(R.styleable.TileView_tileSizeX, 12);
		m_tileSizeY = a.getInt(R.styleable.TileView_tileSizeY, 12);
		m_tileCountX = a.getInt(R.styleable.TileView_TileCountX, 12);
		m_tileCountY = a.getInt(R.styleable.TileView_TileCountY, 12);
		a.recycle();

		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Turn this OFF so onDraw gets called.
		this.setWillNotDraw(false);

		m_dropZonePaint.setColor(Color.GREEN);
		m_dropZonePaint.setStyle(Paint.Style.STROKE);
		m_dropZonePaint.setStrokeWidth(6.0f);

		// One bitmap covers the whole board; with every default of 12 it is 144 by 144 pixels.
		m_backgroundBitmap = Bitmap.createBitmap(m_tileSizeX * m_tileCountX,
				m_tileSizeY * m_tileCountY, Bitmap.Config.ARGB_8888);
	}

	final public float getOffsetX() {
		return m_offsetX;
	}

	/**
	 * Does nothing when horizontal scroll is off; otherwise it clamps. With a 144 px board in a
	 * 100 px view the minimum is -44, so -60 becomes -44 and 5 becomes 0; if the board is narrower
	 * than the view, the result is always 0.
	 */
	public void setOffsetX(float offsetX) {
		if (m_enableHorizontalScroll) {
			int layoutWidth = m_tileCountX * m_tileSizeX;
			int offsetMinX = -(layoutWidth - this.getWidth());

			m_offsetX = offsetX;
			if (m_offsetX < offsetMinX) {
				m_offsetX = offsetMinX;
			}
			if (m_offsetX > 0) {
				m_offsetX = 0;
			}
		}
	}

	public float getOffsetY() {
		return m_offsetY;
	}

	/**
	 * Same clamping as setOffsetX, applied to height and the vertical flag.
	 */
	public void setOffsetY(float offsetY) {
		if (m_enableVerticalScroll) {
			int layoutHeight = m_tileCountY * m_tileSizeY;
			int offsetMinY = -(layoutHeight - this.getHeight());

			m_offsetY = offsetY;
			if (m_offsetY < offsetMinY) {
				m_offsetY = offsetMinY;
			}
			if (m_offsetY > 0) {
				m_offsetY = 0;
			}
		}
	}

	/**
	 * Mandatory implementation of the method defined in the 'IDragSource'
	 * interface.
	 * 
	 * @see IDragSource interface definition file
	 */
	@Override
	public void setDragController(DragEngine dragger) {
		Log.i(TAG, "setDragController");
		m_dragController = dragger;
	}

	/**
	 * Mandatory implementation of the method defined in the 'IDragSource'
	 * interface. Returns the reference to the 'DragEngine' instance
	 * 
	 * @see IDragSource interface definition file
	 */
	@Override
	public DragEngine getDragController() {
		Log.i(TAG, "getDragController");
		return m_dragController;
	}

	/**
	 * The reader supplies the layer count used by clearTileIndicesInArray and onDraw.
	 */
	public void setGameReader(IGameReader reader) {
		Log.i(TAG, "setGameReader");
		m_gameReader = reader;
	}

	public IGameReader getGameReader() {
		Log.i(TAG, "getGameReader");
		return m_gameReader;
	}

	/**
	 * Lays tiles out in a row along the top edge, in the order they are added.
	 */
	protected void addTile(Tile dropTile) {
		this.addView(dropTile);

		// Read after addView, so the count includes the new tile; the third child gets a left
		// margin of 2 * tileSizeX.
		int childIndex = getChildCount();

		FrameLayout.LayoutParams layoutParams = (LayoutParams) dropTile
				.getLayoutParams();

		layoutParams.leftMargin = m_tileSizeX * (childIndex - 1);
		layoutParams.rightMargin = m_tileSizeX * (childIndex - 1) + m_tileSizeX;
		layoutParams.topMargin = 0;
		layoutParams.bottomMargin = m_tileSizeY;
		dropTile.setLayoutParams(layoutParams);
	}

	protected void removeTile(Tile dropTile) {
		this.removeView(dropTile);
	}

	/**
	 * Reallocates the grid with the reader's current layer count, discarding every earlier index.
	 */
	public void clearTileIndicesInArray() {
		int layers = m_gameReader.getTotalLayers();

		m_tileIndexArray = new int[m_tileCountX][m_tileCountY][layers];
		for (int layer = 0; layer < layers; layer++) {
			for (int x = 0; x < m_tileCountX; x++) {
				for (int y = 0; y < m_tileCountY; y++) {
					setTileIndexInArray(0, x, y, layer);
				}
			}
		}

	}

	public void setTileIndexInArray(int tileindex, int x, int y, int layer) {
		m_tileIndexArray[x][y][layer] = tileindex;
	}

	/**
	 * Replaces the map with an empty one; the load methods put into this map, so call it first.
	 */
	public void resetTileBitmapList(long tilecount) {
		m_tileBitmapList = new HashMap<Integer, Bitmap>();
	}

	/**
	 * Renders the drawable stretched to one tile's size; an existing entry with the same index is
	 * replaced.
	 */
	public void loadTileIntoBitmapList(int tileindex, Drawable tileDrawable) {
		Bitmap tileBitmap = Bitmap.createBitmap(m_tileSizeX, m_tileSizeY,
				Bitmap.Config.ARGB_8888);
		Canvas bitmapCanvas = new Canvas(tileBitmap);
		tileDrawable.setBounds(0, 0, m_tileSizeX, m_tileSizeY);
		tileDrawable.draw(bitmapCanvas);

		m_tileBitmapList.put(tileindex, tileBitmap);
	}

	/**
	 * Stores the bitmap as given, without resizing it to the tile size.
	 */
	public void loadBitmapIntoBitmapList(Integer tileindex, Bitmap tileBitmap) {
		m_tileBitmapList.put(tileindex, tileBitmap);
	}

	@Override
	public void onDraw(Canvas canvas) {
		Log.i(TAG, "onDraw");
		super.onDraw(canvas);
		int[][][] tileArray = m_tileIndexArray;
		int layers = m_gameReader.getTotalLayers();
		int tileCountX = m_tileCountX;
		int tileCountY = m_tileCountY;
		int tileSizeX = m_tileSizeX;
		int tileSizeY = m_tileSizeY;
		Paint backgroundPaint = m_backgroundPaint;
		Bitmap backgroundBitmap = m_backgroundBitmap;
		HashMap<Integer, Bitmap> tileBitmapList = m_tileBitmapList;
		float scale = m_scale;

		if (!mIsGameInitialized) {
			canvas.drawColor(Color.WHITE);
		} else {

			// Rebuild: fill black, then paint layers in ascending order so higher layers cover
			// lower ones; cells of 0 or less are skipped.
			if (m_isBackgroundBitmapDirty) {
				Canvas backgroundCanvas = new Canvas(backgroundBitmap);
				backgroundCanvas.drawColor(Color.BLACK);

				for (int layer = 0; layer < layers; layer++) {
					for (int x = 0; x < tileCountX; x++) {
						for (int y = 0; y < tileCountY; y++) {
							if (tileArray[x][y][layer] > 0) {
								Bitmap tileBitmap = tileBitmapList
										.get(tileArray[x][y][layer]);

								// Cell (3, 2) with 12 px tiles lands at pixel (36, 24) of the
								// background.
								backgroundCanvas.drawBitmap(tileBitmap, x
										* tileSizeX, y * tileSizeY,
										backgroundPaint);
							}
						}
					}
				}

				// The scale also applies to the offset, so an offset of -40 at scale 0.6 appears
				// at -24 on screen.
				canvas.scale(scale, scale);
				canvas.drawBitmap(backgroundBitmap, m_offsetX, m_offsetY,
						backgroundPaint);

				m_isBackgroundBitmapDirty = false;
			} else {
				canvas.scale(scale, scale);
				canvas.drawBitmap(backgroundBitmap, m_offsetX, m_offsetY,
						backgroundPaint);
			}

			// Drawn after the scale, so the drop rectangle shrinks along with the board.
			if (m_showDropZone & m_enableDropZoneDraw) {
				canvas.drawRect(m_dropZone, m_dropZonePaint);
			}

		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "onTouchEvent");

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "onTouchEvent:ACTION_DOWN");
			// Touching at x 50 with offset -20 stores 70; a move to x 40 then requests an offset
			// of 40 - 70 = -30.
			m_fingerDown.x = event.getX() - m_offsetX;
			m_fingerDown.y = event.getY() - m_offsetY;
			break;
		case MotionEvent.ACTION_UP:
			Log.i(TAG, "onTouchEvent:ACTION_UP");
			break;
		case MotionEvent.ACTION_MOVE:
			Log.i(TAG, "onTouchEvent:ACTION_MOVE");
			setOffsetX(event.getX() - m_fingerDown.x);
			setOffsetY(event.getY() - m_fingerDown.y);
			this.requestLayout();
			break;
		}

		// Every event redraws, and returning true keeps the move and up events coming to this
		// view.
		this.invalidate();
		return true;
	}

	/**
	 * Handle key press events. The D-pad scrolls the board and the D-pad
	 * center toggles the scale.
	 * 
	 * @return true if the key was handled here, otherwise the result of the
	 *         superclass handling
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		// Arrow keys move the offset by 10 px; UP raises offsetY, so the board moves down and its
		// top edge comes into view.
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			setOffsetY(m_offsetY + 10);
			this.requestLayout();
			this.invalidate();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			setOffsetX(m_offsetX + 10);
			this.requestLayout();
			this.invalidate();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			setOffsetY(m_offsetY - 10);
			this.requestLayout();
			this.invalidate();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			setOffsetX(m_offsetX - 10);
			this.requestLayout();
			this.invalidate();
			handled = true;
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The exact float comparison works because m_scale only ever holds these two literals.
			m_scale = (m_scale == 1.0f) ? 0.6f : 1.0f;
			this.requestLayout();
			this.invalidate();
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, msg);
			break;
		}

		return handled;

	}

	/**
	 * Is invoked when a DragSource with a position and drag data is over this
	 * DragTarget View. Snaps the drop zone to the tile under the given
	 * position and shows it.
	 * 
	 * @see IDropTarget interface definition
	 */
	@Override
	public void onDragOver(IDragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo, int dragAction) {
		Log.i(TAG, "TileView:onDragOver");

		m_showDropZone = true;
		// Integer division snaps to the grid: x 30 with 12 px tiles gives a zone from 24 to 36. x
		// and y are used as given, with no offset subtracted.
		m_dropZone.left = (x / m_tileSizeX) * m_tileSizeX;
		m_dropZone.right = m_dropZone.left + m_tileSizeX;
		m_dropZone.top = (y / m_tileSizeY) * m_tileSizeY;
		m_dropZone.bottom = m_dropZone.top + m_tileSizeY;

		this.invalidate();
	}

	@Override
	public void onDragExit(IDragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo, int dragAction) {

		Log.i(TAG, "TileView:onDragExit");
		m_showDropZone = false;
		this.invalidate();
	}

	@Override
	public void onDragEnter(IDragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo, int dragAction) {
		Log.i(TAG, "TileView:onDragEnter");
	}

	@Override
	public boolean acceptDrop(IDragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo, int dragAction) {
		// Every drop is accepted; onDrop decides whether it succeeds.
		return true;
	}

	@Override
	public boolean onDrop(IDragSource source, int x, int y, int xOffset,
			int yOffset, DragView dragView, Object dragInfo, int dragAction) {
		// Only drops from this view or from another TileView succeed; any other source returns
		// false and leaves the tile alone.
		boolean success = false;
		Log.i(TAG, "TileView:onDrop");
		if (this == source) {
			Tile dropTile = (Tile) dragInfo;
			FrameLayout.LayoutParams layoutParams = (LayoutParams) dropTile
					.getLayoutParams();
			// The offset is added to the drop-zone edges when setting the margins.
			layoutParams.leftMargin = m_dropZone.left + (int) m_offsetX;
			layoutParams.rightMargin = m_dropZone.right + (int) m_offsetX;
			layoutParams.topMargin = m_dropZone.top + (int) m_offsetY;
			layoutParams.bottomMargin = m_dropZone.bottom + (int) m_offsetY;
			dropTile.setLayoutParams(layoutParams);
			success = true;
		} else if (source instanceof TileView) {
			TileView tileviewsource = (TileView) source;
			Tile dropTile = (Tile) dragInfo;
			// The tile must leave its old parent first, since Android rejects addView for a view
			// that already has a parent.
			tileviewsource.removeView(dropTile);

			this.addView(dropTile);

			// addView gives the tile FrameLayout params if it had none, so this cast holds.
			FrameLayout.LayoutParams layoutParams = (LayoutParams) dropTile
					.getLayoutParams();
			layoutParams.leftMargin = m_dropZone.left + (int) m_offsetX;
			layoutParams.rightMargin = m_dropZone.right + (int) m_offsetX;
			layoutParams.topMargin = m_dropZone.top + (int) m_offsetY;
			layoutParams.bottomMargin = m_dropZone.bottom + (int) m_offsetY;
			dropTile.setLayoutParams(layoutParams);

			success = true;
		}
		return success;
	}

	@Override
	public void onDropCompleted(View target, int dragAction, boolean success) {
		m_showDropZone = false;
		this.invalidate();
	}

	/**
	 * Writes the offsets directly, bypassing clamping and the scroll flags. With a 144 px board in
	 * a 100 px view, offsetX = -72 + 50 = -22.
	 */
	public void centerBoard() {

		int layoutWidth = m_tileCountX * m_tileSizeX;
		int layoutHeight = m_tileCountY * m_tileSizeY;

		int verticalOffset = 0;
		int horizontalOffset = 0;

		int halfboardwidth = layoutWidth / 2;
		int halfboardheight = layoutHeight / 2;

		int scrollwidth = this.getWidth();
		int scrollheight = this.getHeight();

		int halfscrollwidth = scrollwidth / 2;
		int halfscrollheight = scrollheight / 2;

		m_offsetX = 0 + (horizontalOffset) - halfboardwidth + halfscrollwidth;
		m_offsetY = 0 + (verticalOffset) - halfboardheight + halfscrollheight;
		this.invalidate();

	}

	// TWO METHOD CALLS. ONE WITH INITIALIZED OBJECT AND ONE WITHOUT.
	public Point convertScreenToMatrix(PointF screenPoint) {
		return convertScreenToMatrix(screenPoint.x, screenPoint.y, new Point());
	}

	public Point convertScreenToMatrix(float screenX, float screenY) {
		return convertScreenToMatrix(screenX, screenY, new Point());
	}

	/**
	 * Subtracts the offset and then divides, truncating toward zero: x 50 with offset -22 and 12
	 * px tiles gives 72 / 12 = 6. A point up to one tile left of the origin also yields 0, and
	 * scale is not applied.
	 */
	public Point convertScreenToMatrix(float screenX, float screenY,
			Point resultPoint) {

		resultPoint.x = (int) ((screenX - m_offsetX) / m_tileSizeX);
		resultPoint.y = (int) ((screenY - m_offsetY) / m_tileSizeY);

		return resultPoint;
	}

	// TWO METHOD CALLS. ONE WITH INITIALIZED OBJECT AND ONE WITHOUT.
	public Rect convertMatrixToScreen(Point point) {
		return convertMatrixToScreen(point.x, point.y, new Rect());
	}

	public Rect convertMatrixToScreen(int matrixX, int matrixY) {
		return convertMatrixToScreen(matrixX, matrixY, new Rect());
	}

	/**
	 * Inverse of convertScreenToMatrix: column 6 with offset -22 and 12 px tiles gives left = 72 -
	 * 22 = 50 and right = 62.
	 */
	public Rect convertMatrixToScreen(int matrixX, int matrixY, Rect resultRect) {

		resultRect.left = m_tileSizeX * matrixX + (int) m_offsetX;
		resultRect.right = resultRect.left + m_tileSizeX;
		resultRect.top = m_tileSizeY * matrixY + (int) m_offsetY;
		resultRect.bottom = resultRect.top + m_tileSizeY;

		return resultRect;
	}

}
