/*
 * A TileView whose single layer comes from a fixed grass-and-water pattern. The constructor copies
 * that pattern into the tile index array, loads two plain-coloured tiles, turns on scrolling in
 * both directions and makes the board its own only drop target.
 */
package com.garlero.example;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garlero.patterns.observer.IObserver;
import com.garlero.tileengine.DragEngine;
import com.garlero.tileengine.IGameReader;
import com.garlero.tileengine.Tile;
import com.garlero.tileengine.TileView;

/**
 * A small board of the tile engine: one layer of grass and water, scrollable, whose tiles are
 * dragged and dropped through its DragEngine.
 */
public class ExampleBoard extends TileView {

	/** The game: a board of one layer, 1 for grass and 2 for water. */
	public static class Game implements IGameReader {
		private final int[][] m_board;

		public Game(int width, int height) {
			m_board = new int[width][height];
			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					// Cells where x + y is a multiple of 5 are water: (0, 0) and (2, 3) give 2,
					// while (1, 0) gives 1.
					m_board[x][y] = (x + y) % 5 == 0 ? 2 : 1;
				}
			}
		}

		/**
		 * The same array is returned for every tick, so the board never changes.
		 */
		public int[][] getGameBoard(long currTick) {
			return m_board;
		}

		public int getTotalLayers() {
			return 1;
		}

		public void addObserver(IObserver observer) {
		}

		public void removeObserver(IObserver observer) {
		}
	}

	public ExampleBoard(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The game is sized from m_tileCountX and m_tileCountY, so the copy loop below reads every
		// cell.
		setGameReader(new Game(m_tileCountX, m_tileCountY));
		clearTileIndicesInArray();
		int[][] board = m_gameReader.getGameBoard(0);
		for (int x = 0; x < m_tileCountX; x++) {
			for (int y = 0; y < m_tileCountY; y++) {
				setTileIndexInArray(board[x][y], x, y, 0);
			}
		}
		resetTileBitmapList(2);
		loadTileIntoBitmapList(1, new ColorDrawable(0xFF4CAF50));
		loadTileIntoBitmapList(2, new ColorDrawable(0xFF2196F3));
		mIsGameInitialized = true;
		m_enableHorizontalScroll = true;
		m_enableVerticalScroll = true;

		DragEngine dragEngine = new DragEngine();
		// The board is the only target given, so only drops on the board are received.
		dragEngine.addDropTarget(this);
		setDragController(dragEngine);
	}

	/** Puts a tile of the given colour on the board, in the next cell of the top row. */
	public Tile addTile(int colour) {
		Tile tile = new Tile(getContext());
		tile.init(new ColorDrawable(colour), m_tileSizeX, m_tileSizeY);
		tile.setLayoutParams(new FrameLayout.LayoutParams(m_tileSizeX, m_tileSizeY));
		addTile(tile);
		return tile;
	}
}
