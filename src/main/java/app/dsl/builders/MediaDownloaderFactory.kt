package app.dsl.builders

import app.feedback.data.UpdateRepository
import com.app.viewmodel.MainViewModel
import u3186u436ub9d9u3186u436ub9d9u436.u3b4u436u3186u436u3b4u3b4.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u436u3186u3186u3b4u3b4u3186_2
import u3186u436ub9d9u3186u436ub9d9u436.u3b4u436u3186u436u3b4u3b4.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3b4u3186u3186u3186ub9d9_2

// Creates the MainViewModel with the UpdateRepository resolved from the scope.
object MediaDownloaderFactory : u436u436u3186u3186u3b4u3b4u3186_2(2), u3b4u3186u3186u3186ub9d9_2<u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u3186u3186u3186ub9d9ub9d9ub9d9.u436u3186u436u3b4ub9d9u436, u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u3186u436ub9d9u3186u436ub9d9u436.u436u3186u436u3b4ub9d9u436, MainViewModel> {
    /**
     * propsList is never read. The repository is looked up by the UpdateRepository class, so
     * whatever the scope returns for that class is what the ViewModel receives. Each call returns
     * a new MainViewModel.
     */
    override fun 맙жㆆ맙ж(receiverScope: u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u3186u3186u3186ub9d9ub9d9ub9d9.u436u3186u436u3b4ub9d9u436, propsList: u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u3186u436ub9d9u3186u436ub9d9u436.u436u3186u436u3b4ub9d9u436):MainViewModel=MainViewModel(receiverScope.δδжδㆆδδㆆж(UpdateRepository::class, null, null))
}
