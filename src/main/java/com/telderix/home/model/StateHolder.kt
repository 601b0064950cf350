package com.telderix.home.model

import app.auth.LoginRepository
import app.auth.LoginSuspendLambda
import com.app.viewmodel.BaseViewModel
import com.model.bean.Result
import com.model.bean.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import lib.collection.LiveValue

/**
 * Keeps separate list caches per element type beside the login repository it calls.
 */
class StateHolder(val host: LoginRepository): BaseViewModel() {
    val objectCache = LiveValue<Any>()
    val entityCache = LiveValue<UserInfo>()
    val textCache = LiveValue<String>()

    fun getSMS(headers : Map<String,String>,phone:String,from:String) {
        launchOnUI {
            // The request runs on the IO dispatcher so the UI thread never blocks; the result is
            // handled after returning.
            val result = withContext(Dispatchers.IO) {
                host.getSMS(headers,phone, from)


            }
            // Success fills objectCache; an error posts only its message to textCache.
            when(result){
                is Result.Success ->  objectCache.value = result.data
                is Result.Error -> textCache.value = result.exception.message
            }

        }
    }

    fun login(map: Map<String, String>, phone: String, code: String) {
        launchOnUI { LoginSuspendLambda(this@StateHolder, map, phone, code)() }
    }
}
