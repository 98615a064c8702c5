package com.talradex.moss.events

/**
 * The event requesting to show the list of trophies.
 */
class ShowTrophiesListEvent : Event()
