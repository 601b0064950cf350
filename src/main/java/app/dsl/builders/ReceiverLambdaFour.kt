package app.dsl.builders

import app.feedback.data.RemoteDataSource
import u3186u436ub9d9u3186u436ub9d9u436.u3b4u436u3186u436u3b4u3b4.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u436u3186u3186u3b4u3b4u3186_2
import u3186u436ub9d9u3186u436ub9d9u436.u3b4u436u3186u436u3b4u3b4.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3b4u3186u3186u3186ub9d9_2

// Creates a new RemoteDataSource without dependencies.
internal object ReceiverLambdaFour : u436u436u3186u3186u3b4u3b4u3186_2(2), u3b4u3186u3186u3186ub9d9_2<u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u3186u3186u3186ub9d9ub9d9ub9d9.u436u3186u436u3b4ub9d9u436, u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u3186u436ub9d9u3186u436ub9d9u436.u436u3186u436u3b4ub9d9u436, RemoteDataSource> {
    /**
     * Both parameters are ignored, so the result never depends on the scope or its arguments. Each
     * call returns a new RemoteDataSource; whether the repositories above share one depends on how
     * often this is invoked.
     */
    override fun 맙жㆆ맙ж(selfScope: u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u436u3186u3186u3186ub9d9ub9d9ub9d9.u436u3186u436u3b4ub9d9u436, payload: u3b4u3186u3186u3186ub9d9.u3b4u3b4u436u3b4u3186u3b4u3b4u3186u436.u3186ub9d9u3b4ub9d9u3186ub9d9.u3186u436ub9d9u3186u436ub9d9u436.u436u3186u436u3b4ub9d9u436): RemoteDataSource = RemoteDataSource()
}
