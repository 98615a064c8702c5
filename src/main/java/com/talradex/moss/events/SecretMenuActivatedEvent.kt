package com.talradex.moss.events

import com.talradex.moss.hud.SecretMenu
import kotlin.reflect.KClass

/**
 * The event is triggered when a [SecretMenu] is activated.
 */
class SecretMenuActivatedEvent(val menuClass: KClass<out SecretMenu>) : Event()
