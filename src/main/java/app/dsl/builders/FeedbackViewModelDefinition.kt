/*
 * A stateless object implementing Koin's definition function type, so the module can pass it where
 * a lambda is expected. Since it is registered with factory, every request builds a new
 * FeedbackViewModel around the single shared FeedbackRepository.
 */
package app.dsl.builders

import app.feedback.data.FeedbackRepository
import com.app.viewmodel.FeedbackViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition: builds a FeedbackViewModel from the FeedbackRepository of the scope
object FeedbackViewModelDefinition : (Scope, ParametersHolder) -> FeedbackViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): FeedbackViewModel {
        // Parameters are ignored; a null qualifier fetches the unqualified FeedbackRepository,
        // failing if none is registered.
        return FeedbackViewModel(scope.get<FeedbackRepository>(FeedbackRepository::class, null, null))
    }
}
