/*
 * Contract for a task listener: it receives events through dispatch and reports its state and a
 * timestamp; TaskRunner extends it.
 */
package app.scheduler.core;

import app.scheduler.core.task.StatusInfo;
import app.scheduler.core.task.runtime.event.TaskEvent;

/** Hears a task's events and tells its state and time. */
public interface TaskListener {
    void dispatch(TaskEvent event);

    StatusInfo getState();

    long getTimestamp();
}
