package ajax;

/**
 * Runs each task on a new daemon thread.
 */
public class ThreadTaskExecutor  implements TaskExecutor {

	/**
	 * Only used to number thread names, starting at #1.
	 */
	private long taskCount = 0;

	@Override
	public  void execute(Runnable runnable) {
		++taskCount;
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.setName("AjaxEngine Runner (#" + taskCount+ ")");
		thread.start();
	}

}
