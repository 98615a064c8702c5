package com.talradex.moss.events

/**
 * This event is triggered by a blimp when a collision occurred.
 *
 * @param lethal If `true`, the collision was lethal.
 */
class BlimpCollisionEvent(val lethal: Boolean) : Event()
