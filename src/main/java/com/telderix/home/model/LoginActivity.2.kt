package com.telderix.home.model

import com.quanenia.ikkkle.base.BaseVmActivity
import common.utils.ListUtils
import app.net.api.ApiProvider
import core.util.device.Checks
import kotlin.jvm.internal.Ref.ObjectRef

class LoginActivity
    : BaseVmActivity() {
    private fun getToken(map:ObjectRef<Map<String, String>>){
        launchUI {

            try {
                // map.element is read when the coroutine runs, not when getToken is called.
                ApiProvider(2).getService().login(map.element, Checks.getUniqueDeviceId()).let {
                    // The token is stored and loginWithCode runs only for code 200 with non-null
                    // data; other responses do nothing.
                    if (it.code==200&&it.data!=null){
                        ListUtils.putString("login_token",it.data!!.token)
                        loginWithCode()

                    }
                }
            } catch (e: Exception) {
                // login failures are ignored
            }

        }
    }


}
