/*
 * Shows a toast each time the SMS result observable reports success.
 */
package com.telderix.home.model

import base.util.AppUtils
import base.observe.ValueObserver

/**
 * 验证码发送成功后的提示
 */
object SmsSentCallback : ValueObserver<Any?>{
    override fun onSuccess(any: Any?) {
        AppUtils.showToast("短信发送成功")
    }
}
