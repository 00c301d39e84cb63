/*
 * Runs a local HTTP endpoint for web pages: requests whose Host names an address of this device go
 * to a handler registered for the path, or else to files under rootDir, and requests for any other
 * host are forwarded through Apache HttpClient. A file is looked up first as a lowercased ".d"
 * variant that carries a 4-byte trailing check value, then as the plain path, and if neither
 * exists it is fetched over the SocketLink transport and served from memory. File responses honour
 * a single byte range and an ETag built from path, modification time and size. Handlers reach
 * storedValues and the root directory through this instance. loadCrcMap reads or builds a list of
 * ".d" files with their check values and sends it over the transport.
 */
package ajax;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.tztEncrypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现移动终端Java引擎服务类。<br>
 */
public class AjaxEngine extends HttpServer
{
	/**
	 * Names tried in order by findIndexFile when a directory is requested; each also counts as
	 * present if the same name with ".d" appended exists.
	 */
	private static final List indexFiles = new DefaultIndexFiles();

	/**
	 * Keyed by lowercase extension without the dot; getMimeType falls back to
	 * application/octet-stream when a key is missing.
	 */
	private static final Map mimeTypes = new MimeTypeTable();

	/**
	 * TZTAjax服务使用的根目录。
	 */
	private final File rootDir;

	/**
	 * Keys are stored exactly as registered, but route looks them up with the lowercased path, so
	 * a key with uppercase letters is never matched.
	 */
	private Map handlers = new HashMap();

	/**
	 * 皮肤编号。
	 */
	private static int skinIndex = 0;

	/**
	 * Static and shared by every instance; only the first constructor call sets it, and
	 * getProxyHost reads it on every proxied request.
	 */
	private static ConnectivityManager connectivityManager = null;

	/**
	 * 内存Map，用就存取AJAX的键值对。
	 */
	protected Map storedValues = new HashMap();

	/**
	 * Cache-Control的MaxAge值。
	 */
	private String maxAge;



	/**
	 * Used by serveDownload to fetch missing files and by loadCrcMap to send the check-value list.
	 */
	TztNetWork.SocketLink transport;

	/**
	 * 构造函数。
	 * @param context Context上下文。
	 * @param transport SocketLink引用参数。
	 * @param port TZTAjax服务端口号。
	 * @param rootDir TZTAjax服务使用的根目录。
	 * @param localhostOnly 是否拒绝LocalHost以外的连接。
	 */
	public AjaxEngine(Context context, TztNetWork.SocketLink transport, int port, File rootDir, boolean localhostOnly)
	{
		super(context, localhostOnly ? "127.0.0.1" : null, port);

		this.rootDir = rootDir;
		this.transport = transport;

		// 60 * 30 gives "1800" seconds of client caching for static files in localhost mode;
		// otherwise "max-age=0" is sent.
		maxAge = localhostOnly ? Integer.toString(60 * 30) : "0";
		// mkdir creates only the last path level, so the parent of rootDir must already exist.
		if(!rootDir.exists())
			rootDir.mkdir();

		if(connectivityManager == null)
			connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// route also rewrites "/reqxml" with action 20106 to "/reqbinary", which is not registered
		// here, so such requests reach serveResource unless a handler is added later.
		this.registerHandler("/reqxml", new ActionDispatchHandler(this));
		this.registerHandler("/reqsavemap", new SaveMapHandler(this));
		this.registerHandler("/reqreadmap", new ReadMapHandler(this));
		this.registerHandler("/reqsavefile", new SaveFileHandler(this));
		this.registerHandler("/reqreadfile", new FileContentHandler(this));
		this.registerHandler("/reqloadfile", new FileOrUrlHandler(this));
	}

	/**
	 * 注册一个路由处理Handler。
	 * @param uri 路由URL地址，必须以"/"起头。
	 * @param handler 路由处理Handler。
	 */
	public final void registerHandler(String uri, RequestHandler handler)
	{
		// Registering the same uri again replaces the earlier handler.
		handlers.put(uri, handler);
	}

	/**
	 * Empty here; a subclass can override it to receive a finished request and its key-value
	 * result.
	 */
	public void onReceive(TztNetWork.RequestParams rp, TztNetWork.KeyValueStore kvs)
	{
	}

	/**
	 * Empty here; the JSON variant of onReceive for subclasses to override.
	 */
	public void onReceiveJson(TztNetWork.RequestParams rp, TztNetWork.KeyValueStore kvs, JSONObject jso)
	{
	}

	private String notFoundPage;

