package com.talradex.moss.events

/**
 * This event is triggered when a [Man] is created.
 *
 * @param manId The man id. @see com.talradex.moss.gameobjects.Man.id
 * @param manIconTextureName The name of the icon texture. @see Texture
 * com.talradex.moss.gameobjects.Man.iconTextureName
 */
class ManCreatedEvent(val manId: String, val manIconTextureName: String) : Event()
