/*
 * Fetches UpdateInfo for an UpdateRequest from the remote data source, with the call run through
 * requestSafe so callers receive a Result, not the raw value.
 */
package app.feedback.data

import com.model.bean.Result
import com.model.bean.UpdateInfo
import com.model.bean.UpdateRequest
import core.util.requestSafe

class UpdateRepository(
    private val mainDatasource: RemoteDataSource
) {

    suspend fun getUpdate(request: UpdateRequest): Result<UpdateInfo?> {
        return requestSafe {
            mainDatasource.getUpdate(request)
        }
    }
}
