/*
 * Keeps every TempFile it creates in the given directory so that clear can delete them all.
 */
package ajax;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TempFileStoreImpl implements TempFileStore {

	private final String path;
	private final List tempFiles;

	public TempFileStoreImpl(String path) {
		this.path = path;
		tempFiles = new ArrayList();
	}

	@Override
	public TempFileHandle createFile() throws IOException {
		TempFile file = new TempFile(path);
		tempFiles.add(file);
		return file;
	}

	@Override
	public void clear() {
		for (TempFileHandle tempFile : (List<TempFileHandle>) tempFiles) {
			// Delete failures are ignored so the remaining files are still removed, and the list
			// is emptied afterwards.
			try {
				tempFile.delete();
			} catch (Exception ignored) {
			}
		}
		tempFiles.clear();
	}

}
