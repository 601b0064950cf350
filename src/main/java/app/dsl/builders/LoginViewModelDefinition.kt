/*
 * A stateless function object that Koin calls for each LoginViewModel request, because the module
 * registers it with factory; every new view model receives the one shared LoginRepository.
 */
package app.dsl.builders

import app.auth.LoginRepository
import com.telderix.home.model.LoginViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition: builds a LoginViewModel from the LoginRepository of the scope
object LoginViewModelDefinition : (Scope, ParametersHolder) -> LoginViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): LoginViewModel {
        // Parameters are ignored; the null qualifier resolves only the unqualified LoginRepository
        // definition.
        return LoginViewModel(scope.get<LoginRepository>(LoginRepository::class, null, null))
    }
}