	final HttpResponse2 notFoundResponse(String message, String uri)
	{
		// Example: "/a/Index.html.d" is lowercased, loses ".d", ends with ".html", so the built-in
		// page is used even when notFoundPage is set. serveDownload passes the path without ".d",
		// so on that route isFile stays false.
		boolean isFile = false;
		if(uri != null)
		{
			uri=uri.toLowerCase();
			if(uri.endsWith(".d"))
			{
				uri=uri.substring(0, uri.length()-2);
				if(uri.endsWith(".htm") ||uri.endsWith(".html"))
					isFile = true;
			}
		}

		// The built-in page is used when notFoundPage is null or empty.
		String ret = notFoundPage;
		if(ret == null || ret.length() <= 0 || isFile)
		{
			ret = "<html><head><title>404页面</title>";
			ret += "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />";
		
			ret += "<style>";
				ret += ".wrap{width:100%; text-align:center;margin-top:30px;}";
				ret += "#btn{height:40px; line-height:40px;color:#fff;border-radius:3px;-webkit-border-radius:3px;-moz-border-radius:3px;width:60%;margin:0px auto;background:#d64113;font-size:20px;}";
			ret += "</style>";
			ret += "<script type=\"text/javascript\">";
				ret += "window.onload = function (){";
					ret += "var oBtn = document.getElementById('btn');";
					
					ret += "oBtn.onclick = function (){";
						ret += "window.location.reload(true);";
					ret += "};";
				ret += "};";
			ret += "</script>";
			ret += "</head><body style=\"background-color:#ededed;\"><div class=\"wrap\"><h2>Opps！</h2>";
			ret += "<p>没有找到您要的页面" + message+"</p>";
			ret += "<p id=\"btn\">重新加载</p>";
			ret += "</div></body></html>";
		}

		HttpResponse2 response = new HttpResponse2(ResponseStatus.NOT_FOUND, "text/html; charset=utf-8", ret);
		// no-cache lets the page's reload button retry instead of showing a cached 404.
		response.addHeader("Cache-Control", "no-cache");
		return response;
	}

	/**
	 * Maps a request path to a file, a redirect, an index page, a directory listing or a download,
	 * in that order of checks.
	 */
	HttpResponse2 serveResource(HttpRequest session, ParamMap headers, ParamMap params, String uri)
	{
		boolean isStaticFile = true;
		// Backslashes become "/" before the security check, so a path that uses "..\" still counts
		// as containing "../".
		uri = uri.trim().replace(File.separatorChar, '/');

		Log.e("AjaxFiles",uri);
		// 替换Skin路径
		if(uri.indexOf("/skin/") >= 0 && skinIndex > 0)
		{
			// With skinIndex 3, "/skin/a.png" becomes "/skin03/a.png"; skinned files are marked
			// non-static so they are sent with no-cache.
			uri = uri.replace("/skin/", "/skin" + String.format("%02d", skinIndex) + "/");
			isStaticFile = false;
		}

		// 处理文件请求
		if(!uri.startsWith("/") || uri.contains("../"))
			return new HttpResponse2(ResponseStatus.FORBIDDEN,	"text/plain; charset=utf-8", "FORBIDDEN: " + "Won't serve this for security reasons.");

		// 判断请求的URL资源是否是一个文件。
		File rootDir = this.getRootDir();
		// The ".d" candidate uses the lowercased path, e.g. "/Index.html" becomes "/index.html.d".
		// If it exists it is served at once and the directory checks are skipped.
		File file = new File(rootDir, uri.toLowerCase(Locale.CHINA) + ".d");
		if(!file.exists())
		{
			file = new File(rootDir, uri);

			// Redirecting to the path with a trailing "/" keeps relative links inside the index
			// page pointing into the directory.
			if(file.isDirectory() && !uri.endsWith("/"))
			{
				uri += "/";
				HttpResponse2 ret = new HttpResponse2(ResponseStatus.REDIRECT,
					"text/html; charset=utf-8",
					"<html><body>Redirected: <a href=\"" + uri + "\">" + uri + "</a></body></html>");
				ret.addHeader("Location", uri);
				ret.addHeader("Cache-Control", "no-cache");
				return ret;
			}

			if(file.isDirectory())
			{
				// Serve the index file, if there is one
				String indexFile = findIndexFile(file);

				if(indexFile != null)
				{
					// Recursing with the index name repeats the ".d" lookup for that file first.
					return this.serveResource(session, headers, params, uri + indexFile);
				}

				if(file.canRead())
					return new HttpResponse2(ResponseStatus.OK, "text/html; charset=utf-8",
						directoryListing(uri, file));
				return new HttpResponse2(ResponseStatus.FORBIDDEN, "text/plain; charset=utf-8",
					"FORBIDDEN: " + "No directory listing.");
			}

			// Dropping ".d" makes the MIME type and the download name come from the real
			// extension.
			if(uri.endsWith(".d"))
				uri = uri.substring(0, uri.length() - 2);

			// 本地不存在时从服务器下载
			if(!file.exists())
				return this.serveDownload(uri, headers, isStaticFile);
		}

		// Reached when either the ".d" file or the plain file exists.
		return this.serveFileWithRange(uri, headers, file, null, isStaticFile);
	}

