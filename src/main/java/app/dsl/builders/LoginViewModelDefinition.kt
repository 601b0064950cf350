package app.dsl.builders

import app.auth.LoginRepository
import com.telderix.home.model.StateHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition: builds a StateHolder from the LoginRepository of the scope
object LoginViewModelDefinition : (Scope, ParametersHolder) -> StateHolder {

    override fun invoke(scope: Scope, parameters: ParametersHolder): StateHolder {
        // Parameters are ignored; the null qualifier resolves only the unqualified LoginRepository
        // definition.
        return StateHolder(scope.get<LoginRepository>(LoginRepository::class, null, null))
    }
}
