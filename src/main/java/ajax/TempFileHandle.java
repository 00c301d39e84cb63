package ajax;

/**
 * 请求处理中用到的临时文件。
 */
public interface TempFileHandle {
	public void delete();

	public String getPath();
}
