package com.talradex.moss.events

/**
 * The event is triggered when a [Perk] is deactivated.
 */
class PerkDeactivatedEvent(val perkId: String) : Event()
