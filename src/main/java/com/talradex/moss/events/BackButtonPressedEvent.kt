package com.talradex.moss.events

/**
 * The event indicating that a back button has been pressed.
 */
class BackButtonPressedEvent : Event()
