package com.talradex.moss.events

/**
 * The event indicating that it is necessary to add [points] to the player's score.
 */
class AddPointsEvent(val points: Int) : Event()
