/*
 * Gives key feedback as a sound followed by a short vibration. The init block builds one SoundPool
 * with at most four streams. It maps each key, either a string or an Int view id, to a pool sound
 * id, loading each raw resource only once. The vibrator and audio manager are fetched from the
 * application context on first use.
 */
package app.calc.science

import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator

import com.telderix.app.CallShowApplication
import com.xy.callshow.streamer.R

/**
 * 按键反馈：短震 + 提示音。
 */
object FeedbackHelper {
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
                CallShowApplication.getInstance().getSystemService("vibrator") as Vibrator?
        }
        // The pattern is off 0, on 0, off 0, on 100 ms with repeat -1, which gives a single 100 ms
        // buzz.
        if (mVibrator!!.hasVibrator()) {
            mVibrator?.vibrate(longArrayOf(0, 0, 0, 100), -1)
        }
    }

    fun playSound(id: Any) {
        if (mAudioManager == null) {
            mAudioManager = CallShowApplication.getInstance().getSystemService("audio") as AudioManager?
        }
        // Keys that are not in the map play nothing.
        if (mSoundIds!![id] != null) {
            // The stream from the previous call is stopped first, so key sounds do not overlap.
            mSoundPool!!.stop(mStreamId)
            // Plays at full volume with priority 0, no loop and normal rate.
            mStreamId = mSoundPool!!.play(mSoundIds!![id]!!, 1f, 1f, 0, 0f.toInt(), 1f)
        }
    }

    // 按键与朗读字符对应的提示音：数字、小数点、单位读音，以及按运算键的 id 或 100000（功能键）、
    // 200000（%）、300000（括号）找到的按键音
    init {
        val context = CallShowApplication.getInstance()
        val sounds = mapOf<Any, Int>(
            "0" to R.raw.zero, "1" to R.raw.one, "2" to R.raw.two, "3" to R.raw.three,
            "4" to R.raw.four, "5" to R.raw.five, "6" to R.raw.six, "7" to R.raw.seven,
            "8" to R.raw.eight, "9" to R.raw.nine, "." to R.raw.point, "-" to R.raw.fuhao,
            "十" to R.raw.ten, "百" to R.raw.hundred, "千" to R.raw.thousand,
            "万" to R.raw.tenthousand, "亿" to R.raw.hundredmillion, "keep" to R.raw.keep,
            R.id.calc_btn_add to R.raw.plus, R.id.calc_btn_sub to R.raw.minus,
            R.id.calc_btn_mul to R.raw.multiply, R.id.calc_btn_div to R.raw.divide,
            R.id.calc_btn_equal to R.raw.equal, R.id.calc_btn_erase to R.raw.del,
            R.id.calc_btn_clear to R.raw.ac, R.id.calc_btn_sign to R.raw.fuhao,
            100000 to R.raw.tap, 200000 to R.raw.percent, 300000 to R.raw.bracket
        )
        mSoundPool = SoundPool.Builder().setMaxStreams(4).build()
        val loaded = HashMap<Int, Int>()
        // "-" and calc_btn_sign share the fuhao resource, so it is loaded once and both keys get
        // the same sound id.
        mSoundIds = sounds.mapValuesTo(HashMap()) { (_, raw) ->
            loaded.getOrPut(raw) { mSoundPool!!.load(context, raw, 1) }
        }
    }
}
