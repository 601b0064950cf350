package app.dsl.builders

import app.feedback.data.FeedbackRepository
import app.feedback.data.RemoteDataSource
import u3186u436ub9d9u3186u436ub9d9u436.u3b4u436u3186u436u3b4u3b4.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u436u3186u3186u3b4u3b4u3186_2
import u3186u436ub9d9u3186u436ub9d9u436.u3b4u436u3186u436u3b4u3b4.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3b4u3186u3186u3186ub9d9_2

// Creates a FeedbackRepository backed by the RemoteDataSource resolved from the scope.
internal object ReceiverLambdaTwo : u436u436u3186u3186u3b4u3b4u3186_2(2), u3b4u3186u3186u3186ub9d9_2<u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u3186u3186u3186ub9d9ub9d9ub9d9.u436u3186u436u3b4ub9d9u436, u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u3186u436ub9d9u3186u436ub9d9u436.u436u3186u436u3b4ub9d9u436, FeedbackRepository> {
    /**
     * This ignores its second parameter and looks up RemoteDataSource by class with two null
     * arguments, just as the UpdateRepository builder does. Every call constructs a fresh
     * FeedbackRepository; the object keeps no state of its own.
     */
    override fun 맙жㆆ맙ж(context: u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u3186u3186u3186ub9d9ub9d9ub9d9.u436u3186u436u3b4ub9d9u436, someBtnsLabelsList: u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u3186u436ub9d9u3186u436ub9d9u436.u436u3186u436u3b4ub9d9u436): FeedbackRepository= FeedbackRepository(context.δδжδㆆδδㆆж(RemoteDataSource::class, null, null))

}
