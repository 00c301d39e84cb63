/*
 * Accept loop that runs on the server's listener thread. Each accepted socket is tracked, given a
 * read timeout, and handed with its input stream to a ConnectionHandler on the server's executor.
 */
package ajax;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

class ConnectionAcceptor implements Runnable {
	final HttpServer server;
	ConnectionAcceptor(HttpServer server) {
		this.server = server;
	}

	@Override
	public void run() {
		do {
			Socket accepted = null;
			try {
				accepted = server.serverSocket.accept();
				server.trackSocket(accepted);
				// 6 * 10000 ms gives a 60-second read timeout.
				accepted.setSoTimeout(6 * 10000); 
				InputStream inputStream = accepted.getInputStream();
				if (inputStream == null) {
					HttpServer.closeSocketQuietly(accepted);
					server.untrackSocket(accepted);
				} else {
					server.executor.execute(new ConnectionHandler(this,inputStream, accepted));
				}
			} catch (IOException ignored) {
				// On failure the socket, possibly still null, is closed and untracked. Once stop()
				// closes the server socket, accept fails here and the loop condition ends the
				// thread.
				HttpServer.closeSocketQuietly(accepted);
				server.untrackSocket(accepted);
			}
		} while (!server.serverSocket.isClosed());
	}
}