	/**
	 * Static files get a max-age of maxAge and others no-cache; buildTextResponse below sets the
	 * same headers for a string body.
	 */
	private HttpResponse2 buildStreamResponse(ResponseStatus status, String mimeType, InputStream data, boolean isStaticFile)
	{
		HttpResponse2 res = new HttpResponse2(status, mimeType, data);
		res.addHeader("Accept-Ranges", "bytes");
		if(isStaticFile)
			res.addHeader("Cache-Control", "max-age=" + this.maxAge);
		else
			res.addHeader("Cache-Control", "no-cache");

		return res;
	}

	private HttpResponse2 buildTextResponse(ResponseStatus status, String mimeType, String message, boolean isStaticFile)
	{
		HttpResponse2 res = new HttpResponse2(status, mimeType, message);
		res.addHeader("Accept-Ranges", "bytes");
		if(isStaticFile)
			res.addHeader("Cache-Control", "max-age=" + this.maxAge);
		else
			res.addHeader("Cache-Control", "no-cache");

		return res;
	}

	/**
	 * 实现内容代理，获取并返回非移动终端服务的资源.
	 * @param uri 请求的URI的资源路径部分.
	 * @param method 请求的HTTP Method.
	 * @param headers 请求对象的HTTP Headers.
	 * @param params 请求的URL参数 GET参数或者POST方式的表单参数.
	 * @param queryString 请求的URL QueryString部分.
	 * @param entityData 请求的POST数据.
	 * @return 返回的AjaxResponse对象.
	 */
	HttpResponse2 proxyRequest(
		String uri,
		HttpMethod method,
		ParamMap headers,
		ParamMap params,
		String queryString,
		String entityData)
	{

		HttpResponse2 ret = null;

		if(!uri.startsWith("http://"))
		{
			String host = headers.get("host");
			uri = "http://" + host + uri;
		}

		HttpClient httpClient = new DefaultHttpClient();

		// Redirects are not followed, so a 3xx response and its Location header are passed back to
		// the client unchanged.
		httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", false);
		httpClient.getParams().setParameter("http.protocol.handle-redirects", false);

		String proxyHost = getProxyHost();
		if(proxyHost != null && proxyHost.length() > 0)
		{
			// The proxy port is fixed at 80.
			HttpHost proxy = new HttpHost(proxyHost, 80);
			httpClient.getParams().setParameter("http.route.default-proxy", proxy);
		}

		try
		{
			if(queryString != null && queryString.length() > 0)
				uri += "?" + queryString;

			HttpUriRequest request = null;
			if(method == HttpMethod.GET)
			{
				request = new HttpGet(uri);
			}
			else
			{
				HttpPost httpPost = new HttpPost(uri);
				request = httpPost;
				if(entityData != null && entityData.length() > 0)
				{
					httpPost.setEntity(new StringEntity(entityData, "UTF-8"));
				}
			}

			// 设置请求的消息头
			for(String headerName : (Set<String>)headers.keySet())
			{
				// These headers are left for HttpClient to set for the outgoing connection.
				if(headerName.equalsIgnoreCase("Content-Length") || headerName.equalsIgnoreCase("Proxy-Connection")
					|| headerName.equalsIgnoreCase("Host"))
					continue;
				// getOriginalKey restores the header name's original case, since the map keys are
				// compared in lowercase.
				request.setHeader(headers.getOriginalKey(headerName), headers.get(headerName));
			}

			// Closing the upstream connection after each request means no connection is reused.
			request.setHeader("Connection", "close");
			HttpResponse response = httpClient.execute(request);

			// Status codes that ResponseStatus does not know are reported as 200.
			ResponseStatus status = ResponseStatus.fromCode(response.getStatusLine().getStatusCode());
			if(status == null)
				status = ResponseStatus.OK;

			InputStream input = null;
			if(response.getEntity() != null)
			{
				input = response.getEntity().getContent();

				// An unknown length gives -1, which takes the buffered branch with a 4096-byte
				// buffer. A length of 1000 reads with a 1000-byte buffer; 100000 is streamed with
				// chunked transfer instead of being held in memory.
				int fullLength = (int)response.getEntity().getContentLength();
				if(fullLength <= 32 * 1024)
				{
					int bufferSize = 4 * 1024;
					if(fullLength > 0 && fullLength < bufferSize)
						bufferSize = fullLength;
					byte[] buffer = new byte[bufferSize];
					int readBytes = 0;
					ByteArrayOutputStream bao = new ByteArrayOutputStream();
					while((readBytes = input.read(buffer)) != -1)
						bao.write(buffer, 0, readBytes);
					input.close();
					input =	new ByteArrayInputStream(bao.toByteArray());
					ret = new HttpResponse2(status, null, input);
				}
				else
				{
					ret = new HttpResponse2(status, null, input);
					ret.setChunkedTransfer(true);
				}
			}
			else
			{
				ret = new HttpResponse2(status, null, "");
			}

			// 拷贝消息头
			Header[] allHeaders = response.getAllHeaders();
			// Framing headers are dropped because this response sets its own length or chunking.
			for(int i = 0; i < allHeaders.length; i++)
			{
				if(allHeaders[i].getName().equalsIgnoreCase("Transfer-Encoding")
					|| allHeaders[i].getName().equalsIgnoreCase("Content-Length")
					|| allHeaders[i].getName().equalsIgnoreCase("Connection"))
					continue;
				ret.addHeader(allHeaders[i].getName(), allHeaders[i].getValue());
			}
		}
		catch(Exception ex)
		{
			// Any failure, including a connection error, becomes a 500 whose body is the exception
			// message.
			ret = new HttpResponse2(ResponseStatus.INTERNAL_ERROR, "text/plain; charset=utf-8", ex.getMessage());
		}

		return ret;
	}

