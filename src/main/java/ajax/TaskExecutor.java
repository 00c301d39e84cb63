/*
 * Runs a task; the server uses it once for each accepted connection.
 */
package ajax;

/**
 * 并发任务抽象.
 */
public interface TaskExecutor {

	public  void execute(Runnable runnable);

}
