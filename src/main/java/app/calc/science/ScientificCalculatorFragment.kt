/*
 * Runs the scientific calculator screen. Key presses feed a CalculatorEngine, and its listener
 * callbacks write the formula and answer views; each computed result is then read aloud one
 * character at a time and appended to a JSON history in preferences. A main-looper handler plays
 * the characters through FeedbackHelper's sound pool, and most key presses cancel that chain. The
 * shared flag canInput blocks a repeated equals until another key is pressed. initView must run
 * before any key is used, since it installs the engine listener, the pager pages and the layout
 * listener that sets keyboardHeight for the history popup.
 */
package app.calc.science

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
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
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.settings.actions.BannerAds
import app.guide.lib.core.builder.GuideBuilder
import app.guide.lib.core.builder.GuideController
import app.guide.lib.core.builder.GuideShowTask
import app.guide.lib.core.page.GuidePage
import app.ui.picker.ListenerFragment
import base.util.AppUtils
import com.google.gson.Gson
import com.telderix.app.CallShowApplication
import com.jjssqq.ddhjdks.EraseButton
import com.jjssqq.ddhjdks.InputEditText
import com.xy.callshow.streamer.R

/**
 * 科学计算器页面：处理按键输入、结果朗读、历史记录与引导层
 */
class ScientificCalculatorFragment : ListenerFragment(), View.OnClickListener {


    /**
     * [formula] 公式构建类
     */
    private val formula = CalculatorEngine()
    /**
     * Height handed to each new HistoryPopup. It is set once by the global layout listener in
     * initView, so a popup opened before that pass gets 0.
     */
    private var keyboardHeight = 0
    /**
     * Assigned in initView; reading it earlier throws, since it is lateinit.
     */
    private lateinit var pagerAdapter: KeypadPagerAdapter

    /**
     * [popupWindow] 历史记录窗口
     */
    private var popupWindow: HistoryPopup? = null

    /**
     * [fragments] 碎片集合
     */
    private val fragments: MutableList<Fragment> = ArrayList()

    /**
     * [angleModeText] 角度模式（角度/弧度）
     */
    private var angleModeText = "角度制"

    /**
     * Characters to speak for the latest result, built in updateResult. Each character is used as
     * a key into FeedbackHelper.mSoundIds, so only characters with an entry make a sound.
     */
    private var pendingKeys = ""
    /**
     * Position in pendingKeys of the character last played; updateResult resets it before each new
     * chain.
     */
    private var pendingIndex = -1