	/**
	 * 输出文件内容到响应流.
	 * @param uri 文件的URI资源路径.
	 * @param headers 请求的消息头.
	 * @param file 请求的URI对应的实际文件.
	 * @param stream 文件内容流，为null时从文件读取.
	 * @param isStaticFile 是否输出到客户端缓存响应头.
	 * @return 返回的AjaxResponse对象。
	 */
	private HttpResponse2 serveFileWithRange(
		String uri,
		ParamMap headers,
		File file,
		InputStream stream,
		boolean isStaticFile)
	{
		// Sends a file or a given stream, answering 304 for a matching ETag and 206 or 416 for a
		// Range request.
		HttpResponse2 res = null;
		try
		{
			// 实现增量更新功能.
			String etag = Integer.toHexString(
				(file.getAbsolutePath() + file.lastModified() + "" + file.length()).hashCode());
			String mimeType = getMimeType(uri);

			// The tag is the hex hashCode of absolute path, modification time and size, so a
			// change to any of these yields a new tag; a match returns 304 before any stream is
			// opened.
			if(etag.equals(headers.get("if-none-match")))
			{
				res = buildTextResponse(ResponseStatus.NOT_MODIFIED, mimeType, "", isStaticFile);
				res.addHeader("ETag", etag);
				return res;
			}

			// HTML, JS and CSS ".d" files are decrypted and sent with Content-Encoding gzip; other
			// ".d" files are capped at their length minus 4 to leave out the trailing check value.
			boolean encryptedWebAsset = isEncryptedWebAsset(file);
			if(stream == null)
			{
				if(encryptedWebAsset)
					stream = FileUtils.openDecrypted(file);
				else if(file.getName().endsWith(".d"))
					stream = new SizedInputStream(this, new FileInputStream(file), file.length() - 4);
				else
					stream = new FileInputStream(file);
			}

			// bytes=start-
			// bytes=start-end
			String rangeHeader = "";
			rangeHeader = headers.get("range");

			// "bytes=100-199" gives offset 100 and length 199. For "bytes=100-" the second parse
			// throws after offset is set, so length stays -1. For "bytes=-500" the dash is at
			// index 0, nothing is parsed, and offset 0 serves the whole stream as 206.
			long offset=0, length=-1;
			if(rangeHeader.length() > 0 && rangeHeader.startsWith("bytes="))
			{
				rangeHeader = rangeHeader.substring("bytes=".length());
				int separatorIndex = rangeHeader.indexOf('-');
				if(separatorIndex > 0)
				{
					try
					{
						offset = Long.parseLong(rangeHeader.substring(0, separatorIndex));
						length = Long.parseLong(rangeHeader.substring(separatorIndex + 1));
					}
					catch(NumberFormatException ex)
					{
					}
				}
			}

			if(rangeHeader.length() > 0 && offset >= 0)
			{
				// The total size is taken from stream.available().
				long fileLen = stream.available();

				if(offset >= fileLen)
				{
					res = buildTextResponse(
						ResponseStatus.RANGE_NOT_SATISFIABLE,
						"text/plain; charset=utf-8",
						"",
						isStaticFile);
					// An offset at or past the end gives 416 with "bytes 0-0/" and the total size.
					res.addHeader("Content-Range", "bytes 0-0/" + fileLen);
					res.addHeader("ETag", etag);
				}
				else
				{
					if(length < 0)
						length = fileLen - 1;
					// For offset 100 and length 199, dataLen is 100 bytes. A missing end means up
					// to the last byte, fileLen - 1.
					long dataLen = length - offset + 1;
					if(dataLen < 0)
						dataLen = 0;

					DataInputStream dis = new SizedInputStream(this, stream, dataLen);
					dis.skip(offset);
					res = buildStreamResponse(ResponseStatus.PARTIAL_CONTENT, mimeType, dis, isStaticFile);
					res.addHeader("Content-Range", "bytes " + offset + "-" + length + "/" + fileLen);
					res.addHeader("ETag", etag);
					if(encryptedWebAsset)
						res.addHeader("Content-Encoding", "gzip");
				}
			}
			else
			{
				res = buildStreamResponse(ResponseStatus.OK, mimeType, stream, isStaticFile);
				res.addHeader("ETag", etag);
				if(encryptedWebAsset)
					res.addHeader("Content-Encoding", "gzip");
			}
		}
		catch(IOException ioe)
		{
			// Any IOException while opening or reading setup gives a plain 500.
			res = new HttpResponse2(ResponseStatus.INTERNAL_ERROR, "text/plain; charset=utf-8",
				ResponseStatus.INTERNAL_ERROR.getDescription());
		}

		return res;
	}

