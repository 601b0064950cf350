/*
 * Drives a login screen that signs in with a phone number and an SMS code. initData builds the
 * agreement text and wires the send-code button, the login button and the input watchers; initView
 * observes the view model's login, error and SMS results. Pressing send-code calls getSMS and
 * starts a one-second handler countdown that blocks resending until it reaches zero. Pressing
 * login goes through requestToken and getToken when no token is stored, and straight to
 * loginWithCode otherwise. A successful result stores the token, phone and login flag, posts a
 * LoginEvent and finishes with result 200.
 */
package com.telderix.home.model

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import base.util.AppUtils
import base.observe.ValueObserver
import com.text.span.AgreementSpanBuilder
import com.app.viewmodel.BaseViewModel
import com.mmodelf.bbendmr.LoginEvent
import com.model.bean.UserInfo
import com.quanenia.ikkkle.base.BaseVmActivity
import com.quanenia.ikkkle.webpay.WebViewActivity
import com.xy.callshow.streamer.R
import app.net.api.ApiProvider
import app.settings.actions.isValidPhone
import app.util.view.ViewUtils
import app.common.utils.ClickHelper
import core.utils.common.DeviceInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.jvm.internal.Ref.ObjectRef

class LoginActivity : BaseVmActivity() {

    // 验证码倒计时秒数与倒计时消息类型
    private var countdownSeconds: Int = 60
    /**
     * Message type for a countdown tick; timerHandler reacts only to this what value.
     */
    private val MSG_COUNTDOWN = 1
    /**
     * The send-code click returns early while this is false; timerHandler sets it false during the
     * count and back to true at zero.
     */
    private var smsEnabled = true

