package com.talradex.moss.events

import com.talradex.moss.gameobjects.BasicNodesObject

/**
 * The event is triggered when two bodies start contacting.
 * @param object1 The first [BasicNodesObject] of the contact.
 * @param object2 The second [BasicNodesObject] of the contact.
 */
class ContactEvent(val object1: BasicNodesObject,
                   val object2: BasicNodesObject) : Event()
