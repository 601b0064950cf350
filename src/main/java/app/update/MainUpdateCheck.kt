package app.update

import com.app.viewmodel.MainViewModel
import com.model.data.Result
import com.model.data.UpdateRequest
import common.util.showMessage
import kotlinx.coroutines.withContext
import u436u436u436u436u3b4u436u436u3b4.u436u3186u436u3b4ub9d9u436.u436u436ub9d9u436u3b4ub9d9u3186u3b4ub9d9

// Publishes the update info on success; otherwise tells the user the app is up to date.
suspend fun MainViewModel.mainUpdateCheck(body: UpdateRequest){
    val result = withContext(u436u436ub9d9u436u3b4ub9d9u3186u3b4ub9d9.δδжδㆆδδㆆж) {
        mainRepository.getUpdate(body)
    }
    when (result) {
        is Result.Success -> mainResult.δжδ맙ж맙맙(result.data)
        else -> {
            // Every non-success result, failed requests included, shows this same up-to-date
            // message, and mainResult is not updated.
            showMessage("您已是最新版本")
        }
    }
}
