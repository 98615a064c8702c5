package com.talradex.moss.events

/**
 * When player runs out of all available trips.
 */
class TripsFinishedEvent : Event()
