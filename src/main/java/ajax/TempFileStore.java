/*
 * Source of temporary files; ConnectionHandler calls clear when its connection ends.
 */
package ajax;

import java.io.IOException;

public interface TempFileStore { 
	public TempFileHandle createFile() throws IOException;

	public void clear();
}
