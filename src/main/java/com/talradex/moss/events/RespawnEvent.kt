package com.talradex.moss.events

/**
 * The event indicating that it is necessary to respawn.
 */
class RespawnEvent : Event()