    /**
     * Bound to the main looper so handleMessage can update views directly. Each tick decrements
     * first and then reposts itself one second later. Starting from 60, the first tick shows 59s;
     * after the 60th tick the count is 0, the text returns to its idle form and the queue is
     * cleared.
     */
    private val timerHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_COUNTDOWN -> {
                    countdownSeconds--
                    if (countdownSeconds > 0) {
                        // 倒计时中，暂不允许重新获取
                        smsEnabled = false
                        sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
                        findViewById<android.widget.TextView>(R.id.tv_get_sms).text = "重新获取（${countdownSeconds}s）"
                        findViewById<android.widget.TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#999999"))
                    } else {
                        smsEnabled = true
                        // Drops any ticks still queued so the finished countdown cannot resume on
                        // its own.
                        removeCallbacksAndMessages(null)
                        findViewById<android.widget.TextView>(R.id.tv_get_sms).text = "重新获取"
                        findViewById<android.widget.TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#4989FF"))
                    }
                }
            }
        }
    }
    override fun initData(savedInstanceState: Bundle?) {

        ViewUtils.setupTopBar(this, findViewById<RelativeLayout>(R.id.rl_top))

        // 清除浅色状态栏标志
        val decorView: View = window.decorView
        // ANDing with the inverted light-status-bar flag clears only that bit and leaves every
        // other system UI flag unchanged.
        val uiOptions =
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        decorView.systemUiVisibility = uiOptions

        // EventBus注册
        EventBus.getDefault().register(this)

        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        //设置未选中状态
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = false
        // 设置协议条款
        val builder = AgreementSpanBuilder(findViewById<TextView>(R.id.tv_agreement))
        // 普通默认文字
        builder.newSegment()
        // Segments are added in reading order: plain prefix, user agreement link, plain connector,
        // privacy link. build() is called once, after the last segment.
        builder.segmentType = 0
        builder.segmentText = "登录即表示同意"
        // 绑定点击部分
        builder.newSegment()
        builder.segmentType = 0
        builder.segmentText = "《用户协议》"
        builder.segmentColor = Color.parseColor("#10C6FF")
        builder.appendSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Opens WebViewActivity with "user_agreement" as url, a title and type 0; the
                // privacy link below does the same with "privacy_agreement".
                val context: Context = this@LoginActivity
                val intent = Intent()
                intent.putExtra("url", "user_agreement")
                intent.putExtra("title", "用户协议")
                intent.putExtra("type", 0)
                intent.setClass(context, WebViewActivity::class.java)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                // ClickableSpan's default draw state applies the link colour and an underline, so
                // the colour is overridden after super is called.
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_10C6FF)
                ds.isUnderlineText = false // 设置为false，表示没有下划线,true表示有下划线
            }
        })
        // 普通默认文字
        builder.newSegment()
        builder.segmentType = 0
        builder.segmentText = "和"
        builder.newSegment()
        builder.segmentType = 0
        builder.segmentText = "《隐私政策》"
        builder.segmentColor = Color.parseColor("#10C6FF")
        builder.appendSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val context: Context = this@LoginActivity
                val intent = Intent()
                intent.putExtra("url", "privacy_agreement")
                intent.putExtra("title", "隐私政策")
                intent.putExtra("type", 0)
                intent.setClass(context, WebViewActivity::class.java)
                context.startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.color_10C6FF)
                ds.isUnderlineText = false // 设置为false，表示没有下划线,true表示有下划线
            }
        })
        builder.build()

        // 设置协议条款选中状态
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            //切换选中状态
            val isSelect = findViewById<ImageView>(R.id.iv_select_agree).isSelected
            // Flips the checkbox image's selected state, which the login click reads as acceptance
            // of the agreement.
            findViewById<ImageView>(R.id.iv_select_agree).isSelected = !isSelect
        }

        // 获取验证码按钮点击
        ClickHelper.setClick(findViewById(R.id.tv_get_sms), object : ClickHelper.Callback {
            override fun onClick() {
                // Checks run in this order: network, then phone (exactly 11 characters and passing
                // isValidPhone), then the countdown flag. A bad number therefore still shows a
                // toast while a countdown is running.
                if (!AppUtils.isNetworkAvailable()) {
                    AppUtils.showToast("网络请求错误，请检查网络状态")
                    return
                }

                if (findViewById<android.widget.EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(findViewById<android.widget.EditText>(R.id.et_phone).text.toString())) {
                    AppUtils.showToast("请输入正确的手机号码")
                    return
                }

                // 倒计时未结束，不重复请求
                if (!smsEnabled) return

                /**
                 * 获取短信
                 */
                val params = LinkedHashMap<String,String>()
                params["reqAppSource"] = "lgldx"
                // The phone number and the "login" string go to getSMS as separate arguments,
                // outside this map.
                params["deviceId"] = DeviceInfo.getUniqueDeviceId()

                (viewModel as LoginViewModel).getSMS(params, findViewById<android.widget.EditText>(R.id.et_phone).text.toString(), "login")

                // 启动倒计时
                countdownSeconds = 60
                // The first tick is delivered without delay; smsEnabled becomes false only when
                // that tick runs on the main thread.
                timerHandler.sendEmptyMessage(MSG_COUNTDOWN)
                findViewById<android.widget.EditText>(R.id.et_sms).requestFocus()
            }
        })

        // 登录按钮点击
        ClickHelper.setClick(findViewById(R.id.tv_btn), object : ClickHelper.Callback {
            override fun onClick() {
                // This condition is tested twice: the first test shows the toast and the second
                // returns, so an unchecked agreement stops the login after the warning.
                if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
                    AppUtils.showToast("登录需要同意用户协议")
                }

                if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) return

                if (findViewById<android.widget.EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(findViewById<android.widget.EditText>(R.id.et_phone).text.toString())) {
                    AppUtils.showToast("请输入正确的手机号码")
                    return
                }

                // The code must be exactly 4 characters long; its content is not checked further
                // here.
                if (findViewById<android.widget.EditText>(R.id.et_sms).text.toString().length != 4) {
                    AppUtils.showToast("请输入正确的验证码")
                    return
                }


                // Here the network is checked only after all the input checks have passed.
                if (!AppUtils.isNetworkAvailable()) {
                    AppUtils.showToast("网络请求错误，请检查网络状态")
                    return
                }

                // 根据本地是否已有 token 选择请求方式
                val loginToken = AppUtils.getString("login_token")
                // With no stored token (null or empty), requestToken runs. Otherwise
                // loginWithCode sends the phone number and the code.
                if (loginToken.isNullOrEmpty()) {
                    requestToken(this@LoginActivity)
                }else {
                    loginWithCode(this@LoginActivity)
                }

            }
        })

        // Both watchers recompute the login button's enabled state on every edit, so tv_btn is
        // enabled only while both fields pass the rules in updateButtonState.
        findViewById<android.widget.EditText>(R.id.et_phone).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateButtonState(this@LoginActivity)
            }
            override fun afterTextChanged(s: android.text.Editable) {}
        })
        findViewById<android.widget.EditText>(R.id.et_sms).addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateButtonState(this@LoginActivity)
            }
            override fun afterTextChanged(s: android.text.Editable) {}
        })
    }

    override fun initView() {

        // 登录成功：保存登录信息并关闭页面
        (viewModel as LoginViewModel).loginResult.observe(this, object : ValueObserver<Any?> {
            override fun onSuccess(
                any: Any?
            ) {
                // Only a non-null UserInfo counts as a login; a null payload leaves the screen
                // open.
                val userInfo: UserInfo? = any as UserInfo?
                if(userInfo != null ){
                    // Token, login flag and trimmed phone are stored before the event is posted
                    // and the activity finishes.
                    AppUtils.put("login_token", userInfo.getToken())
                    AppUtils.put("is_login", true)
                    AppUtils.put("login_phone",findViewById<android.widget.EditText>(R.id.et_phone).text.toString().trim())
                    EventBus.getDefault().post(LoginEvent("isLogin"))
                    setResult(200)
                    finish()
                }
            }
        })
        (viewModel as LoginViewModel).errorMessage.observe(this, object : ValueObserver<Any?> {
            override fun onSuccess(
                any: Any?
            ) {
                // A message containing "token过期" calls requestToken, which fetches a new token and
                // then retries loginWithCode. Any other non-empty message is shown as a toast, and
                // a null or empty message is ignored.
                val message: String? = any as String?
                if(!message.isNullOrEmpty() && message.contains("token过期")) {
                    requestToken(this@LoginActivity)
                }else if(!message.isNullOrEmpty()) {
                    AppUtils.showToast(message)
                }
            }
        })

        // 验证码发送结果
        (viewModel as LoginViewModel).smsResult.observe(this, SmsSentCallback)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {
    }

    /**
     * The request runs inside launchUI, and the map is read through the ObjectRef's element. Only
     * a response with code 200 and non-null data stores the token under "login_token" and then
     * calls loginWithCode. loginWithCode reads that stored token and sends it as the "token"
     * parameter.
     */
    private fun getToken(map:ObjectRef<Map<String, String>>){
        launchUI {

            try {
                ApiProvider(2).getService().fetchToken(map.element, DeviceInfo.getUniqueDeviceId()).let {
                    if (it.code==200&&it.data!=null){
                        AppUtils.putString("login_token",it.data!!.token)
                        loginWithCode(this@LoginActivity)

                    }
                }
            } catch (e: Exception) {
                // login failures are ignored
            }

        }
    }

    /**
     * Removing callbacks keeps pending ticks from touching views after destruction; unregistering
     * pairs with the register call in initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        timerHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun initListener() {
    }

    /**
     * Every use of viewModel in this class casts it to LoginViewModel.
     */
    override fun createViewModel(): BaseViewModel = AppUtils.getViewModel(this, LoginViewModel::class, null, null)

    override fun getLayoutId(): Int  = R.layout.activity_login_ui

    companion object {
        /**
         * 更新登录按钮状态（根据输入框内容启用/禁用按钮）
         */
        private  fun updateButtonState(context: LoginActivity) {
            // Both values are trimmed, so leading or trailing spaces do not keep the button
            // disabled.
            val phone = context.findViewById<android.widget.EditText>(R.id.et_phone).text.toString().trim()
            val code = context.findViewById<android.widget.EditText>(R.id.et_sms).text.toString().trim()

            // 检查输入是否有效
            val isPhoneValid = phone.length == 11 && isValidPhone(phone)
            val isCodeValid = code.length == 4
            // 更新按钮状态
            context.findViewById<android.widget.TextView>(R.id.tv_btn).isEnabled  = isPhoneValid && isCodeValid
        }
        /**
         * 使用验证码登录
         */
        private fun loginWithCode(context: LoginActivity) {
            // The key names here must match what the server expects. This map uses "reqAppSource",
            // while requestToken uses "appSource".
            val params = LinkedHashMap<String,String>()
            // deviceId and reqimei carry the same unique device ID.
            params["deviceId"] = DeviceInfo.getUniqueDeviceId()
            params["reqAppSource"] = "lgldx"
            params["reqimei"] = DeviceInfo.getUniqueDeviceId()

            // 已有 token 时一并提交
            val token = AppUtils.getString("login_token")
            // The stored token is read a second time and added as "token" only when it is
            // non-empty; otherwise the key is left out.
            if (token.isNullOrEmpty() == false) {
                params["token"] = AppUtils.getString("login_token")
            }
            (context.viewModel as LoginViewModel).login(params, context.findViewById<android.widget.EditText>(R.id.et_phone).text.toString(), context.findViewById<android.widget.EditText>(R.id.et_sms).text.toString())
        }
        /**
         * 在主线程协程中发起请求
         */
        private fun requestToken(context: LoginActivity) {
            val params = LinkedHashMap<String,String>()
            params["appSource"] = "lgldx"
            params["reqimei"] = DeviceInfo.getUniqueDeviceId()
            // 已有 token 时一并提交
            val token = AppUtils.getString("login_token")
            if (token.isNullOrEmpty() == false) {
                params["token"] = AppUtils.getString("login_token")
            }
            // A fresh ObjectRef wraps params for getToken. Any token already stored is sent with
            // the request, as happens on the error path after "token过期".
            context.getToken(ObjectRef<Map<String, String>>().apply { element = params })
        }
    }
}
