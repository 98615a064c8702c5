package com.talradex.moss.events

import com.talradex.moss.gameobjects.Man

/**
 * Triggered when a man has its state changed.
 */
class ManStateChangeEvent(val man: Man) : Event()
