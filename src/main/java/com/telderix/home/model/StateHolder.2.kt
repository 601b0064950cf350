package com.telderix.home.model

import com.app.viewmodel.BaseViewModel
import com.data.bean.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StateHolder : BaseViewModel() {

    fun getSMS(headers : Map<String,String>,phone:String,from:String) {
        launchOnUI {
            // The request runs on the IO dispatcher so the UI thread never blocks; the result is
            // handled after returning.
            val result = withContext(Dispatchers.IO) {
                host.getSms(headers,phone, from)


            }
            // Success fills objectCache; an error posts only its message to textCache.
            when(result){
                is Result.Success ->  objectCache.value = result.data
                is Result.Error -> textCache.value = result.exception.message
            }

        }
    }

}