	/**
	 * Fetches "/download<uri>.d" over the transport with request code 255 and blocks the calling
	 * thread for up to 30 seconds. An "ok" value of 1 means FileDownloadCallback holds the data.
	 */
	private HttpResponse2 serveDownload(String uri, ParamMap headers, boolean isStaticFile)
	{
		uri = uri.toLowerCase(Locale.CHINA);
		FileDownloadCallback callback = new FileDownloadCallback(this, uri);

		TztNetWork.RequestParams rp = new TztNetWork.RequestParams(transport, 255, callback);
		rp.put("filename", "/download" + uri + ".d");
		rp.asynchronous = true;

		// Sending and waiting both happen while holding rp's monitor, so a notify issued under
		// that monitor cannot land between send and wait.
		synchronized(rp)
		{
			rp.send();
			try
			{
				rp.wait(30000);
			}
			catch(Exception ex)
			{
			}
		}

		HttpResponse2 ret = null;
		if(rp.getInt("ok") == 1)
		{
			String fileName = uri + ".d";
			File file = new File(this.getRootDir(), fileName);
			boolean encrypted = isEncryptedWebAsset(file);

			// HTML, JS and CSS files have their downloaded bytes passed through
			// tztEncrypt.encryptForAjax before they are served.
			if(encrypted)
				callback.data = tztEncrypt.encryptForAjax(callback.data);

			// 去掉末尾4字节的校验值
			InputStream	is = new ByteArrayInputStream(callback.data, 0, callback.data.length-4);
			// file is used only for the ETag and the file-type check; if it does not exist on
			// disk, its modification time and length are 0 in the tag.
			return this.serveFileWithRange(uri, headers, file, is, isStaticFile);
		}
		else
		{
			ret = this.notFoundResponse(callback.error, uri);
		}

		return ret;
	}

	/**
	 * Writes saveData, passed through encryptForAjax, to rootDir/<filename>.file and returns
	 * {"ERRORNO":0}, or -1 with a message. isInsideRoot rejects names whose canonical path leaves
	 * rootDir.
	 */
	String saveFile(ParamMap params, String saveData)
	{
		JSONObject jo = new JSONObject();
		boolean success = false;
		try
		{
			String fileName = params.get("filename");
			Log.e("filename",fileName);
			if(fileName != null && fileName.length() > 0)
			{
				try
				{
					File file = new File(this.getRootDir(), fileName + ".file");
					if(!isInsideRoot(file))
						throw new IOException(fileName);
					OutputStream fsout = new FileOutputStream(file);
					try
					{
						fsout.write(tztEncrypt.encryptForAjax(saveData.getBytes()));
					}
					finally
					{
						fsout.close();
					}
					success = true;
				}
				catch(Exception ex) { }
			}

			jo.put("ERRORNO", success ? 0 : -1);
			if(!success)
				jo.put("ERRORMESSAGE", "保存文件失败!");
		}
		catch(Exception ex)
		{
		}
		return jo.toString();
	}

	/**
	 * With skinIndex 2, "bg" becomes "bg_2"; at 0 the name is unchanged.
	 */
	public static String withSkinSuffix(String fileName)
	{
		if(skinIndex > 0)
			return fileName + "_" + skinIndex;
		return fileName;
	}

	/**
	 * 如果需要读取分皮肤的图片,使用该函数。
	 */
	public static int getSkinIndex() { return skinIndex; }

