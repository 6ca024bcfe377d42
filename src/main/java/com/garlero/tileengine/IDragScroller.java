package com.garlero.tileengine;

/**
 * This interface allows scrolling of a view that supports dropping an item,
 * when a dragged item is moved to the left or right of that view during
 * drag operation...App may horizontally scroll
 */

public interface IDragScroller {
      	
    /**
     * Indicates that the scroller should scroll left
 	 */
    public void scrollLeft();

    /**
     * Indicates that the scroller should scroll right
  	 */
    public void scrollRight();
}
