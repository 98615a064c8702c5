package com.talradex.moss.events

/**
 * Start a camera driver.
 */
class StartCameraDriverEvent(val id: String) : Event()
