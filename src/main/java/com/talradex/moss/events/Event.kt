package com.talradex.moss.events

/**
 * Use this event to subclass custom events for [EventsManager].
 */
open class Event
