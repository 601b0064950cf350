/*
 * Creates, shows, edits and deletes one diary entry, which is held in the companion's shared
 * diaryBean, and saves the whole entry list as JSON under the "diary" key. A caller sets the entry
 * and an optional callback through start. initListener then picks a mode: a new entry (id 0) opens
 * editable with an id taken from the "diary_id" counter, and any other entry opens read-only with
 * its fields filled in. The confirm button checks the title and content, then in the block given
 * to BannerAds.showAd copies the form onto diaryBean, swaps it into the stored list and reports
 * "add". Delete reports "delete", and the weather, mood and image pickers write the activity's
 * fields and refresh their views through the update methods.
 */
package com.jalrovia.diary

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.quanenia.ikkkle.base.BaseActivity
import com.xy.callshow.streamer.R

import app.settings.actions.BannerAds
import app.callshow.ui2.TextCallback
import app.callshow.ui2.ConfirmDialog
import app.callshow.ui2.DeleteConfirmDialog
import app.callshow.ui2.DiaryLoader
import app.callshow.ui2.ImageItem
import app.callshow.ui2.ImageOption
import app.callshow.ui2.ImagePickerDialog
import app.callshow.ui2.MoodDialog
import app.callshow.ui2.WeatherDialog
import app.callshow.ui2.DiaryEntry
import app.callshow.ui2.WeatherItem
import app.common.utils.ClickHelper
import app.util.view.ViewUtils
import base.util.AppUtils

class DiaryEditActivity : BaseActivity() {

    /**
     * Id written onto the entry on save: for a new entry it is one past the stored counter, or 1
     * when the list is empty; for an existing entry it is the entry's own id.
     */
    var diaryId: Int = 0
    /**
     * Copied from the entry in initListener, which reads it with !!, so the entry passed to start
     * must carry a date.
     */
    var date: IntArray? = null
    var titleText: String? = ""
    var contentText: String? = ""
    /**
     * The three picker selections; save copies them onto diaryBean, and view mode fills them from
     * the entry or from fixed defaults.
     */
    var weatherItem: WeatherItem? = null
    var feel: ImageItem? = null
    var image: ImageOption? = null

