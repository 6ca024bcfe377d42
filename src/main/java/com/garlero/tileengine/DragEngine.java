/*
 * Runs one drag at a time, from startDrag to the release, taking touches in screen coordinates. On
 * down it records where the finger grabbed the view. On each move it moves the picture, finds the
 * target under the finger, and sends exit, enter and over callbacks as that target changes. On up
 * it drops and resets. m_x and m_y are scratch results of locate shared by every step, so each
 * callback must come right after the locate for its own target.
 */
package com.garlero.tileengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives one drag at a time: a view is picked up with startDrag, its picture follows the moves of
 * the same touch, the drop targets given to the engine are told as the finger enters, moves over
 * and leaves them, and on release the target under the finger gets the drop.
 */
public class DragEngine {

	/** The dragged item leaves its place for the drop target. */
	public static final int DRAG_ACTION_MOVE = 0;

	private final List<IDropTarget> m_dropTargets = new ArrayList<IDropTarget>();
	/**
	 * One scratch array serves every location lookup, and each use reads it right after filling
	 * it.
	 */
	private final int[] m_location = new int[2];

	private boolean m_dragging = false;
	private View m_view;
	private IDragSource m_source;
	private Object m_dragInfo;
	private int m_dragAction;
	private DragView m_dragView;
	private IDropTarget m_lastTarget;
	/** The finger in the current target's coordinates, and within the dragged view. */
	private int m_x;
	private int m_y;
	private int m_xOffset;
	private int m_yOffset;

	/** Drop targets must be views; only the targets given here receive drops. */
	public void addDropTarget(IDropTarget target) {
		m_dropTargets.add(target);
	}

	/**
	 * Picks up a view. The touch that started the drag, its moves and its release must then be
	 * handed to onTouchEvent.
	 */
	public void startDrag(View v, IDragSource source, Object dragInfo, int dragAction) {
		m_dragging = true;
		m_view = v;
		m_source = source;
		m_dragInfo = dragInfo;
		m_dragAction = dragAction;
		// Clearing the last target and the picture keeps a new drag from sending exit to the
		// previous drag's target or moving its picture.
		m_lastTarget = null;
		m_dragView = null;
	}

	/**
	 * Takes the dragging touch: where it went down on the dragged view, its moves and its release.
	 * The finger is read in screen coordinates (raw x and y). Returns false when no drag is
	 * running.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if (!m_dragging) {
			return false;
		}
		final int screenX = (int) ev.getRawX();
		final int screenY = (int) ev.getRawY();

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The offsets must come from a down event before the first move, because the picture
			// is placed by them. Example: a view at screen (100, 200) with the finger down at
			// (116, 220) gives offsets 16 and 20.
			m_view.getLocationOnScreen(m_location);
			m_xOffset = screenX - m_location[0];
			m_yOffset = screenY - m_location[1];
			break;
		case MotionEvent.ACTION_MOVE:
			moveDragView(screenX, screenY);
			IDropTarget target = findDropTarget(screenX, screenY);
			if (target != m_lastTarget) {
				if (m_lastTarget != null) {
					exit(m_lastTarget, screenX, screenY);
				}
				if (target != null) {
					// exit moved m_x and m_y onto the old target, so they are worked out again for
					// the new one.
					locate(target, screenX, screenY);
					target.onDragEnter(m_source, m_x, m_y, m_xOffset, m_yOffset, m_dragView, m_dragInfo, m_dragAction);
				}
			}
			if (target != null) {
				locate(target, screenX, screenY);
				target.onDragOver(m_source, m_x, m_y, m_xOffset, m_yOffset, m_dragView, m_dragInfo, m_dragAction);
			}
			m_lastTarget = target;
			break;
		case MotionEvent.ACTION_UP:
			// The drop happens before endDrag, so the picture still exists for the callbacks.
			drop(screenX, screenY);
			endDrag();
			break;
		}
		return true;
	}

	/** The target under the finger leaves the drag, then gets the drop if it accepts it. */
	private void drop(int screenX, int screenY) {
		IDropTarget target = findDropTarget(screenX, screenY);
		if (m_lastTarget != null && m_lastTarget != target) {
			exit(m_lastTarget, screenX, screenY);
		}
		boolean success = false;
		if (target != null) {
			// Besides telling the target, exit leaves m_x and m_y in the target's own coordinates
			// for acceptDrop and onDrop.
			exit(target, screenX, screenY);
			if (target.acceptDrop(m_source, m_x, m_y, m_xOffset, m_yOffset, m_dragView, m_dragInfo, m_dragAction)) {
				success = target.onDrop(m_source, m_x, m_y, m_xOffset, m_yOffset, m_dragView, m_dragInfo, m_dragAction);
			}
		}
		// With no target under the finger, the source gets a null view and false.
		m_source.onDropCompleted((View) target, m_dragAction, success);
	}

	/** Tells a target that the finger left it; m_x and m_y stay on that target. */
	private void exit(IDropTarget target, int screenX, int screenY) {
		locate(target, screenX, screenY);
		target.onDragExit(m_source, m_x, m_y, m_xOffset, m_yOffset, m_dragView, m_dragInfo, m_dragAction);
	}

	private void endDrag() {
		m_dragging = false;
		// No picture exists if the drag ended without a move.
		if (m_dragView != null) {
			m_dragView.remove();
			m_dragView = null;
		}
		m_lastTarget = null;
	}

	/** The picture is made on the first move, from the view as it is drawn then. */
	private void moveDragView(int screenX, int screenY) {
		ViewGroup frame = (ViewGroup) m_view.getRootView();
		frame.getLocationOnScreen(m_location);
		int x = screenX - m_location[0];
		int y = screenY - m_location[1];

		if (m_dragView == null) {
			// Bitmap.createBitmap rejects a width or height of zero, so a view that is not yet
			// laid out still gives a 1 x 1 picture.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(m_view.getWidth(), 1), Math.max(m_view.getHeight(), 1),
					Bitmap.Config.ARGB_8888);
			m_view.draw(new Canvas(bitmap));
			m_dragView = new DragView(m_view.getContext(), bitmap, m_xOffset, m_yOffset);
			m_dragView.show(frame, x, y);
		} else {
			m_dragView.move(x, y);
		}
	}

	/** The last given target whose shown area holds the screen point, or null. */
	private IDropTarget findDropTarget(int screenX, int screenY) {
		// Walking the list backwards makes the target given last win where targets overlap.
		for (int i = m_dropTargets.size() - 1; i >= 0; i--) {
			IDropTarget target = m_dropTargets.get(i);
			View view = (View) target;
			if (view.isShown()) {
				locate(target, screenX, screenY);
				// Example: a target at screen (100, 200), 50 x 50 in size, with the finger at
				// (130, 260) gives m_x 30 and m_y 60. That is past the height, so the finger is
				// not on this target.
				if (m_x >= 0 && m_y >= 0 && m_x < view.getWidth() && m_y < view.getHeight()) {
					return target;
				}
			}
		}
		return null;
	}

	/** Sets m_x and m_y to the screen point in the target's own coordinates. */
	private void locate(IDropTarget target, int screenX, int screenY) {
		((View) target).getLocationOnScreen(m_location);
		m_x = screenX - m_location[0];
		m_y = screenY - m_location[1];
	}
}
