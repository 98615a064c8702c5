package com.talradex.moss.events

/**
 * The event indicating that the mission finished successfully.
 *
 * To emit this event call `eventsManager.emit(MissionFinishedSuccessfuly())`.
 *
 * For event subscribing see [EventsManager].
 */
class MissionFinishedSuccessfuly : Event()
