/*
 * Supplies a Koin factory function that builds the UpdateRepository that the MainViewModel
 * definition resolves, wiring in a RemoteDataSource from the scope.
 */
package app.dsl.builders

import app.feedback.data.RemoteDataSource
import app.feedback.data.UpdateRepository
import kotlin.jvm.internal.Lambda
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates an UpdateRepository backed by the RemoteDataSource resolved from the scope.
internal object UpdateRepositoryDefinition : Lambda<UpdateRepository>(2), Function2<Scope, ParametersHolder, UpdateRepository> {
    /**
     * The parameters argument is ignored, and the lookup passes no qualifier.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): UpdateRepository= UpdateRepository(scope.get(RemoteDataSource::class, null, null))
}
