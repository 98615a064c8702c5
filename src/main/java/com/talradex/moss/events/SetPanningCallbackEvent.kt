package com.talradex.moss.events

/**
 * Sets the callback to call when panning.
 */
class SetPanningCallbackEvent(val callbackFunction: ((Float, Float) -> Unit)?) : Event()
