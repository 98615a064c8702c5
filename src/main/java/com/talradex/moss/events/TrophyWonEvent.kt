package com.talradex.moss.events

import com.talradex.moss.gameobjects.Trophy
import kotlin.reflect.KClass

/**
 * Tells that a new trophy was won
 */
class TrophyWonEvent(val trophy: KClass<out Trophy>) : Event()
