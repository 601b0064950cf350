package app.scheduler.core.task;

import app.scheduler.core.TaskListener;

/** A task that DelegatingWrapper hands a listener's calls on to. */
public interface TaskRunner extends TaskListener {
}
