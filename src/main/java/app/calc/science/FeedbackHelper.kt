package app.calc.science

import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator

import com.telderix.app.SSPPKJFJRY

/**
 * 按键反馈：短震 + 提示音。
 */
@JvmField
var mSoundIds: MutableMap<Any, Int>? = null
@JvmField
var mVibrator: Vibrator? = null
@JvmField
var mSoundPool: SoundPool? = null
@JvmField
var mAudioManager: AudioManager? = null
@JvmField
var mStreamId = 0

fun playKeyFeedback(key: Any) {
    playSound(key)
    if (mVibrator == null) {
        mVibrator =
            SSPPKJFJRY.getInstance().getSystemService("vibrator") as Vibrator?
    }
    // Throws if the vibrator service is missing, because mVibrator is asserted non-null here.
    if (mVibrator!!.hasVibrator()) {
        // Pattern runs wait 0, buzz 0, wait 0, buzz 100 ms; -1 plays it once without repeating.
        mVibrator?.vibrate(longArrayOf(0, 0, 0, 100), -1)
    }
}

fun playSound(id: Any) {
    if (mAudioManager == null) {
        mAudioManager = SSPPKJFJRY.getInstance().getSystemService("audio") as AudioManager?
    }
    // mSoundIds and mSoundPool must be set before this call. Keys with no sound id play nothing.
    if (mSoundIds!![id] != null) {
        // Stops the previous sound so key sounds never overlap.
        mSoundPool!!.stop(mStreamId)
        mStreamId = mSoundPool!!.play(mSoundIds!![id]!!, 1f, 1f, 0, 0f.toInt(), 1f)
    }
}
