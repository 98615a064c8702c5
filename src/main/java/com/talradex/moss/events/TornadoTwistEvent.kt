package com.talradex.moss.events

/**
 * This event is triggered by a tornado twist.
 */
class TornadoTwistEvent : Event()
