package com.talradex.moss.events

import com.talradex.moss.gameobjects.BasicNodesObject

/**
 * The event is triggered when two bodies finish having contact.
 */
class ContactEndEvent(val object1: BasicNodesObject,
                      val object2: BasicNodesObject) : Event()
