package com.talradex.moss.events

/**
 * This event is triggered when you enable or disable mission selection.
 */
class EnableMissionSelectionEvent(val enabled: Boolean) : Event()
