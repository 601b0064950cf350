package app.scheduler.core.task.runtime.event;

/** An event that TaskListener.dispatch hands on. */
public class TaskEvent {
}
