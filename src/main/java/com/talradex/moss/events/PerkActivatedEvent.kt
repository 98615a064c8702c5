package com.talradex.moss.events

/**
 * The event is triggered when a [Perk] is activated.
 */
class PerkActivatedEvent(val perkId: String) : Event()
