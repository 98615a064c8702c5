package com.talradex.moss.events

/**
 * A fling event.
 * @param direction The direction of the fling. If the direction is unknown, then set
 * [direction] with the value Direction.UNKNOWN.
 * @param velocityX how fast is the movement on the x-axis.
 * @param velocityY how fast is the movement on the y-axis.
 */
class FlingEvent(val direction: Direction, val velocityX: Float, val velocityY: Float) : Event() {
    /**
     * UNKNOWN is for flings whose direction could not be determined.
     */
    enum class Direction {
        UNKNOWN,
        RIGHT,
        LEFT,
        UP,
        DOWN
    }
}
