/*
 * Collects user feedback: a free-text idea, an 11-character contact number and a category picked
 * from a radio group. It packs them into a FeedbackBean and hands it to
 * FeedbackViewModel.feedback. The chosen category lives in feedbackType, which the radio listener
 * writes and the commit handler reads when the user submits. The result comes back through
 * feedbackResult, observed in initView, which shows the returned string and closes the screen. A
 * separate button opens a reusable dialog with close and call actions.
 */
package com.telderix.home.mine

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.viewmodel.BaseViewModel
import com.app.viewmodel.FeedbackViewModel
import com.model.bean.FeedbackBean
import com.quanenia.ikkkle.base.BaseVmActivity
import com.xy.callshow.streamer.R

import app.goods.ui.CallClickListener
import app.goods.ui.DismissClickListener
import base.observe.ValueObserver
import base.util.AppUtils
import core.utils.common.DeviceInfo
import app.util.view.ViewUtils

class FeedbackActivity :BaseVmActivity(){

    /**
     * Category code sent with the feedback: 1, 2, 3 or 99 depending on the checked radio button,
     * and 1 until the user checks one.
     */
    var feedbackType = 1
    /**
     * Created on the first contact tap and kept for later taps.
     */
    var contactDialog:Dialog? = null
    override fun initData(data: Bundle?) {
        val topBar = findViewById<RelativeLayout>(R.id.rl_top)
        ViewUtils.setupTopBar(this, topBar)
        val window = this.window
        // Clears only the light-status-bar bit with and/inv, keeping every other UI flag, so the
        // status bar icons draw light.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        findViewById<TextView>(R.id.tv_title).text = "意见反馈"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val ideaStr =  findViewById<EditText>(R.id.et_idea).text
                // Reads the field's current text rather than s. At 200 or more characters, every
                // further change shows the limit toast again, but no text is removed here.
                if(ideaStr.length>=200){
                    AppUtils.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })


        findViewById<EditText>(R.id.et_phone).addTextChangedListener(PhoneTextWatcher())


        findViewById<RadioGroup>(R.id.rg_feedback).setOnCheckedChangeListener( object :
            RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Each branch sets the code and recolors all four buttons, so only the checked one
                // uses yc_ffffff and the rest use yc_1a191f.
                when (checkedId) {
                    R.id.rb_jy -> {
                        feedbackType = 1
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.yc_ffffff))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.yc_1a191f))
                    }
                    R.id.rb_ts -> {
                        feedbackType = 2
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.yc_ffffff))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.yc_1a191f))
                    }
                    R.id.rb_gz -> {
                        feedbackType = 3
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.yc_ffffff))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.yc_1a191f))

                    }
                    R.id.rb_qt -> {
                        feedbackType = 99
                        findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.yc_1a191f))
                        findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.yc_ffffff))

                    }
                    else -> {}
                }
            }
        })

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }


        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            val phone =  findViewById<EditText>(R.id.et_phone).text.toString()

            // Length is tested before trimming, so a space plus ten digits (11 characters) passes
            // this check, while 10 or 12 characters get the phone-number toast.
            if(phone.length!=11){
                AppUtils.showToast("请输入正确的手机号码")

            }else{
                var info = findViewById<EditText>(R.id.et_idea).text.toString()
                // Strips leading and trailing characters whose code is at or below space, so "
                // ok\n" becomes "ok" and input made only of spaces becomes empty.
                info =  info.trim { it <= ' ' }
                // Submitting needs non-empty trimmed content and a phone field that is non-blank
                // and 11 characters long; otherwise the empty-fields toast is shown.
                if(!info.isNullOrEmpty()&&!findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }.isNullOrEmpty()&&findViewById<EditText>(R.id.et_phone).text.toString().length==11){
                    var feedbackBean = FeedbackBean()

                    feedbackBean.appSource = "lgldx"
                    feedbackBean.appVersion =  AppUtils.getVersionName()
                    feedbackBean.deviceId = DeviceInfo.getUniqueDeviceId()

                    // Content and contact are read again and trimmed here, so the bean holds
                    // trimmed values even though the length test above used the untrimmed phone.
                    feedbackBean.content = findViewById<EditText>(R.id.et_idea).text.toString().trim { it <= ' ' }
                    feedbackBean.contactInformation =findViewById<EditText>(R.id.et_phone).text.toString().trim { it <= ' ' }
                    // Uses whatever category feedbackType holds at the moment of the tap.
                    feedbackBean.feedbackType = feedbackType

                    (viewModel as FeedbackViewModel).feedback(feedbackBean)

                }else{
                    AppUtils.showToast("反馈内容或者联系人不能为空")

                }
            }



        }

        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener {
            if (contactDialog == null) {
                contactDialog = Dialog(this, R.style.CustomDialog)
            }
            // The content view and listeners are set on every tap, so each showing inflates fresh
            // views even though the Dialog object is reused.
            contactDialog!!.setContentView(R.layout.dialog_lxkf)
            contactDialog!!.findViewById<View>(R.id.iv_close).setOnClickListener(DismissClickListener(this))
            contactDialog!!.findViewById<View>(R.id.tv_call).setOnClickListener(CallClickListener(this))
            // Touching outside also closes it, alongside the close icon.
            contactDialog!!.setCanceledOnTouchOutside(true)
            contactDialog!!.show()
        }
    }

    override fun createViewModel(): BaseViewModel {
        // The casts to FeedbackViewModel elsewhere in this class depend on this method returning
        // that type.
        return AppUtils.getViewModel(this,FeedbackViewModel::class, null, null) as FeedbackViewModel
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initListener() {

    }

    override fun initView() {
        (viewModel as FeedbackViewModel).feedbackResult.observe(this,object : ValueObserver<Any?> {
            override fun onChanged(value: Any?) {
                // The cast needs the posted value to be a String; every emission shows the toast
                // and finishes the screen.
                AppUtils.showToast(value as String)
                finish()
            }

        })
    }
}
