/*
 * Carries a level number to EventsManager subscribers of this exact class.
 */
package com.talradex.moss.events

class LevelSelectedEvent(val level: Int) : Event()
