/*
 * Serves one client connection as its own task. It wraps the socket streams in an HttpConnection
 * backed by a temporary file store made for this connection. It then executes requests repeatedly
 * until the socket closes or an exception escapes.
 */
package ajax;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class ConnectionHandler implements Runnable {
	final ConnectionAcceptor acceptor;
	private final InputStream input;
	private final Socket socket;
	
	ConnectionHandler(ConnectionAcceptor acceptor, InputStream inputStream, Socket socket) {
		this.acceptor = acceptor;
		this.input = inputStream;
		this.socket = socket;
	}

	@Override
	public void run() {
		OutputStream outputStream = null;
		TempFileStore store = acceptor.server.storeFactory.createStore(acceptor.server.cacheDir);
		try {
			outputStream = socket.getOutputStream();
			HttpConnection session = new HttpConnection(acceptor.server, store, input, outputStream);
			while (!socket.isClosed()) {
				session.execute();
			}
		} catch (Exception ignored) {
		} finally {
			// Cleanup runs on every exit: it closes both streams and the socket, untracks the
			// socket from the server and deletes the temporary files made for this connection.
			HttpServer.closeQuietly(outputStream);
			HttpServer.closeQuietly(input);
			HttpServer.closeSocketQuietly(socket);
			acceptor.server.untrackSocket(socket);
			store.clear();
		}
	}
	
}
