package TztNetWork;

/**
 * Stands in for the vendor's TztNetWork.ReplyListener: told on a worker thread of the reply to a
 * RequestParams (sender and request are that RequestParams), or of the error that stopped it.
 */
public interface ReplyListener {
	void onReplyData(Object sender, KeyValueStore request, KeyValueStore reply);

	void onReplyError(Object sender, KeyValueStore request, String message);
}
