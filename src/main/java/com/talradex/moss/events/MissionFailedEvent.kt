package com.talradex.moss.events

/**
 * If a mission fails, call [EventsManager].emit(MissionFailedEvent(message))
 *
 * [message] should contain a text explaining the reason for failure.
 */
class MissionFailedEvent(val message: String? = null) : Event()