	/**
	 * Builds an HTML page with a parent link, then subdirectories, then files with sizes, each
	 * group sorted by String order.
	 */
	private String directoryListing(String uri, File dir)
	{
		final String TITLE = "目录";
		String title = TITLE + " " + uri;
		StringBuilder sb = new StringBuilder(
			"<html><head><title>"
				+ title
				+ "</title>"
				+ "<style>\n"
				+ "<!--\n"
				+ "span.dirname { font-size: 120%; font-weight: bold; }\n"
				+ "span.filename { font-size: 120%; }\n"
				+ "span.filesize { font-size: 100%; }\n"
				+ "// -->\n"
				+ "</style>"
				+ "</head>\n<body>"
				+ "<h1>"
				+ title
				+ "</h1>");

		String parentDirectory = null;
		// For "/a/b/" the trailing slash is dropped to "/a/b", the last slash is at 2, and the
		// parent is "/a/". The root "/" gets no parent link.
		if(uri.length() > 1)
		{
			String u = uri.substring(0, uri.length() - 1);
			int slash = u.lastIndexOf('/');
			if(slash >= 0 && slash < u.length())
				parentDirectory = uri.substring(0, slash + 1);
		}

		List files = Arrays.asList(dir.list(new FileOnlyFilter(this)));
		Collections.sort(files);
		List directories = Arrays.asList(dir.list(new DirectoryOnlyFilter(this)));
		Collections.sort(directories);
		if(parentDirectory != null || directories.size() + files.size() > 0)
		{
			sb.append("<ul>");
			// 添加目录
			if(parentDirectory != null || directories.size() > 0)
			{
				sb.append("<section class=\"directories\">\n");
				if(parentDirectory != null)
					// Up to parent directory
					sb
						.append("<li><a rel=\"directory\" href=\"")
						.append(parentDirectory)
						.append("\"><span class=\"dirname\">..</span></a></b></li>\n");

				Iterator i = directories.iterator();
				while(i.hasNext())
				{
					String d = (String)i.next();
					d += "/";
					sb
						.append("<li><a rel=\"directory\" href=\"")
						.append(encodeUrl(uri + d))
						.append("\"><span class=\"dirname\">")
						.append(d)
						.append("</span></a></b></li>\n");
				}
				sb.append("</section>");
			}
			// 添加文件
			if(files.size() > 0)
			{
				sb.append("<section class=\"files\">\n");
				Iterator i = files.iterator();
				while(i.hasNext())
				{
					String f = (String)i.next();
					sb
						.append("<li><a href=\"")
						.append(encodeUrl(uri + f))
						.append("\"><span class=\"filename\">")
						.append(f)
						.append("</span></a>");

					File curFile = new File(dir, f);
					long len = curFile.length();
					sb.append("&nbsp;<span class=\"filesize\">(");

					// Sizes keep one truncated decimal: 1536 bytes gives 1, then 512 * 10 / 1024 =
					// 5, so "1.5 KB".
					if(len < 1024)
						sb.append(len).append(" bytes");
					else if(len < 1024 * 1024)
						sb
							.append(len / 1024)
							.append(".")
							.append(len % 1024 * 10 / 1024)
							.append(" KB");
					else
						sb
							.append(len / (1024 * 1024))
							.append(".")
							.append(len % (1024 * 1024) * 10 / (1024 * 1024))
							.append(" MB");

					sb.append(")</span></li>\n");
				}
				sb.append("</section>");
			}
			sb.append("</ul>");
		}
		sb.append("</body></html>");
		return sb.toString();
	}

	/**
	 * Each path segment is encoded separately so "/" stays literal. Spaces become "%20" because
	 * URLEncoder would turn them into "+". A segment that fails to encode is dropped.
	 */
	private String encodeUrl(String uri)
	{
		String newUri = "";
		StringTokenizer st = new StringTokenizer(uri, "/ ", true);
		while(st.hasMoreTokens())
		{
			String tok = st.nextToken();
			if(tok.equals("/"))
				newUri += "/";
			else if(tok.equals(" "))
				newUri += "%20";
			else
			{
				try
				{
					newUri += URLEncoder.encode(tok, "UTF-8");
				}
				catch(UnsupportedEncodingException uee)
				{
				}
			}
		}
		return newUri;
	}

	/**
	 * "/a/b/c.txt" splits to ["", "a", "b", "c.txt"]; index 0 is skipped, rootPath/a/ and
	 * rootPath/a/b/ are created, and rootPath/a/b/c.txt is returned. Without a leading slash,
	 * "x/y.txt" gives rootPath/y.txt. A failed mkdir returns null.
	 */
	String ensureDirectories(String rootPath, String fileWithPath)
	{
		String result = null;

		if(fileWithPath != null && fileWithPath.length() > 0)
		{
			String dir = rootPath + "/";

			String[] dirs = fileWithPath.split("/");
			for(int iDir = 1; iDir < dirs.length - 1; iDir++)
			{
				dir += dirs[iDir] + "/";
				File newDir = new File(dir);
				if(!newDir.exists())
				{
					if(!newDir.mkdir())
						return null;
				}
			}
			result = dir + dirs[dirs.length - 1];
		}
		return result;
	}

	/**
	 * Keys are uppercased. Values of keys starting with "grid" are split on CRLF into a JSONArray,
	 * and plain "grid" is renamed "GRID0". A JSONException ends the loop with the entries added so
	 * far.
	 */
	public static final JSONObject toJson(TztNetWork.KeyValueStore data)
	{
		JSONObject jso = new JSONObject();

		//fill json object here
		Iterator ite = data.entries.keySet().iterator();
		try
		{
			while(ite.hasNext())
			{
				String name = ite.next().toString();
				String val = data.getString(name);
				if(name.startsWith("grid"))
				{
					String[] items = val.split("\r\n");
					JSONArray ja = new JSONArray();
					for(int ii = 0; ii < items.length; ii++)
						ja.put(items[ii]);
					if(name.equals("grid"))
						name = "grid0";
					jso.put(name.toUpperCase(Locale.CHINA), ja);
				}
				else
				{
					jso.put(name.toUpperCase(Locale.CHINA), val);
				}
			}
		}
		catch(JSONException jsonex)
		{
		}
		//return the result
		return jso;
	}