    /**
     * State shared between start and the activity: the intent carries no extras, so start must run
     * before the activity is created or it reads stale or null values.
     */
    companion object {
        var diaryBean: DiaryEntry? = null
        var callback: TextCallback? = null

        fun start(activity: Activity, diaryBean: DiaryEntry, callback: TextCallback?) {
            this.diaryBean = diaryBean
            this.callback = callback
            val intent = Intent(activity, DiaryEditActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_diary_edit

    /**
     * Back goes through the same exit check as the back icon; the key is consumed there, so only
     * that check closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A new entry with a blank title or blank content closes at once; only when both are filled
     * does a confirmation dialog ask before finish. Existing entries, and a null diaryBean, close
     * without asking.
     */
    private fun confirmExit() {
        if (diaryBean != null && diaryBean!!.id == 0) {
            val title = findViewById<EditText>(R.id.et_title).text.toString()
            if (AppUtils.isEmptyText(title)) {
                finish()
                return
            }
            val content = findViewById<EditText>(R.id.et_content).text.toString()
            if (AppUtils.isEmptyText(content)) {
                finish()
                return
            }
            val dialog = ConfirmDialog(this)
            dialog.listener = (object : ConfirmDialog.OnConfirmListener {
                override fun onConfirm() { finish() }
            })
            dialog.show()
        } else {
            finish()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        val topBar = findViewById<RelativeLayout>(R.id.rl_write_top)
        ViewUtils.setupTopBar(this, topBar)
        // clear the light status bar flag so the status bar icons are drawn light
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        // The banner is loaded into its container on every open, in both modes.
        val bannerContainer = findViewById<FrameLayout>(R.id.fl_a_container)
        BannerAds.loadBanner(this, bannerContainer)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { confirmExit() }

        // Shows the current length against a fixed 20, for example 5 characters gives "5/20"; this
        // listener only displays the count and does not cap the input.
        findViewById<EditText>(R.id.et_title).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_title_size).text =
                    findViewById<EditText>(R.id.et_title).text.length.toString() + "/20"
            }
        })

        // Same counter for the content, shown against 800.
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.tv_content_size).text =
                    findViewById<EditText>(R.id.et_content).text.length.toString() + "/800"
            }
        })

        // Switches view mode into edit mode, which undoes what the else branch of initListener
        // set: the confirm button appears, the edit row hides, and the inputs and picker rows are
        // enabled.
        ClickHelper.bindClick(findViewById(R.id.iv_diary_edit), object : ClickHelper.OnViewClickListener {
            override fun onClick() {
                findViewById<TextView>(R.id.tv_sure).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_edit).visibility = View.GONE
                findViewById<EditText>(R.id.et_title).isEnabled = true
                findViewById<EditText>(R.id.et_content).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_img).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = true
            }
        })

        // Confirmed deletion loads the list and removes every entry whose id matches. An empty
        // result is stored as an empty string instead of a JSON array. The callback and finish run
        // even when diaryBean is null.
        ClickHelper.bindClick(findViewById(R.id.iv_diary_delete), object : ClickHelper.OnViewClickListener {
            override fun onClick() {
                val dialog = DeleteConfirmDialog(this@DiaryEditActivity)
                dialog.deleteListener = (object : DeleteConfirmDialog.OnDeleteListener {
                    override fun delete() {
                        if (diaryBean != null) {
                            val list = DiaryLoader.loadDiaryList()
                            list.removeAll { it.id == diaryBean!!.id }
                            if (list.isEmpty()) {
                                AppUtils.put("diary", "")
                            } else {
                                AppUtils.put("diary", Gson().toJson(list))
                            }
                        }
                        callback?.onText("delete")
                        finish()
                    }
                })
                dialog.show()
            }
        })

        ClickHelper.bindClick(findViewById(R.id.tv_sure), object : ClickHelper.OnViewClickListener {
            override fun onClick() {
                // A blank title or blank content shows a toast and returns before the ad call, so
                // nothing is stored.
                val title = findViewById<EditText>(R.id.et_title).text.toString()
                if (AppUtils.isEmptyText(title)) {
                    Toast.makeText(this@DiaryEditActivity, "请编辑日记标题", Toast.LENGTH_SHORT).show()
                    return
                }
                val content = findViewById<EditText>(R.id.et_content).text.toString()
                if (AppUtils.isEmptyText(content)) {
                    Toast.makeText(this@DiaryEditActivity, "请编辑日记内容", Toast.LENGTH_SHORT).show()
                    return
                }
                BannerAds.showAd(this@DiaryEditActivity) {
                    // A new entry stores its id as the counter, so the next new entry's id
                    // follows it; an edited older entry leaves the counter alone.
                    if (diaryBean?.id == 0) AppUtils.put("diary_id", diaryId)
                    // For a new entry this replaces the placeholder id 0 with the id chosen in
                    // initListener, so the list update below can match it later.
                    diaryBean?.id = diaryId
                    diaryBean?.date = date
                    diaryBean?.title = findViewById<EditText>(R.id.et_title).text.toString()
                    diaryBean?.content = findViewById<EditText>(R.id.et_content).text.toString()
                    diaryBean?.weatherItem = weatherItem
                    diaryBean?.feel = feel
                    diaryBean?.image = image
                    val item = diaryBean
                    if (item != null) {
                        // removeAll followed by add replaces an entry that has the same id and
                        // moves it to the end of the list, for example ids [1,2,3] with 2 edited
                        // become [1,3,2]; a new id is simply appended.
                        val list = DiaryLoader.loadDiaryList()
                        list.removeAll { it.id == item.id }
                        list.add(item)
                        if (list.isEmpty()) {
                            AppUtils.put("diary", "")
                        } else {
                            AppUtils.put("diary", Gson().toJson(list))
                        }
                    }
                    // Reported after the list is written, so the receiver sees the stored state.
                    callback?.onText("add")
                    finish()
                }
            }
        })

        // Each picker's listener stores the choice in the matching field and then refreshes its
        // row. The rows are disabled in view mode until the edit icon enables them.
        findViewById<LinearLayout>(R.id.ll_img).setOnClickListener {
            val dialog = ImagePickerDialog(this@DiaryEditActivity)
            dialog.listener = (object : ImagePickerDialog.OnItemSelectedListener {
                override fun onSelected(item: ImageOption?) { image = item; updateImage() }
            })
            dialog.show()
        }
        findViewById<LinearLayout>(R.id.ll_select_weather).setOnClickListener {
            val picker = WeatherDialog(this@DiaryEditActivity)
            picker.selectListener = (object : WeatherDialog.OnWeatherSelectedListener {
                override fun onWeatherSelected(w: WeatherItem) { weatherItem = w; updateWeather() }
            })
            picker.show()
        }
        findViewById<LinearLayout>(R.id.ll_select_feel).setOnClickListener {
            val picker = MoodDialog(this@DiaryEditActivity)
            picker.listener = (object : MoodDialog.OnFeelSelectedListener {
                override fun onFeelSelected(f: ImageItem) { feel = f; updateFeel() }
            })
            picker.show()
        }
    }

    /**
     * New entry: the id is 1 when no entries are stored, otherwise the stored counter plus one,
     * for example a counter of 7 gives 8. The counter is ignored once the list is empty, so ids
     * restart at 1 after every entry is deleted. Any other entry opens read-only with its stored
     * values filled in.
     */
    override fun initListener() {
        if (diaryBean != null && diaryBean!!.id == 0) {
            val existingList = DiaryLoader.loadDiaryList()
            diaryId = if (existingList.size == 0) 1 else AppUtils.getInt("diary_id") + 1
            date = diaryBean?.date
            findViewById<TextView>(R.id.tv_sure).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_edit).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_sure).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_edit).visibility = View.VISIBLE
            diaryId = if (diaryBean != null) diaryBean!!.id else 0
            date = if (diaryBean != null) diaryBean!!.date else null
            titleText = if (diaryBean != null) diaryBean!!.title else null
            contentText = if (diaryBean != null) diaryBean!!.content else null
            // Each missing weather, mood or image falls back to a fixed default item, so the
            // update methods below always have something to show in view mode.
            weatherItem = if (diaryBean != null) diaryBean!!.weatherItem ?: WeatherItem(2131558626, "晴天") else WeatherItem(2131558626, "晴天")
            feel = if (diaryBean != null) diaryBean!!.feel ?: ImageItem(2131558479, "幸福") else ImageItem(2131558479, "幸福")
            image = if (diaryBean != null) diaryBean!!.image ?: ImageOption(2131558427, null) else ImageOption(2131558427, null)
            findViewById<EditText>(R.id.et_title).setText(titleText)
            findViewById<EditText>(R.id.et_content).setText(contentText)
            updateWeather()
            updateFeel()
            updateImage()
            // Locks the form; only the edit icon's handler enables these again.
            findViewById<EditText>(R.id.et_title).isEnabled = false
            findViewById<EditText>(R.id.et_content).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_img).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_weather).isEnabled = false
            findViewById<LinearLayout>(R.id.ll_select_feel).isEnabled = false
        }
        // date holds year, month and day
        findViewById<TextView>(R.id.tv_day).text = date!![2].toString()
        findViewById<TextView>(R.id.tv_month_week).text =
            "/" + date!![1] + "月 " + AppUtils.getWeekDay(date!![0], date!![1], date!![2])
    }

    /**
     * Does nothing until a weather item is set. Otherwise it marks the row as chosen by swapping
     * its background, icon, label and text colour.
     */
    fun updateWeather() {
        val w = weatherItem ?: return
        findViewById<LinearLayout>(R.id.ll_select_weather).setBackgroundResource(2131230975)
        findViewById<ImageView>(R.id.iv_add_weather).setImageResource(w.imageRes)
        findViewById<TextView>(R.id.tv_add_weather).text = w.label
        findViewById<TextView>(R.id.tv_add_weather).setTextColor(resources.getColor(2131099696))
    }

    /**
     * Same pattern as updateWeather, applied to the mood row.
     */
    fun updateFeel() {
        val f = feel ?: return
        findViewById<LinearLayout>(R.id.ll_select_feel).setBackgroundResource(2131230975)
        findViewById<ImageView>(R.id.iv_add_feel).setImageResource(f.imageRes)
        findViewById<TextView>(R.id.tv_add_feel).text = f.label
        findViewById<TextView>(R.id.tv_add_feel).setTextColor(resources.getColor(2131099696))
    }

    /**
     * Does nothing until an image is set. Otherwise it clears the row background, hides the
     * placeholder layout and shows the chosen image in its place.
     */
    fun updateImage() {
        val img = image ?: return
        findViewById<LinearLayout>(R.id.ll_img).setBackgroundResource(0)
        findViewById<LinearLayout>(R.id.ll_default).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_select).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_select).setImageResource(img.imageRes)
    }
}
