package TztNetWork;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Stands in for the vendor's TztNetWork.RequestParams: a request (action code and key/values) to
 * the broker's server over `connection`. send() exchanges it on a worker thread, which then tells
 * the listener (sender and request are this object); unless `asynchronous`, send() waits for that.
 */
public class RequestParams extends KeyValueStore implements Runnable {
	public SocketLink connection;
	public boolean asynchronous;
	final int action;
	final ReplyListener listener;

	public RequestParams(SocketLink connection, int action, ReplyListener listener) {
		this.connection = connection;
		this.action = action;
		this.listener = listener;
	}

	public void put(String key, String value) {
		set(key, value);
	}

	public void put(String key, byte[] value) {
		set(key, value);
	}

	public void send() {
		Thread worker = new Thread(this, "TztNetWork " + action);
		worker.setDaemon(true);
		worker.start();
		if (!asynchronous) {
			try {
				worker.join();
			} catch (InterruptedException ignored) {
			}
		}
	}

	@Override
	public void run() {
		KeyValueStore reply = new KeyValueStore();
		try {
			if (connection == null)
				throw new IOException("no connection");
			Socket socket = connection.connect();
			try {
				write(new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())), action, this);
				read(new DataInputStream(new BufferedInputStream(socket.getInputStream())), reply);
			} finally {
				connection.release(socket);
			}
		} catch (IOException e) {
			if (logEnabled)
				System.out.println("TztNetWork " + action + " error: " + e);
			if (listener != null)
				listener.onReplyError(this, this, e.getMessage() != null ? e.getMessage() : e.toString());
			return;
		}
		if (logEnabled)
			System.out.println("TztNetWork " + action + ": " + entries.keySet() + " -> " + reply.entries.keySet());
		if (listener != null)
			listener.onReplyData(this, this, reply);
	}
}
