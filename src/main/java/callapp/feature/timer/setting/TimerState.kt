/*
 * The states are the EventBus events passed between CallTimerService and the settings screen. The
 * data-free ones are singletons, so they compare by identity. The two commands are Serializable so
 * they can travel as the service's "command" intent extra.
 */
package callapp.feature.timer.setting

import java.io.Serializable

/**
 * The fake-call timer: its states (posted on EventBus and kept in "timer_state") and, nested, the
 * commands that start ([StartCommand]) or resume ([ResumeCommand]) it.
 */
sealed class TimerState {
    /**
     * Idle is also what JsonHelper returns for any type name it does not recognise.
     */
    object Idle : TimerState()
    object Stopped : TimerState()
    object Finished : TimerState()
    /** Counting down, [seconds] left. */
    class Running(val seconds: Int) : TimerState()
    /** Paused with [seconds] left; its name is the "type" that "timer_state" keeps. */
    class RingSetDialog(val seconds: Int) : TimerState()

    /** Start: ring after [seconds] as [name] / [number], with ring, vibration and style 1..4. */
    data class StartCommand(val seconds: Int, val name: String, val number: String,
                                      val ring: Boolean, val vibration: Boolean, val style: Int) : Serializable

    /** Resume a paused timer, with the same fields as the start. */
    data class ResumeCommand(val seconds: Int, val name: String, val number: String,
                            val ring: Boolean, val vibration: Boolean, val style: Int) : Serializable
}
