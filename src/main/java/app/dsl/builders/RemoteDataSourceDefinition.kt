/*
 * Supplies a Koin factory function that builds a RemoteDataSource, which the repository
 * definitions here then resolve from the scope.
 */
package app.dsl.builders

import app.feedback.data.RemoteDataSource
import kotlin.jvm.internal.Lambda
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates a new RemoteDataSource without dependencies.
internal object RemoteDataSourceDefinition : Lambda<RemoteDataSource>(2), Function2<Scope, ParametersHolder, RemoteDataSource> {
    /**
     * Neither scope nor parameters is read, so every call constructs a new instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): RemoteDataSource = RemoteDataSource()
}
