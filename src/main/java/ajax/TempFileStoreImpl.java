package ajax;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TempFileStoreImpl implements TempFileStore {

	private final String path;
	private final List dispatcher;

	public TempFileStoreImpl(String path) {
		this.path = path;
		dispatcher = new ArrayList();
	}

	@Override
	public TempFileHandle createFile() throws IOException {
		TempFile file = new TempFile(path);
		dispatcher.add(file);
		return file;
	}

	@Override
	public void clear() {
		for (TempFileHandle handler : (List<TempFileHandle>) dispatcher) {
			try {
				handler.delete();
			} catch (Exception ignored) {
			}
		}
		dispatcher.clear();
	}

}
