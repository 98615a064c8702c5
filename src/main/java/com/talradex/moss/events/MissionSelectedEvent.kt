/*
 * Carries a level index and mission index together to EventsManager subscribers.
 */
package com.talradex.moss.events

class MissionSelectedEvent(val levelIndex: Int, val missionIndex: Int) : Event()
