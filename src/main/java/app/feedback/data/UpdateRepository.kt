package app.feedback.data

import com.app.model.Result
import com.app.model.UpdateInfo
import com.app.model.UpdateRequest
import core.util.requestSafe

class UpdateRepository(
    private val mainDatasource: RemoteDataSource
) {

    /**
     * Fetches update info for the request; the remote call runs inside requestSafe.
     */
    suspend fun getUpdate(request: UpdateRequest): Result<UpdateInfo> {
        return requestSafe {
            mainDatasource.getUpdate(request)
        }
    }
}
