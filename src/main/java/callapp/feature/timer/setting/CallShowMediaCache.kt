package callapp.feature.timer.setting

import java.io.Serializable

/**
 * The fake-call timer: its states (posted on EventBus and kept in "timer_state") and, nested, the
 * commands that start ([MediaDownloaderFactory]) or resume ([RingSetEvent]) it.
 */
sealed class CallShowMediaCache {
    object Idle : CallShowMediaCache()
    object Stopped : CallShowMediaCache()
    object Finished : CallShowMediaCache()
    /** Counting down, [seconds] left. */
    class Running(val seconds: Int) : CallShowMediaCache()
    /** Paused with [seconds] left. */
    class RingSetDialog(val seconds: Int) : CallShowMediaCache()

    /** Start: ring after [seconds] as [name] / [number], with ring, vibration and style 1..4. */
    data class MediaDownloaderFactory(val seconds: Int, val name: String, val number: String,
                                      val ring: Boolean, val vibration: Boolean, val style: Int) : Serializable

    /** Resume a paused timer, with the same fields as the start. */
    data class RingSetEvent(val seconds: Int, val name: String, val number: String,
                            val ring: Boolean, val vibration: Boolean, val style: Int) : Serializable
}
