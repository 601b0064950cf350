/*
 * Adapts a TaskRunner to the TaskListener interface by forwarding the event dispatch, state query
 * and timestamp query unchanged to the wrapped runner.
 */
package app.scheduler.listener;

import app.scheduler.core.TaskListener;
import app.scheduler.core.task.StatusInfo;
import app.scheduler.core.task.TaskRunner;
import app.scheduler.core.task.runtime.event.TaskEvent;

/**
 * A delegating wrapper.
 *
 */
public final class DelegatingWrapper implements TaskListener {
    /**
     * Fixed at construction, so every forwarded call reaches this same runner.
     */
    public final TaskRunner delegate;

    /**
     * @param delegate a {@link TaskRunner} object.
     */
    public DelegatingWrapper(TaskRunner delegate) {
        // Stored as given; a null runner fails with NullPointerException only once a method is
        // called.
        this.delegate = delegate;
    }

    
    /** {@inheritDoc} */
    @Override
    public void dispatch(TaskEvent event) {
        // The event reaches the runner as is, without filtering.
        delegate.dispatch(event);
    }

    
    /** {@inheritDoc} */
    @Override
    public StatusInfo getState() {
        return delegate.getState();
    }

    
    /** {@inheritDoc} */
    @Override
    public long getTimestamp() {
        return delegate.getTimestamp();
    }
}
