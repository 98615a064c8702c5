package com.talradex.moss.events

/**
 * The event is triggered to cancel a [Perk] by its id.
 */
class CancelPerkEvent(val perkId: String) : Event()
