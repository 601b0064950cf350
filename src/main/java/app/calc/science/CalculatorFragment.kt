/*
 * Drives a basic calculator screen by wiring keypad views to a CalculatorEngine, which reports
 * back through a Listener that fills the formula view and the input field. On each result the
 * fragment appends a record to a JSON history list kept in AppUtils storage, then replays the
 * result's characters as key sounds through a main-thread Handler, one every 500 ms. Click
 * handlers, the listener and the handler share canEvaluate, typingText and typingIndex. builder
 * must be set by setupCalculator before any key is tapped, because the click paths dereference it
 * with !!. Copy, history and capital run their work only inside the BannerAds.showAd callback.
 */
package app.calc.science

import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.Resources
import android.graphics.Rect
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.settings.actions.BannerAds
import app.ui.picker.CalculatorBaseFragment
import com.telderix.app.CallShowApplication
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.xy.callshow.streamer.R
import common.util.AppUtils

class CalculatorFragment : CalculatorBaseFragment(), View.OnClickListener {

    /**
     * Engine created in setupCalculator, and every key press is forwarded to it as a string token
     * or a key code.
     */
    var builder: CalculatorEngine? = null
    var historyPopup: HistoryPopup? = null
    /**
     * Vertical offset handed to HistoryPopup. It stays 0 until the first global layout of
     * ll_input_top computes it.
     */
    var popupOffset: Int = 0

    override val layoutId: Int
        get() = R.layout.fragment_calculator

