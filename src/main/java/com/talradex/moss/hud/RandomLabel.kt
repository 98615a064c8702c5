/*
 * Label showing one message chosen at random. Passing no messages throws.
 */
package com.talradex.moss.hud

import kotlin.random.Random

open class RandomLabel(hudLayer: HUDLayer, vararg messages: String) : Label(hudLayer, "moss-M.otf",
    messages[Random.nextInt(messages.size)]
) {
}
