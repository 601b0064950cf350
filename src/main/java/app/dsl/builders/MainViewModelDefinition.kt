package app.dsl.builders

import app.feedback.data.UpdateRepository
import com.app.viewmodel.MainViewModel
import kotlin.jvm.internal.Lambda
import kotlin.Function2
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Creates the MainViewModel with the UpdateRepository resolved from the scope.
object MainViewModelDefinition : Lambda<MainViewModel>(2), Function2<Scope, ParametersHolder, MainViewModel> {
    /**
     * parameters is never read. The repository is looked up by the UpdateRepository class, so
     * whatever the scope returns for that class is what the ViewModel receives. Each call returns
     * a new MainViewModel.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder):MainViewModel=MainViewModel(scope.get(UpdateRepository::class, null, null))
}
