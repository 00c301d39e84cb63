/*
 * Base embedded HTTP server. start binds the socket and runs ConnectionAcceptor on a daemon
 * listener thread, and each connection is then served by a ConnectionHandler on the executor.
 * dispatch parses PUT and POST bodies before calling route, which subclasses override. openSockets
 * is guarded by the instance lock so that stop can close every live connection.
 */
package ajax;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class HttpServer {
	ServerSocket serverSocket;
	private Thread listenerThread;
	
	private Set openSockets = new HashSet(); 
	
	protected final String host;
	protected final int port;
	String cacheDir;
	
	/**
	 * The setters can replace the store factory and executor; both are read each time a connection
	 * is accepted.
	 */
	TempFileStoreFactory storeFactory;  
	TaskExecutor executor;

   public HttpServer(Context context,String ip,int port){
	   this.host = ip;
	   this.port = port;
	   cacheDir = context.getCacheDir().getAbsolutePath();
	   setStoreFactory(new DialogHolder(this));
	   setExecutor(new ThreadTaskExecutor());
   }
	

	public HttpResponse2 dispatch(HttpRequest request) {
		Map files = new HashMap();
		ParamMap params = request.getParams();
		HttpMethod method = request.getMethod();
		if (HttpMethod.PUT.equals(method) || HttpMethod.POST.equals(method)) {
			try {
				request.parseBody(files, params);
			} catch (IOException ioe) {
				// A failure reading the body becomes a 500 text reply, while a RequestException
				// supplies its own status and message.
				return new HttpResponse2(ResponseStatus.INTERNAL_ERROR,"text/plain; charset=utf-8", "SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
			} catch (RequestException re) {
				return new HttpResponse2(re.getStatus(), "text/plain; charset=utf-8", re.getMessage());
			}
		}
		// Files uploaded in the body reach route through the files map that parseBody filled.
		return route(request, request.getUri(), method, request.getHeaders(),params, files);
	}
	
	public HttpResponse2 route(HttpRequest request, String uri, HttpMethod method, ParamMap headers,ParamMap params, Map  files) {
		// The default route answers 404 for every request.
		return new HttpResponse2(ResponseStatus.NOT_FOUND, "text/plain; charset=utf-8", "Not Found");
	}
	

	public void setStoreFactory(TempFileStoreFactory factory) {
		this.storeFactory = factory;
	}

	public void setExecutor(TaskExecutor executor) {
		this.executor = executor;
	}

	public  synchronized void trackSocket(Socket socket) {
		openSockets.add(socket);
	}
	
	public  synchronized void untrackSocket(Socket socket) {
		openSockets.remove(socket);
	}
	

	protected String decodeUrl(String url) {
		String decoded = null;
		try {
			// Returns null when decoding fails, for example on a malformed percent escape.
			decoded = URLDecoder.decode(url, "UTF8");
		} catch (Exception ignored) {
		}
		return decoded;
	}

	public void start() throws IOException {
		serverSocket = new ServerSocket();
		// A null host binds the port on all local addresses.
		serverSocket.bind((host != null) ? new InetSocketAddress(host, port) : new InetSocketAddress(port));
		listenerThread = new Thread(new ConnectionAcceptor(this));
		listenerThread.setDaemon(true);
		listenerThread.setName("AjaxEngine Listener");
		listenerThread.start();
	}

	/** 停止服务：关闭监听端口和所有打开的连接。 */
	public void stop() {
		// Closing the listening socket first makes accept fail and ends the acceptor loop. Each
		// tracked connection is then closed so its handler exits.
		closeQuietly(serverSocket);
		synchronized (this) {
			for (Object socket : openSockets)
				closeSocketQuietly((Socket) socket);
			openSockets.clear();
		}
	}

	static final void closeQuietly(Closeable closeable) {
		try {
			if (closeable != null)
				closeable.close();
		} catch (IOException ioe) {
		}
	}

	static final void closeSocketQuietly(Socket socket) {
		try {
			if (socket != null)
				socket.close();
		} catch (IOException ioe) {
		}
	}

 
}
