package com.talradex.moss.events

import com.badlogic.gdx.utils.Array
import com.talradex.moss.MossException
import kotlin.reflect.KClass
import kotlin.reflect.KFunction
import kotlin.reflect.full.starProjectedType

/**
 * A simple events manager. (Pubsub)
 *
 * You create the subscriber using this object and method [subscribe].
 *
 * For example:
 *
 * ```
 * class Test {
 *
 *      init {
 *          eventsManager.subscribe(this, CustomEvent::class, ::onCustomEvent as (CustomEvent) -> Unit)
 *      }
 *
 *      fun onCustomEvent(event: CustomEvent) {
 *         // To do something
 *      }
 *
 *      fun emitCustomEvent() {
 *          eventsManager.emit(CustomEvent())
 *      }
 *
 * }
 * ```
 *
 * Call [unsubscribe] to unsubscribe an object from all events.
 */
class EventsManager {

    /**
     * Keeps the owner next to the handler so that unsubscribe can find every handler an object
     * registered.
     */
    class SubscriberFunction<T>(val owner: Any, val function: (T.() -> Unit))

    // Maps each event class to its subscribers. Each subscriber holds the function to call
    // when the event is emitted and the object that subscribed to the event.
    private val eventSubscribers = HashMap<KClass<*>, Array<SubscriberFunction<*>>>()

    /**
     * Subscribers are looked up by the exact runtime class of the event, so handlers registered
     * for a parent event class are not called.
     */
    fun <T : Event> emit(event: T) {

        val subscribers = eventSubscribers.get(event::class)
        if (subscribers != null) {
            // A copy is walked, so handlers added to this event class during emission are not
            // called in this round, and handlers unsubscribed during it are skipped.
            for (s in subscribers.toArray(SubscriberFunction::class.java)) {
                if (!subscribers.contains(s, true)) continue
                @Suppress("UNCHECKED_CAST")
                val subscriber = s as SubscriberFunction<T>
                subscriber.function.invoke(event)
            }
        }
    }

    fun <T : Event> subscribe(owner: Any, eventClass: KClass<T>, function: (T.() -> Unit)) {
        // The first parameter must have exactly the event class's type. A handler taking a
        // supertype is rejected.
        if (eventClass.starProjectedType != (function as KFunction<*>).parameters[0].type) {
            throw MossException("Event type must be the same as the subscriber function parameter type.")
        }
        // There is no duplicate check. The same handler subscribed twice is called twice per emit.
        eventSubscribers.getOrPut(eventClass) { Array() }.add(SubscriberFunction(owner, function))
    }

    /**
     * Unsubscribes [owner] from all events.
     */
    fun unsubscribe(owner: Any) {
        val iterator = eventSubscribers.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            entry.value.removeAll { it.owner == owner }
            // Drop event classes that have no subscribers left
            if (entry.value.size == 0) {
                iterator.remove()
            }
        }
    }
}
