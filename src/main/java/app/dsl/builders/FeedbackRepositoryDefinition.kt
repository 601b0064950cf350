/*
 * Supplies a Koin factory function that builds a FeedbackRepository when the container resolves
 * one, taking its single dependency from the calling scope.
 */
package app.dsl.builders

import app.feedback.data.FeedbackRepository
import app.feedback.data.RemoteDataSource
import kotlin.jvm.internal.Lambda
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates a FeedbackRepository backed by the RemoteDataSource resolved from the scope.
internal object FeedbackRepositoryDefinition : Lambda<FeedbackRepository>(2), Function2<Scope, ParametersHolder, FeedbackRepository> {
    /**
     * The parameters argument is never read, and the lookup passes no qualifier and no parameters
     * of its own.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FeedbackRepository= FeedbackRepository(scope.get(RemoteDataSource::class, null, null))

}