	/**
	 * Walks the tree recursively, skipping names that begin with ".", and for each file ending in
	 * suffix appends "path=checkvalue\r\n". The path is cut after the root path, so it starts with
	 * a separator. Any exception skips that file.
	 */
	private void collectCrcEntries(File directory, String suffix, StringBuffer collector)
	{
		File[] files = directory.listFiles();
		if(files != null)
		{
			for(File f : files)
			{
				if(f.getName().startsWith("."))
					continue;
				if(f.isDirectory())
					collectCrcEntries(f, suffix, collector);
				else if(f.getName().endsWith(suffix))
				{
					try
					{
						// 创建文件DataIO
						RandomAccessFile raf = new RandomAccessFile(f, "r");

						byte[] buff = new byte[4];
						raf.skipBytes((int)raf.length() - buff.length);
						raf.read(buff);

						// Masking makes the 4-byte value unsigned, e.g. an int of -1 is written as
						// 4294967295.
						long crc = TztNetWork.SocketLink.parseIntField(buff, 0, buff.length) & 0xFFFFFFFFL;

						String name = f.getAbsolutePath();
						String root = getRootPath();
						int index = name.indexOf(root) + root.length();
						if(index > 0)
							name = name.substring(index, name.length());
						collector.append(name + '=' + crc + "\r\n");

						raf.close();
					}
					catch(Exception ex)
					{
					}
				}
			}
		}
	}

	/**
	 * "app.js.d" matches and "img.png.d" does not; the check uses the lowercased name.
	 */
	private boolean isEncryptedWebAsset(File file)
	{
		String fileName = file.getName().toLowerCase(Locale.CHINA);

		return fileName.endsWith("htm.d")
			|| fileName.endsWith("html.d")
			|| fileName.endsWith("js.d")
			|| fileName.endsWith("css.d");
	}

	/**
	 * Returns the plain index name even when only its ".d" variant exists, since serveResource
	 * tries ".d" first.
	 */
	private String findIndexFile(File dir)
	{
		String fileName = null;
		Iterator i = indexFiles.iterator();
		while(i.hasNext())
		{
			fileName = (String)i.next();
			File f = new File(dir, fileName);
			File f1 = new File(dir, fileName+".d");
			if(f.exists() || f1.exists())
				return fileName;
		}
		return null;
	}

