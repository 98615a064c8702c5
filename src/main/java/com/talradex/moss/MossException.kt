/*
 * A plain Exception subclass that carries only a message.
 */
package com.talradex.moss

class MossException(message: String): Exception(message)
