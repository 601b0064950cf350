package app.update

import com.app.viewmodel.MainViewModel
import com.model.bean.Result
import com.model.bean.UpdateRequest
import app.settings.actions.showToast
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

// Publishes the update info on success; otherwise tells the user the app is up to date.
suspend fun MainViewModel.mainUpdateCheck(body: UpdateRequest){
    val result = withContext(Dispatchers.IO) {
        mainRepository.getUpdate(body)
    }
    when (result) {
        is Result.Success -> mainResult.setValue(result.data)
        else -> {
            // Every non-success result, failed requests included, shows this same up-to-date
            // message, and mainResult is not updated.
            showToast("您已是最新版本")
        }
    }
}