	private String getRootPath()
	{
		return rootDir.getAbsolutePath();
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. The appended separator stops a sibling such
	 * as "/data/root2" from matching "/data/root".
	 */
	private boolean isInsideRoot(File file) throws IOException
	{
		String root = this.getRootDir().getCanonicalPath();
		if(!root.endsWith(File.separator))
			root += File.separator;
		return file.getCanonicalPath().startsWith(root);
	}

	/** 构造本机服务的基础URL。 */
	private String buildBaseUrl(String host)
	{
		// port comes from HttpServer.
		return "http://" + host + ":" + port;
	}

	/**
	 * Reads rootDir/<filename>.file, passes the bytes through encryptForAjax and decodes them with
	 * the platform default charset. A missing name, an empty or missing file, or any exception
	 * gives "".
	 */
	String readSavedFile(ParamMap params)
	{
		String fileName = params.get("filename");
		String readData = "";
		if(fileName != null && fileName.length() > 0)
		{
			try
			{
				File file = new File(this.getRootDir(), fileName + ".file");
				if(!isInsideRoot(file))
					throw new IOException(fileName);
				int len = (int)file.length();
				if(len > 0)
				{
					FileInputStream inStream = new FileInputStream(file);
					byte[] buffer = new byte[len];
					inStream.read(buffer);
					byte[] buff = tztEncrypt.encryptForAjax(buffer);
					readData = new String(buff);
					inStream.close();
				}
			}
			catch(Exception ex)
			{
				readData = "";
			}
		}
		else
		{
			readData = "";
		}
		return readData;
	}

	/**
	 * Returns a proxy host only on a mobile network whose extra info, lowercased, ends with "wap";
	 * otherwise null, and proxyRequest connects directly.
	 */
	private String getProxyHost()
	{
		String proxyHost = null;

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if(activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
		{
			String extra = activeNetworkInfo.getExtraInfo();
			if(extra != null)
				extra = extra.toLowerCase(Locale.CHINA);
			if(extra != null && extra.endsWith("wap"))
			{
				if(extra.equals("ctwap"))
					proxyHost = "10.0.0.200";
				else
					proxyHost = "10.0.0.172";
			}
		}

		return proxyHost;
	}

	/**
	 * Compares the text with each interface's numeric address, so a name such as "localhost" never
	 * matches and is proxied.
	 */
	private static boolean isLocalAddress(String address)
   {
		try
		{
			for(Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface ni = (NetworkInterface)en.nextElement();
				for(Enumeration inet = ni.getInetAddresses(); inet.hasMoreElements();)
				{
					InetAddress ip = (InetAddress)inet.nextElement();
					{
						if(address.equals(ip.getHostAddress()))
							return true;
					}
				}
			}
		}
		catch(SocketException ex)
		{
		}
		return false;
	}

	/**
	 * The extension is taken after the last dot anywhere in the path: "/a/b.JS" gives "js", while
	 * "/v1.2/file" looks up "2/file" and falls back to octet-stream.
	 */
	private String getMimeType(String uri)
	{
		int dot = uri.lastIndexOf('.');
		String mime = null;
		if(dot >= 0)
			mime = (String)mimeTypes.get(uri.substring(dot + 1).toLowerCase(Locale.CHINA));
		return mime == null ? "application/octet-stream; charset=utf-8" : mime;
	}

   public File getRootDir()
	{
		return rootDir;
	}

	/**
	 * Request parameter names select the entries; missing ones return "", and output keys are
	 * uppercased.
	 */
	public String getSavedValues(ParamMap params)
	{
		Set keys = params.keySet();
		Iterator ite = keys.iterator();

		JSONObject jo = new JSONObject();
		while(ite.hasNext())
		{
			String key = (String)ite.next();
			String val = (String)storedValues.get(key);
			val = val != null ? val : "";
			try
			{
				jo.put(key.toUpperCase(Locale.CHINA), val);
			}
			catch(Exception ex)
			{
			}
		}
		return jo.toString();
	}

	/**
	 * Adds the same fixed source and mobile-code values to every request.
	 */
	public void addCommonHeaders(TztNetWork.RequestParams rp)
	{
		rp.put("Cfrom", "Android.AjaxEngine.Demo");
		rp.put("Tfrom", "Android.AjaxEngine.Demo");
		rp.put("MobileCode", "13800000000");
	}

	/**
	 * Uses CrcMap.dat if it can be read; otherwise scans the ".d" files under root, writes the
	 * result to CrcMap.dat, then sends any non-empty list as GRID with request code 3010
	 * asynchronously. retryOnError is passed on to FileUpdateCallback.
	 */
	public final void loadCrcMap(boolean retryOnError)
	{
		byte[] buff = FileUtils.readBytes(this.getRootPath() + "/" + "CrcMap.dat");

		if(buff == null)
		{
			StringBuffer crcTable = new StringBuffer();
			collectCrcEntries(this.getRootDir(), ".d", crcTable);
			buff = crcTable.toString().getBytes();
			FileUtils.writeFile(this.getRootPath() + "/" + "CrcMap.dat", buff);
		}

		if(buff != null && buff.length > 0)
		{
			TztNetWork.RequestParams rp = new TztNetWork.RequestParams(this.transport, 3010, new FileUpdateCallback(this, retryOnError));
			rp.put("GRID", buff);
			rp.asynchronous = true;
			rp.send();
		}

	}

	public String saveKeyValues(ParamMap params)
	{
		Set keys = params.keySet();
		Iterator ite = keys.iterator();

		JSONObject jo = new JSONObject();
		while(ite.hasNext())
		{
			String key = (String)ite.next();
			String value = params.get(key);
			// A later value replaces an earlier one for the same key.
			if(storedValues.containsKey(key))
				storedValues.remove(key);
			storedValues.put(key, value);
		}

		try
		{
			// ERRORNO comes from params.errorNo(), not from the store.
			jo.put("ERRORNO", params.errorNo());
		}
		catch(Exception ex)
		{
		}
		return jo.toString();
	}

	/**
	 * Placeholder values, matched without regard to case, are replaced by fixed strings in params
	 * itself before handlers see them.
	 */
	public void replaceMacros(ParamMap params)
	{
		Set keys = params.keySet();
		Iterator ite = keys.iterator();

		while(ite.hasNext())
		{
			String name = ite.next().toString();
			String val = params.get(name);
			if(val != null)
			{
				if(val.equalsIgnoreCase("($MobileCode)"))
					params.put(name, "13900000000");
				if(val.equalsIgnoreCase("($StockCode)"))
					params.put(name, "600600");
			}
		}
	}

	/**
	 * Chooses between proxying and local handling by whether the Host, without its port, is an
	 * address of this device.
	 */
	@Override
	public HttpResponse2 route(HttpRequest session, String uri, HttpMethod method, ParamMap headers, ParamMap params,	Map files)
	{
		HttpResponse2 ret = null;

		String host = headers.get("host");
		int portIndex = host.indexOf(':');
		if(portIndex >= 0)
			host = host.substring(0, portIndex);

		// 非本机地址的请求作为代理转发
		if(host == null || !isLocalAddress(host))
		{
			ret = proxyRequest(uri, method, headers, params, session.getQueryString(), session.getPostData());
		}
		else
		{
			if(uri.startsWith(this.buildBaseUrl(host)))
				uri = uri.substring(this.buildBaseUrl(host).length(), uri.length());

			replaceMacros(params);

			if(uri.equals("/reqxml") && params.getInt("action", -1) == 20106)
				uri = "/reqbinary";

			// The lookup uses the lowercased path, but the original-case uri is what the handler
			// or serveResource receives.
			RequestHandler reqHandler = (RequestHandler)handlers.get(uri.toLowerCase(Locale.CHINA));
			if(reqHandler != null)
				ret = reqHandler.handle(session, params, headers, uri);
			else
				ret = this.serveResource(session, headers, params, uri);
		}
		return ret;
	}

}
