package io.lanvira.logging

import io.lanvira.di.KmpAppScope
import java.util.logging.Level
import java.util.logging.Logger
import me.tatarka.inject.annotations.Inject

/**
 * The library's log. Internal messages are for the library's own tracing and log at the finest
 * level.
 */
@KmpAppScope
@Inject
class LanviraLogger {
    /**
     * Named "io.lanvira", so java.util.logging levels set on that name apply to all of the
     * library's messages.
     */
    private val logger = Logger.getLogger("io.lanvira")

    fun debug(message: String) = logger.fine(message)

    fun info(message: String) = logger.info(message)

    fun error(message: String) = logger.log(Level.SEVERE, message)

    /**
     * FINE and FINEST are below the INFO default of java.util.logging, so debug and internal
     * messages show only when the level is lowered.
     */
    fun internal(message: String) = logger.finest(message)
}