    override fun setupButtons() {
        // Numeric buttons 0–9
        for (i in 0..9) {
            // Index i of the CALCULATOR button id array is taken as the button for digit i, so
            // that array's order must match 0 to 9.
            requireView().findViewById<TextView>(
                KeypadType.CALCULATOR.buttonIds[i]
            ).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // A digit re-arms "=" and cancels any key-sound replay of the previous result
                    // that is still running.
                    canEvaluate = true
                    handler.removeMessages(messageWhat)
                    FeedbackHelper.playKeyFeedback(i.toString())
                    builder!!.handleInput(i.toString())
                }
            })
        }
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sign).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_brackets).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_history).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_capital).setOnClickListener(this)
    }

    /**
     * Shared handler for every non-digit key; the when below picks the action by view id.
     */
    override fun onClick(v: View) {
        // History, capital and copy leave both the pending sound replay and the "=" lock alone, so
        // opening them does not disturb a result that is being read out.
        if (v.id != R.id.calc_btn_history
            && v.id != R.id.calc_btn_capital
            && v.id != R.id.calc_btn_copy
        ) {
            handler.removeMessages(messageWhat)
            // Pressing "=" must not re-arm itself. Only another key sets canEvaluate back to true
            // after a result.
            if (v.id != R.id.calc_btn_equal) {
                canEvaluate = true
            }
        }
        when (v.id) {
            R.id.calc_btn_add -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_add)
                builder!!.handleInput("+")
            }

            R.id.calc_btn_brackets -> {
                FeedbackHelper.playKeyFeedback(300000)
                builder!!.handleInput("(")
            }

            // Uses builder?. rather than !! because the ad callback may run later, when the engine
            // reference could differ.
            R.id.calc_btn_capital -> {
                // capitalize button
                BannerAds.showAd(requireActivity()) { builder?.handleInput("大写") }
            }

            R.id.calc_btn_clear -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_clear)
                builder!!.handleKeyCode(builder!!.clearCode)
            }

            R.id.calc_btn_copy -> {
                BannerAds.showAd(requireActivity()) {
                    val input = requireView().findViewById<EditText>(R.id.et_ca_input)
                        .text.toString()
                    // An empty input field is copied as "0" rather than as an empty clip.
                    val text = if (input.isEmpty()) "0" else input
                    val clipboard = CallShowApplication.getInstance()
                        .getSystemService("clipboard") as ClipboardManager
                    val clip = ClipData.newPlainText(
                        "Label",
                        if (TextUtils.isEmpty(text)) "0" else text
                    )
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                        CallShowApplication.getInstance(),
                        "复制成功",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            R.id.calc_btn_decimal -> {
                FeedbackHelper.playKeyFeedback(".")
                builder!!.handleInput(".")
            }

            R.id.calc_btn_div -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_div)
                builder!!.handleInput("÷")
            }

            R.id.calc_btn_equal -> {
                // canEvaluate is false right after updateResult, so repeated "=" taps are ignored
                // until another editing key is pressed.
                if (!canEvaluate) return
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_equal)
                builder!!.handleInput("=")
            }

            R.id.calc_btn_erase -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_erase)
                builder!!.handleKeyCode(builder!!.backspaceCode)
            }

            R.id.calc_btn_history -> {
                BannerAds.showAd(requireActivity()) {
                    // The popup is built only after the ad callback fires. It is stored both in
                    // the shared HistoryPopupHolder and in this fragment, and is anchored below
                    // ll_input_top using popupOffset.
                    val activity = requireActivity()
                    val panel = HistoryPanel(activity)
                    val popup = HistoryPopup(activity, panel, R.layout.popup_history, popupOffset)
                    HistoryPopupHolder.popup = popup
                    historyPopup = popup
                    historyPopup?.showAsDropDown(
                        requireView().findViewById<LinearLayout>(R.id.ll_input_top)
                    )
                }
            }

            R.id.calc_btn_mul -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_mul)
                builder!!.handleInput("×")
            }

            R.id.calc_btn_percent -> {
                FeedbackHelper.playKeyFeedback(200000)
                builder!!.handleInput("%")
            }

            R.id.calc_btn_sign -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_sign)
                builder!!.handleInput("+/-")
            }

            R.id.calc_btn_sub -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_sub)
                builder!!.handleInput("-")
            }
        }
    }

    override fun setupCalculator() {
        builder = CalculatorEngine()
        // Listener callbacks are the only path by which engine output reaches the views and the
        // stored history.
        builder!!.listener = object : CalculatorEngine.Listener {

            override fun updateHistory(history: String) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).text = history
            }

            override fun updateResult(result: String?) {
                // Locks "=" until the next editing key, and switches the input colour from the
                // typing colour set in showText to the primary text colour.
                canEvaluate = false
                requireView().findViewById<EditText>(R.id.et_ca_input)
                    .setTextColor(resources.getColor(R.color.cs_text_primary))

                // Only results that BannerAds.containsChineseOrN rejects are split, replayed and
                // recorded; any other result only changes the colour.
                if (result != null && !BannerAds.containsChineseOrN(result)) {
                    var intPart: String = result
                    val dotIndex = result.indexOf(".")
                    val fracPart: String
                    // The result is split at its first dot, but only when the dot is not at index
                    // 0. For example "-12.5" gives intPart "-12" and fracPart "5", while ".5"
                    // keeps intPart as ".5".
                    if (dotIndex > 0) {
                        intPart = result.substring(0, dotIndex)
                        fracPart = result.substring(dotIndex + 1)
                    } else {
                        fracPart = ""
                    }

                    var sign = ""
                    // The minus sign is removed before the length check and then put back at the
                    // front. "-12.5" becomes sign "-", intPart "12", and typingText is "-" +
                    // toSpeechText("12") + ".5".
                    if (intPart.startsWith("-")) {
                        sign = "-"
                        intPart = intPart.substring(1)
                    }

                    // Integer parts longer than 16 digits are not replayed, but they are still
                    // written to history below.
                    if (intPart.length <= 16) {
                        typingText = if (TextUtils.isEmpty(fracPart)) {
                            sign + (if (intPart != "0") toSpeechText(intPart) else "0")
                        } else {
                            sign + (if (intPart != "0") toSpeechText(intPart) else "0") +
                                    "." + fracPart
                        }
                        // typingIndex starts at -1 because the handler increments it before
                        // reading, so the first message after 500 ms plays character 0.
                        if (!TextUtils.isEmpty(typingText)) {
                            typingIndex = -1
                            handler.removeMessages(messageWhat)
                            handler.sendEmptyMessageDelayed(messageWhat, 500)
                        }
                    }

                    // Ids come from a persisted counter that rises by one per recorded result, so
                    // each new record gets the next id.
                    val id = AppUtils.getInt("basic_history_id") + 1
                    AppUtils.putInt("basic_history_id", id)

                    // The record takes the formula and input text as the views hold them at the
                    // moment the callback runs, stamped with the current wall-clock time.
                    val entry = HistoryRecord(
                        id,
                        requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString(),
                        requireView().findViewById<EditText>(R.id.et_ca_input).text.toString(),
                        System.currentTimeMillis(),
                        false
                    )

                    val storedJson = AppUtils.getString("basic_history_manager")
                    val historyList: MutableList<HistoryRecord> =
                        if (TextUtils.isEmpty(storedJson)) {
                            ArrayList()
                        } else {
                            Gson().fromJson(
                                storedJson,
                                object : TypeToken<MutableList<HistoryRecord>>() {}.getType()
                            )
                        }

                    // Any stored record with the same id as the new entry is dropped first, so the
                    // list keeps at most one record per id.
                    val it = historyList.iterator()
                    while (it.hasNext()) {
                        if (entry.id == it.next().id) it.remove()
                    }

                    historyList.add(entry)
                    if (historyList.isNotEmpty()) {
                        AppUtils.putString(
                            "basic_history_manager",
                            Gson().toJson(historyList)
                        )
                    }
                }
            }

            override fun showText(text: String) {
                requireView().findViewById<EditText>(R.id.et_ca_input)
                    .setTextColor(resources.getColor(R.color.cs_calc_key_text))
                requireView().findViewById<EditText>(R.id.et_ca_input).setText(text)
            }

            // Commas are stripped before the numeric check, and an empty field counts as "0".
            override fun onCapitalize() {
                val raw = requireView().findViewById<EditText>(R.id.et_ca_input)
                    .text.toString()
                val value = if (TextUtils.isEmpty(raw)) "0" else raw.replace(",", "")

                // The dialog opens only for numeric values that do not start with "-" or "N";
                // anything else shows a toast instead.
                if (AppUtils.isNumeric(value) && !value.startsWith("-") && !value.startsWith("N")) {
                    CapitalAmountDialog(activity!!, value).show()
                } else {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Measure usable panel area (used for popup positioning)
        val topPanel = requireView().findViewById<LinearLayout>(R.id.ll_input_top)
        // Measures the panel once after layout, because its height is 0 before the first layout
        // pass.
        topPanel.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removing the listener inside its own callback makes the measurement run a
                    // single time.
                    requireView().findViewById<LinearLayout>(R.id.ll_input_top)
                        .viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val visibleRect = Rect()
                    activity!!.window.decorView.getWindowVisibleDisplayFrame(visibleRect)
                    val screenHeight = activity!!
                        .windowManager
                        .defaultDisplay
                        .height
                    val panelHeight = requireView().findViewById<LinearLayout>(R.id.ll_input_top)
                        .height
                    // 43 dp is converted to pixels with rounding. For example, a 1920 px screen, a
                    // 600 px panel and density 3.0 give 43 × 3 + 0.5 = 129.5, truncated to 129, so
                    // the offset is 1920 − 600 − 129 = 1191.
                    popupOffset = screenHeight - panelHeight -
                            (43.0f * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
                }
            }
        )
    }

    // ─────────────────────────────────────────────
    // Lifecycle
    // ─────────────────────────────────────────────

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending replay message so the sound sequence stops once the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyCallbacks() {}

    // ─────────────────────────────────────────────
    // Key feedback state
    // ─────────────────────────────────────────────

    // Plays the key sound for each character of typingText, one every 500 ms
    val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Each message plays one character and schedules the next. For typingText "12": at 500 ms
        // it plays "1", at 1000 ms it plays "2", and at 1500 ms the index reaches 2 and the chain
        // ends.
        override fun handleMessage(msg: Message) {
            if (msg.what != messageWhat) return

            // Clearing queued copies first keeps at most one replay message pending.
            removeMessages(messageWhat)
            typingIndex++
            if (typingIndex >= typingText.length) return

            val key = typingText[typingIndex].toString()

            // The AudioManager on FeedbackHelper is created here on first use if it has not been
            // set yet.
            if (FeedbackHelper.mAudioManager == null) {
                FeedbackHelper.mAudioManager =
                    CallShowApplication.getInstance().getSystemService("audio") as AudioManager
            }

            // Characters with no sound id in FeedbackHelper.mSoundIds play nothing, but they still
            // use up their 500 ms slot.
            val soundId = FeedbackHelper.mSoundIds!!.get(key)
            if (soundId != null) {
                // Stopping the previous stream before playing keeps only one key sound audible at
                // a time.
                FeedbackHelper.mSoundPool!!.stop(FeedbackHelper.mStreamId)
                FeedbackHelper.mStreamId = FeedbackHelper.mSoundPool!!.play(
                    soundId, 1f, 1f, 0, 0, 1f
                )
            }

            sendEmptyMessageDelayed(messageWhat, 500)
        }
    }

    /**
     * True while "=" may be evaluated. updateResult clears it, and the digit and editing keys set
     * it again.
     */
    var canEvaluate: Boolean = true
    /**
     * The what value of the only message type this handler reacts to. Click handlers use it to
     * cancel a pending replay.
     */
    var messageWhat: Int = 200
    /**
     * Characters replayed as key sounds, set from the latest result in updateResult.
     */
    var typingText: String = ""
    /**
     * Position in typingText of the last character played; -1 means nothing has been played yet.
     */
    var typingIndex: Int = -1
}
