/*
 * Turns touch gestures into game events. A fling is classed by its dominant axis and sign, then
 * published as a FlingEvent. Pan deltas go to whatever callback the latest SetPanningCallbackEvent
 * supplied. The subscription is made at construction, so GP.game must already exist and the
 * application listener must be a Game, or the cast fails.
 */
package com.talradex.moss

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.input.GestureDetector
import com.talradex.moss.events.FlingEvent
import com.talradex.moss.events.SetPanningCallbackEvent
import kotlin.math.abs

class GestureAdapter : GestureDetector.GestureAdapter() {

    /**
     * Stays null until a SetPanningCallbackEvent arrives, so pans before that are ignored.
     */
    private var onPanEvent: ((deltaX: Float, deltaY: Float) -> Unit)? = null;

    init {
        GP.game.eventsManager.subscribe(Gdx.app.applicationListener as Game, SetPanningCallbackEvent::class, this::onEvent);
    }

    override fun fling(velocityX: Float, velocityY: Float, button: Int): Boolean {
        val direction: FlingEvent.Direction;

        // The larger magnitude picks the axis: velocityX -500 with velocityY 200 gives LEFT, and
        // equal magnitudes give UNKNOWN.
        if (abs(velocityX) > abs(velocityY)) {
            direction = if (velocityX > 0) FlingEvent.Direction.RIGHT; else if (velocityX < 0) FlingEvent.Direction.LEFT; else FlingEvent.Direction.UNKNOWN;
        } else if (abs(velocityX) < abs(velocityY)) {
            // In screen coordinates a positive y velocity points down.
            direction = if (velocityY > 0) FlingEvent.Direction.DOWN; else if (velocityY < 0) FlingEvent.Direction.UP; else FlingEvent.Direction.UNKNOWN;
        } else {
            direction = FlingEvent.Direction.UNKNOWN;
        }

        GP.game.eventsManager.emit(FlingEvent(direction = direction, velocityX = velocityX, velocityY = velocityY));
        return super.fling(velocityX, velocityY, button);
    }

    fun onEvent(event: SetPanningCallbackEvent) {
        // Each new event replaces the previous callback.
        onPanEvent = event.callbackFunction;
    }

    override fun pan(x: Float, y: Float, deltaX: Float, deltaY: Float): Boolean {
        onPanEvent?.invoke(deltaX, deltaY);
        return super.pan(x, y, deltaX, deltaY);
    }

    override fun tap(x: Float, y: Float, count: Int, button: Int): Boolean {
        return super.tap(x, y, count, button);
    }
}