    // 每隔 500ms 播放 pendingKeys 中下一个字符的读音
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        // Plays pendingKeys one character every 500ms. pendingIndex starts at -1, so the first
        // message plays index 0, and the chain ends once the index reaches the length.
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_PLAY_NEXT) {
                // Drops any queued duplicate so only one playback chain runs at a time.
                removeMessages(MSG_PLAY_NEXT)
                pendingIndex++
                if (pendingIndex < pendingKeys.length) {
                    val key = pendingKeys[pendingIndex].toString()
                    // The audio manager is fetched lazily on the first played character and kept
                    // in FeedbackHelper for later ones.
                    if (FeedbackHelper.mAudioManager == null) FeedbackHelper.mAudioManager =
                        CallShowApplication.instance.getContext()
                            .getSystemService(Context.AUDIO_SERVICE) as AudioManager?

                    if (FeedbackHelper.mSoundIds!![key] != null) {
                        // Stops the previous character's stream so sounds do not overlap.
                        FeedbackHelper.mSoundPool!!.stop(FeedbackHelper.mStreamId)
                        // SoundPool.play here uses full left and right volume, priority 0, no loop
                        // and rate 1. The returned stream id is kept so the next character can
                        // stop it. mSoundIds and mSoundPool must already be set, or the !!
                        // operators throw.
                        FeedbackHelper.mStreamId = FeedbackHelper.mSoundPool!!.play(
                            FeedbackHelper.mSoundIds!![key]!!, 1f, 1f, 0, 0, 1f
                        )
                    }
                    // A character with no entry in mSoundIds is skipped silently but still uses its
                    // 500ms slot.
                    sendEmptyMessageDelayed(MSG_PLAY_NEXT, 500)
                }
            }
        }
    }

    /**
     * [functionKeypadFragment] 科学计算器的小键盘碎片
     */
    private val functionKeypadFragment = FunctionKeypadFragment(formula, handler)

    /**
     * [keypadFragment] 科学计算器的数字键盘碎片
     */
    private val keypadFragment = ScientificKeypadFragment(formula, handler)


    /**
     * 重写 onClick
     *
     * @param view 控件
     */
    @Suppress("DEPRECATION")
    override fun onClick(view: View) {
        // Copy and history leave playback running and do not touch canInput.
        if (view.id != R.id.calc_btn_copy
            && view.id != R.id.calc_btn_history
        ) {
            // Removing queued messages stops the chain from going on, but a character already
            // playing is not cut off here.
            handler.removeMessages(MSG_PLAY_NEXT)
            // Equals is excluded so it cannot re-arm itself.
            if (view.id != R.id.calc_btn_equal) canInput = true
        }
        // Ids not listed below do nothing beyond the playback and canInput handling above.
        when (view.id) {
            R.id.calc_btn_pi -> {
                FeedbackHelper.playKeyFeedback(100000)
                formula.handleInput("π")
            }

            // The button's own label is the state: its current text picks the mode to switch to.
            // The engine then receives formula.degreesLabel when the label changes to 弧度制 and
            // formula.radiansLabel when it changes back to 角度制.
            R.id.calc_btn_angle -> {
                FeedbackHelper.playKeyFeedback(100000)
                requireView().findViewById<Button>(R.id.calc_btn_angle).let { button ->
                    when (button.text) {
                        // 切换到弧度制
                        "角度制" -> {
                            requireView().findViewById<Button>(R.id.calc_btn_angle)
                                .let { button -> button.text = "弧度制" }
                            AppUtils.showToast("已切换到弧度制")
                            angleModeText = formula.degreesLabel
                        }
                        // 切换到角度制
                        "弧度制" -> {
                            requireView().findViewById<Button>(R.id.calc_btn_angle)
                                .let { button -> button.text = "角度制" }
                            AppUtils.showToast("已切换到角度制")
                            angleModeText = formula.radiansLabel
                        }
                    }
                    // If the button shows neither label, angleModeText keeps its previous value
                    // and that value is sent again.
                    formula.handleInput(angleModeText)
                }
            }

            R.id.calc_btn_e -> {
                FeedbackHelper.playKeyFeedback(100000)
                formula.handleInput("e")
            }

            R.id.calc_btn_add -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_add)
                formula.handleInput("+")
            }

            R.id.calc_btn_decimal -> {
                FeedbackHelper.playKeyFeedback(".")
                formula.handleInput(".")
            }

            R.id.calc_btn_equal -> {
                // canInput is cleared by updateResult, so pressing equals again right after a
                // result returns here with no sound and no input, until any other key (copy and
                // history excepted) sets it back to true.
                if (!canInput) return
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_equal)
                formula.handleInput("=")
            }

            R.id.calc_btn_div -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_div)
                formula.handleInput("÷")
            }

            R.id.calc_btn_mul -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_mul)
                formula.handleInput("×")
            }

            R.id.calc_btn_sub -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_sub)
                formula.handleInput("-")
            }

            R.id.calc_btn_negate -> {
                FeedbackHelper.playKeyFeedback(100000)
                formula.handleInput("!")
            }

            R.id.calc_btn_percent -> {
                FeedbackHelper.playKeyFeedback(200000)
                formula.handleInput("%")
            }

            // Erase and clear go through handleKeyCode with codes the engine itself supplies, not
            // through handleInput text.
            R.id.calc_btn_erase -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_erase)
                formula.handleKeyCode(formula.backspaceCode)
            }

            R.id.calc_btn_clear -> {
                FeedbackHelper.playKeyFeedback(R.id.calc_btn_clear)
                formula.handleKeyCode(formula.clearCode)
            }

            // The copy runs inside the callback passed to BannerAds.showAd, so nothing reaches the
            // clipboard until that callback is invoked. The text is read from et_ca_input at that
            // moment, not when the key was pressed.
            R.id.calc_btn_copy -> {
                BannerAds.showAd(requireActivity()) {
                    var text =
                        requireView().findViewById<InputEditText>(R.id.et_ca_input).text.toString()
                    // An empty input is copied as "0".
                    if (text.isEmpty()) text = "0"
                    val clipboard =
                        CallShowApplication.instance.getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Label", if (TextUtils.isEmpty(text)) "0" else text)
                    clipboard.setPrimaryClip(clip)
                    // The toast uses the application context, so it does not depend on the
                    // fragment still being attached.
                    Toast.makeText(
                        CallShowApplication.instance.getContext(),
                        "复制成功",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            R.id.calc_btn_history -> {
                BannerAds.showAd(requireActivity()) {
                    val activity = requireActivity()
                    // keyboardHeight is 0 until the first global layout pass has run.
                    popupWindow = HistoryPopup(activity, HistoryPanel(activity), R.layout.popup_history, keyboardHeight)
                    // The new popup is also published through HistoryPopupHolder.popup, replacing
                    // the previous one.
                    HistoryPopupHolder.popup = popupWindow
                    // A new popup is built on every press and drops down below ll_science_top.
                    popupWindow?.showAsDropDown(requireView().findViewById(R.id.ll_science_top))
                }
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The handler runs on the main looper and can outlive the fragment, so pending playback is
        // cleared here.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scientific_calc
    }

    override fun initListener() {
        for (i in 0..9) {
            // Digit buttons bypass onClick, so they reset canInput and stop playback themselves.
            // Their ids are taken by index 0..9 from KeypadType.CALCULATOR.buttonIds.
            requireView().findViewById<TextView>(KeypadType.CALCULATOR.buttonIds[i]).setOnClickListener {
                canInput = true
                handler.removeMessages(MSG_PLAY_NEXT)
                // The loop index doubles as the key text: the button at buttonIds[7] plays the
                // sound for "7" and enters "7" into the engine.
                FeedbackHelper.playKeyFeedback(i.toString())

                formula.handleInput(i.toString())
            }
        }
    }


    /**
     * Builds the pager, installs the engine listener, wires the non-digit keys, measures the popup
     * height once and may start the guide. Every step uses requireView(), so this must run after
     * the fragment's view exists.
     */
    @Suppress("DEPRECATION")
    override fun initView() {
        // The order of this list sets the pager order: functionKeypadFragment is the first page and
        // keypadFragment the second.
        fragments.add(functionKeypadFragment)
        fragments.add(keypadFragment)
        // The adapter stores this same fragments list, so it sees any later change made to it.
        pagerAdapter = KeypadPagerAdapter(
            requireActivity(),
            requireActivity().supportFragmentManager,
            fragments
        )
        // Both pages share formula and handler, so keys on either page feed the same engine and
        // can post to the same playback chain.
        val viewPager = requireView().findViewById<ViewPager>(R.id.v_pager)
        viewPager.adapter = pagerAdapter

        // The engine reports through this listener: updateResult for a computed answer,
        // updateHistory for the formula line, showText for typed input and onCapitalize for a
        // capital-amount request.
        formula.listener = object : CalculatorEngine.Listener {
            override fun updateResult(result: String?) {
                canInput = false
                val editText = requireView().findViewById<InputEditText>(R.id.et_ca_input)
                // The primary color marks a computed result, while showText uses the key text
                // color for typed input.
                editText.setTextColor(resources.getColor(R.color.cs_text_primary))
                // For a null result only the text color changes; nothing is spoken or saved.
                result?.let {
                    // Results for which BannerAds.containsChineseOrN is true are neither spoken
                    // nor saved to history.
                    if (!BannerAds.containsChineseOrN(it)) {
                        var intValue = it
                        var floatValue = String()
                        // The split happens only at the first "." and only when it is past index
                        // 0. For example, "-1234.5" gives intValue "-1234" and floatValue "5".
                        if (it.indexOf(".") > 0) {
                            intValue = it.substring(0, it.indexOf("."))
                            floatValue = it.substring(it.indexOf(".") + 1)
                        }

                        var eleStr = ""
                        // The sign is taken as the first character. "-1234" becomes intValue
                        // "1234" with eleStr "-", so pendingKeys is "-" plus toSpeechText("1234")
                        // plus ".5".
                        if (intValue.contains("-")) {
                            intValue = intValue.substring(1)
                            eleStr = "-"
                        }

                        // An integer part longer than 16 digits is not spoken, but the result is
                        // still saved to history below.
                        if (intValue.length <= 16) {
                            // Zero is spoken as "0". Every other integer part goes through
                            // toSpeechText, and its output is then played one character per
                            // message.
                            val element =
                                (if (intValue == "0") "0" else toSpeechText(intValue))
                            pendingKeys =
                                if (TextUtils.isEmpty(floatValue)) eleStr + element
                                else "$eleStr$element.$floatValue"

                            // Any older chain is cancelled before the new one starts, so only the
                            // newest result is read. Its first character plays 500ms later.
                            if (!TextUtils.isEmpty(pendingKeys)) {
                                pendingIndex = -1
                                handler.removeMessages(MSG_PLAY_NEXT)
                                handler.sendEmptyMessageDelayed(MSG_PLAY_NEXT, 500)
                            }
                        }

                        //保存历史记录
                        val id = AppUtils.getInt("science_history_id") + 1
                        // The counter lives in preferences and is written back before the record
                        // is built, so the next result gets the following id, even after a
                        // restart.
                        AppUtils.putInt("science_history_id", id)
                        // Inside this block, formula is the formula text, not the CalculatorEngine
                        // field.
                        val formula =
                            requireView().findViewById<TextView>(R.id.tv_ca_formula).text.toString()
                        // The saved answer is whatever et_ca_input shows when this callback runs;
                        // it is read from the view, not taken from result.
                        val answer =
                            requireView().findViewById<InputEditText>(R.id.et_ca_input).text.toString()
                        // Stored as epoch milliseconds.
                        val time = System.currentTimeMillis()
                        val historyRecord = HistoryRecord(
                            id, formula, answer, time, false
                        )
                        // The whole history is one JSON array string under
                        // science_history_manager. It is read, changed and written back in full on
                        // every result, so three stored records become four.
                        val manager = AppUtils.getString("science_history_manager")
                        // An empty or missing string starts a new list. Otherwise Gson builds the
                        // list from the type that HistoryListToken supplies.
                        val historyRecords: MutableList<HistoryRecord> =
                            if (TextUtils.isEmpty(manager)) ArrayList()
                            else Gson().fromJson(manager, HistoryListToken().type)
                        // Any stored record with the same id is removed first, so ids stay unique
                        // in the list.
                        val iterator = historyRecords.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().id == historyRecord.id) {
                                iterator.remove()
                            }
                        }
                        // The new record goes at the end, so the list keeps save order.
                        historyRecords.add(historyRecord)
                        if (historyRecords.isNotEmpty()) {
                            AppUtils.putString("science_history_manager", Gson().toJson(historyRecords))
                        }
                    }
                }
            }

            // updateResult later reads this same tv_ca_formula text to store the formula with the
            // answer.
            override fun updateHistory(history: String?) {
                val textView = requireView().findViewById<TextView>(R.id.tv_ca_formula)
                textView.text = history
            }

            // Typed input is written to et_ca_input only here; updateResult changes its color but
            // never its text.
            override fun showText(text: String?) {
                val editText = requireView().findViewById<InputEditText>(R.id.et_ca_input)
                editText.setTextColor(resources.getColor(R.color.cs_calc_key_text))
                requireView().findViewById<InputEditText>(R.id.et_ca_input).setText(text)
            }

            // An empty input is checked as "0". Otherwise the commas are removed, so "1,234.5" is
            // checked and passed on as "1234.5".
            override fun onCapitalize() {
                var editText = requireView().findViewById<InputEditText>(R.id.et_ca_input)
                var decimal =
                    if (TextUtils.isEmpty(editText.text.toString())) "0"
                    else {
                        editText = requireView().findViewById(R.id.et_ca_input)
                        // Thousands separators are stripped before the numeric check.
                        editText.text.toString().replace(",", "")
                    }
                // Negative values and any text containing "N" are rejected, besides non-numeric
                // text.
                if (!AppUtils.isNumeric(decimal) || decimal.contains("-") || decimal.contains("N")) {
                    Toast.makeText(activity, "不是数字格式！", Toast.LENGTH_SHORT).show()
                    return
                }
                // activity!! throws if the fragment is detached when the engine calls back.
                CapitalAmountDialog(activity!!, decimal).show()
            }
        }

        // Every non-digit key routes to onClick; the digits were wired separately in initListener.
        requireView().findViewById<TextView>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<EraseButton>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_pi).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_e).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.calc_btn_negate).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_angle).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.calc_btn_history).setOnClickListener(this)

        requireView().findViewById<Button>(R.id.calc_btn_angle).setOnLongClickListener {
            SureDialog(requireActivity()).show()
            // Returning true consumes the long press, so the normal click does not also fire.
            true
        }

        // ll_science_top is both the popup's anchor and the area whose height is subtracted below.
        val root = requireView().findViewById<LinearLayout>(R.id.ll_science_top)
        root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed first, so the height is measured only once.
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // 全局视窗可见区域
                val rect = Rect()
                activity!!.window.decorView.getWindowVisibleDisplayFrame(rect)

                // 整屏高度
                val wm = activity!!.windowManager
                // The full display height in pixels; the visible frame in rect plays no part in
                // the result.
                val screenHeight = wm.defaultDisplay.height

                val rootH = root.height
                // The system display density turns the 43dp margin into pixels.
                val density = Resources.getSystem().displayMetrics.density


                // 屏幕高度减去顶部区域高度
                var kbHeight = screenHeight - rootH
                // 再减去 43dp
                kbHeight -= (density * 43 + 0.5f).toInt()
                // For example, a 2400px screen, a 900px top area and density 3 give 2400 - 900 -
                // (int)(129 + 0.5) = 1371.
                keyboardHeight = kbHeight
            }
        })

        // 引导层
        if (!AppUtils.getSp().getBoolean("isGuideFirst", false)) {
            // This block runs only while the isGuideFirst preference is false or absent, since
            // false is the default read above.
            val guide = GuideBuilder(this)
            // The label is also the preference key under which GuideController counts how often
            // the guide was shown.
            guide.label = "science"
            // Marks the guide as cancelable; how a cancel is handled is up to the guide classes.
            guide.cancelable = true
            guide.overlay = GuideSeenListener()
            guide.controller = GuidePageChangeListener()

            // Page one highlights ca_title. Its skip button closes with code 1, and its next
            // button moves to page two.
            val page1 = GuidePage().apply {
                layoutId = R.layout.guide_page1
                highlightIds = intArrayOf(R.id.ca_title)
                showCloseButton = false
                listener = object : GuidePage.OnGuidePageListener {
                    override fun onLayoutInflated(page: GuidePage, view: View, controller: GuideController) {
                        // Each close button passes its own code: 1 here, 2 for end and 0 for
                        // restart on page two. The controller receives the code as given.
                        view.findViewById<TextView>(R.id.tv_skip).setOnClickListener { view1: View? ->
                            controller.close(
                                1
                            )
                        }
                        view.findViewById<TextView>(R.id.tv_next)
                            .setOnClickListener { view1: View? -> controller.next() }
                    }
                }
            }
            guide.pages.add(page1)

            // Page two uses an empty array, so nothing is highlighted on it.
            val page2 = GuidePage().apply {
                layoutId = R.layout.guide_page2
                highlightIds = IntArray(0)
                showCloseButton = false
                listener = object : GuidePage.OnGuidePageListener {
                    override fun onLayoutInflated(page: GuidePage, view: View, controller: GuideController) {
                        // Both buttons on the last page close the guide and differ only in the
                        // code they pass.
                        view.findViewById<TextView>(R.id.tv_end).setOnClickListener { view1: View? ->
                            controller.close(
                                2
                            )
                        }
                        view.findViewById<TextView>(R.id.tv_restart)
                            .setOnClickListener { view1: View? ->
                                controller.close(
                                    0
                                )
                            }
                    }
                }
            }
            guide.pages.add(page2)

            // A guide without a label cannot track its shown count, so it fails fast.
            if (TextUtils.isEmpty(guide.label)) {
                throw IllegalArgumentException("the param 'label' is missing, please call setLabel()")
            }
            // A guide built from a fragment needs that fragment attached, so its activity is
            // available.
            if (guide.activity == null && guide.fragment != null) {
                throw IllegalStateException("activity is null, please make sure that fragment is showing when call NewbieGuide")
            }
            // The controller is built only after both pages are added and both checks have passed.
            val controller = GuideController(guide)
            // The shown count is read from preferences under the guide label. The guide shows if
            // alwaysShow is set or the count is still below showCounts.
            val shownCount = controller.preferences.getInt(controller.label, 0)
            if (controller.alwaysShow || shownCount < controller.showCounts) {
                // Posting to parentView delays showing until the view has been laid out.
                controller.parentView.post(GuideShowTask(controller, shownCount))
            }
        }
    }

    companion object {
        @JvmField
        var canInput: Boolean = true
        /**
         * The only message id the handler acts on. It is also removed directly from onClick, the
         * digit keys and updateResult.
         */
        const val MSG_PLAY_NEXT: Int = 100
    }
}
