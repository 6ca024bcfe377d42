/*
 * Tests the tile board on a small example board: dragging a tile, scrolling with touches and the
 * d-pad, and converting between screen points and tile cells. LibraryExample builds the board and
 * feeds it touch events in board coordinates. The board's offset is the scroll position, at most 0
 * and at least the view size minus the board size. dragView finds the floating picture of a
 * dragged tile anywhere in the window.
 */
package com.garlero.tileengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.garlero.example.ExampleBoard;
import com.garlero.example.LibraryExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A board of 8 x 6 tiles of 32 pixels, shown 200 x 150. */
@RunWith(RobolectricTestRunner.class)
public class TileEngineTest {
	private ExampleBoard m_board;

	@Before
	public void showBoard() {
		// A fresh board for each test, so the offset starts at 0 and no tiles are placed.
		m_board = LibraryExample.showBoard();
	}

	/** The picture of a dragged tile in the window, or null. */
	private static DragView dragView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof DragView) {
				return (DragView) group.getChildAt(i);
			}
			// Searches nested groups depth first and returns the first DragView found.
			if (group.getChildAt(i) instanceof ViewGroup && dragView((ViewGroup) group.getChildAt(i)) != null) {
				return dragView((ViewGroup) group.getChildAt(i));
			}
		}
		return null;
	}

	@Test
	public void aTileDraggedToAnotherCellLandsThere() {
		Tile tile = m_board.addTile(0xFFF44336);
		// The touch at (20, 24) falls in cell (0, 0), where the tile lies, so the drag picks it
		// up.
		LibraryExample.touch(m_board, MotionEvent.ACTION_DOWN, 20, 24);
		LibraryExample.touch(m_board, MotionEvent.ACTION_MOVE, 3 * 32 + 10, 2 * 32 + 20);
		// The tile's picture follows the finger, held where the tile was touched.
		DragView picture = dragView((ViewGroup) m_board.getRootView());
		int[] board = new int[2];
		int[] shown = new int[2];
		m_board.getLocationOnScreen(board);
		picture.getLocationOnScreen(shown);
		// The picture's corner sits at the finger minus the grab point: 106 - 20 and 84 - 24
		// pixels from the board's corner.
		assertEquals(board[0] + 3 * 32 + 10 - 20, shown[0]);
		assertEquals(board[1] + 2 * 32 + 20 - 24, shown[1]);

		LibraryExample.touch(m_board, MotionEvent.ACTION_UP, 3 * 32 + 10, 2 * 32 + 20);
		// Release at (106, 84) is column 106 / 32 = 3, row 84 / 32 = 2, so the tile snaps to (96,
		// 64)-(128, 96).
		assertEquals(new Rect(96, 64, 128, 96), new Rect(tile.getLeft(), tile.getTop(), tile.getRight(), tile.getBottom()));
		assertNull(dragView((ViewGroup) m_board.getRootView()));
	}

	@Test
	public void scrollingKeepsTheBoardOverTheView() {
		// A drag on the board scrolls it, down to the board's far edge and up to its near one.
		LibraryExample.touch(m_board, MotionEvent.ACTION_DOWN, 100, 100);
		// Moving by -100 would pass the far edge; the offset stops at 200 - 256 = -56 and 150 -
		// 192 = -42.
		LibraryExample.touch(m_board, MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals(-56, m_board.getOffsetX(), 0);
		assertEquals(-42, m_board.getOffsetY(), 0);
		// Moving by +300 would pass the near edge, so the offset stops at 0.
		LibraryExample.touch(m_board, MotionEvent.ACTION_MOVE, 300, 300);
		assertEquals(0, m_board.getOffsetX(), 0);
		assertEquals(0, m_board.getOffsetY(), 0);

		// Each d-pad press scrolls 10 pixels, so from 0 the offsets become -10.
		m_board.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		m_board.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(-10, m_board.getOffsetX(), 0);
		assertEquals(-10, m_board.getOffsetY(), 0);
	}

	@Test
	public void screenAndMatrixConvertThroughTheOffset() {
		LibraryExample.touch(m_board, MotionEvent.ACTION_DOWN, 100, 100);
		LibraryExample.touch(m_board, MotionEvent.ACTION_MOVE, 0, 0);

		// With the offset at (-56, -42), screen (10, 10) is board (66, 52), which is column 66 /
		// 32 = 2 and row 52 / 32 = 1.
		assertEquals(new Point(2, 1), m_board.convertScreenToMatrix(10, 10));
		// Cell (2, 1) starts at board (64, 32), which is screen (8, -10); adding 32 gives the far
		// corner (40, 22).
		assertEquals(new Rect(8, -10, 40, 22), m_board.convertMatrixToScreen(2, 1));
		assertEquals(new Point(2, 1), m_board.convertScreenToMatrix(8, -10));
	}
}
