/*
 * Hands a BasicScene to subscribers; emit looks up this exact class.
 */
package com.talradex.moss.events

import com.talradex.moss.BasicScene

class SceneLoadedEvent(val scene: BasicScene) : Event()
