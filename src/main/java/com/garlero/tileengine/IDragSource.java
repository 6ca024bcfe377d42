package com.garlero.tileengine;

import android.view.View;

/**
 * On touch down, Tile casts its parent to this type to reach the DragEngine.
 */
public interface IDragSource {
	 /**
     * Called by the drag controller after a drop of an item.
     * 
     * @param target view the item was dropped on
     * @param dragAction the drag action the drag was started with
     * @param success whether the drop succeeded
     */
    void onDropCompleted(View target, int dragAction, boolean success);

    /**
     * Sets the drag controller.
     *
     * @param dragController the drag controller.
     */
    void setDragController(DragEngine dragController);
    
    /**
     * Gets the drag controller.
     *
     * @return the DragEngine that controls this drag source.
     */
    DragEngine getDragController();

}
