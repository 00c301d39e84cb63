package ajax;

/**
 * 为每个连接创建临时文件存储(TempFileStoreFactory)。
 */
class DialogHolder implements TempFileStoreFactory {
	final HttpServer server;

	DialogHolder(HttpServer server) {
		this.server = server;
	}

	@Override
	public TempFileStore createStore(String path) {
		return new TempFileStoreImpl(path);
	}
}
