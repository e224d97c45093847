package executor;

/** The process-wide executor for main-thread tasks; the work is done by its delegate. */
public class TaskExecutor {
  private static final TaskExecutor INSTANCE = new TaskExecutor();

  public final DefaultExecutor delegate = new DefaultExecutor();

  public static TaskExecutor getInstance() {
    return INSTANCE;
  }
}
