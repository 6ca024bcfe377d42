/*
 * Listener for a tween's start, each x/y step and its end.
 */
package com.garlero.tileengine;

interface TweenCallback {
	void onTweenStarted();
	void onTweenValueChanged(float x, float y);
	void onTweenFinished();
}
