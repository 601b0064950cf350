/*
 * Exposes SMS and login outcomes to the UI through LiveValue holders. getSMS runs the repository
 * call on the IO dispatcher and routes its Result into smsResult or errorMessage. login builds a
 * LoginRequest from this view model and its arguments and invokes it inside the same UI-scoped
 * launch.
 */
package com.telderix.home.model

import app.auth.LoginRepository
import app.auth.LoginRequest
import com.app.viewmodel.BaseViewModel
import com.model.bean.Result
import com.model.bean.UserInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import lib.collection.LiveValue

/**
 * Keeps separate list caches per element type beside the login repository it calls.
 */
class LoginViewModel(val repository: LoginRepository): BaseViewModel() {
    val smsResult = LiveValue<Any>()
    /**
     * Not assigned in this class; login passes the view model to LoginRequest, which can reach
     * these public holders.
     */
    val loginResult = LiveValue<UserInfo>()
    val errorMessage = LiveValue<String>()

    fun getSMS(headers : Map<String,String>,phone:String,from:String) {
        launchOnUI {
            // The request runs on the IO dispatcher so the UI thread never blocks; the result is
            // handled after returning.
            val result = withContext(Dispatchers.IO) {
                repository.getSMS(headers,phone, from)


            }
            // Success fills smsResult; an error posts only its message to errorMessage.
            when(result){
                is Result.Success ->  smsResult.value = result.data
                is Result.Error -> errorMessage.value = result.exception.message
            }

        }
    }

    fun login(map: Map<String, String>, phone: String, code: String) {
        launchOnUI { LoginRequest(this@LoginViewModel, map, phone, code)() }
    }
}
