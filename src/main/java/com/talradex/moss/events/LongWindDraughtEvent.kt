package com.talradex.moss.events

/**
 * This event is triggered by a wind draught when it has been on for a long time.
 */
class LongWindDraughtEvent : Event()
