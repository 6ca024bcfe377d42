/*
 * Callbacks a drop target receives from DragEngine during one drag.
 */
package com.garlero.tileengine;

/**
 * A view that dragged items can be dropped on. The DragEngine calls these as the finger enters,
 * moves over and leaves it, and on release asks whether it accepts the drop. x and y are the
 * finger in the target's own coordinates; xOffset and yOffset are the finger within the dragged
 * view.
 */
public interface IDropTarget {

	/**
	 * Within one move, onDragEnter is followed straight away by onDragOver.
	 */
	void onDragEnter(IDragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, int dragAction);

	void onDragOver(IDragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, int dragAction);

	void onDragExit(IDragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, int dragAction);

	/**
	 * Called on release after onDragExit; onDrop is called only when this returns true.
	 */
	boolean acceptDrop(IDragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, int dragAction);

	/**
	 * Its result is the success flag the source receives in onDropCompleted.
	 */
	boolean onDrop(IDragSource source, int x, int y, int xOffset, int yOffset,
			DragView dragView, Object dragInfo, int dragAction);
}
