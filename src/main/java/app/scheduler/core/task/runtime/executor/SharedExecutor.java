package app.scheduler.core.task.runtime.executor;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Static-only holder; the field is null until some caller assigns it.
 */
public final class SharedExecutor {
    /** Shared scheduled executor, assigned and read by other classes. */
    public static volatile ScheduledExecutorService executor;
}
