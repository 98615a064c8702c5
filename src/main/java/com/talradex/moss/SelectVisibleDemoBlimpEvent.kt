/*
 * Event whose only payload is a demo blimp id, kept as a string.
 */
package com.talradex.moss

import com.talradex.moss.events.Event

class SelectVisibleDemoBlimpEvent(val demoBlimpId: String) : Event()
