package app.scheduler.core.task;

/** A task's state, as TaskListener.getState tells it. */
public class StatusInfo {
}
