/*
 * A stateless function object for Koin. Because the module registers it as a single, it runs once,
 * and its LoginRepository wraps the same shared RemoteDataSource the feedback and update
 * repositories receive.
 */
package app.dsl.builders

import app.auth.LoginRepository
import app.feedback.data.RemoteDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition: builds a LoginRepository from the RemoteDataSource of the scope
object LoginRepositoryDefinition : (Scope, ParametersHolder) -> LoginRepository {

    override fun invoke(scope: Scope, parameters: ParametersHolder): LoginRepository {
        // Caller parameters go unused; Koin throws if the scope holds no unqualified
        // RemoteDataSource definition.
        return LoginRepository(scope.get<RemoteDataSource>(RemoteDataSource::class, null, null))
    }
}
