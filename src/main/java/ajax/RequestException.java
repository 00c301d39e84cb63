package ajax;

/**
 * 无法处理的请求，带有应答的状态。
 */
public class RequestException extends Exception {
	private final ResponseStatus status;

	public RequestException(ResponseStatus status, String message) {
		super(message);
		this.status = status;
	}

	public ResponseStatus getStatus() {
		return status;
	}
}
