/*
 * Creates a uniquely named "AjaxEngine-" file in the given directory and opens it for writing at
 * once. delete closes that stream before removing the file.
 */
package ajax;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TempFile implements TempFileHandle {

	private File file;
	private OutputStream output;

	public TempFile(String dir) throws IOException {
		file = File.createTempFile("AjaxEngine-", "", new File(dir));
		output = new FileOutputStream(file);
	}

	@Override
	public void delete() {
		HttpServer.closeQuietly(output);
		file.delete();
	}

	@Override
	public String getPath() {
		return file.getAbsolutePath();
	}

}
