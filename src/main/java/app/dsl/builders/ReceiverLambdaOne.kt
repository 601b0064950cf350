package app.dsl.builders

import app.feedback.data.RemoteDataSource
import app.feedback.data.UpdateRepository
import u3186u436ub9d9u3186u436ub9d9u436.u3b4u436u3186u436u3b4u3b4.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u436u3186u3186u3b4u3b4u3186_2
import u3186u436ub9d9u3186u436ub9d9u436.u3b4u436u3186u436u3b4u3b4.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3b4u3186u3186u3186ub9d9_2

// Creates an UpdateRepository backed by the RemoteDataSource resolved from the scope.
internal object ReceiverLambdaOne : u436u436u3186u3186u3b4u3b4u3186_2(2), u3b4u3186u3186u3186ub9d9_2<u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u3186u3186u3186ub9d9ub9d9ub9d9.u436u3186u436u3b4ub9d9u436, u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u3186u436ub9d9u3186u436ub9d9u436.u436u3186u436u3b4ub9d9u436, UpdateRepository> {
    /**
     * The second parameter is never read; only the scope supplies input. RemoteDataSource is
     * looked up by its class with both remaining arguments null, and every call builds a new
     * UpdateRepository around the result.
     */
    override fun 맙жㆆ맙ж(context: u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u3186u3186u3186ub9d9ub9d9ub9d9.u436u3186u436u3b4ub9d9u436, someBtnsLabelsList: u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u3186u436ub9d9u3186u436ub9d9u436.u436u3186u436u3b4ub9d9u436): UpdateRepository= UpdateRepository(context.δδжδㆆδδㆆж(RemoteDataSource::class, null, null))
}
