/*
 * A suspend operator invoke lets a coroutine call an instance as if it were a function. The
 * constructor fixes the map, phone and code, so one instance stands for one login attempt. Each
 * call makes one repository request and then writes exactly one of the two view-model holders.
 */
package app.auth

import com.model.bean.Result
import com.model.bean.UserInfo
import com.telderix.home.model.LoginViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs the login request on the IO dispatcher, then publishes the user data
 * or the error message through the holder.
 */
class LoginRequest(
    private val viewModel: LoginViewModel,
    private val map: Map<String, String>,
    private val phone: String,
    private val code: String
) {

    suspend operator fun invoke() {
        // Only the login call runs on IO; the caches below are written on the caller's dispatcher.
        val result: Result<UserInfo?> = withContext(Dispatchers.IO) {
            // An exception thrown by the repository is not caught here. withContext rethrows it in
            // the caller's coroutine, and neither holder is written.
            viewModel.repository.login(map, phone, code)
        }
        // An error stores only its message, which can be null.
        when (result) {
            is Result.Success -> viewModel.loginResult.put(result.data)
            is Result.Error -> viewModel.errorMessage.put(result.exception.message)
        }
    }
}
