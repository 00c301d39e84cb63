/*
 * FilenameFilter that accepts only names resolving to regular files inside the listed directory.
 */
package ajax;

import java.io.File;
import java.io.FilenameFilter;

class FileOnlyFilter implements FilenameFilter {

	final AjaxEngine owner;

	FileOnlyFilter(AjaxEngine owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File dir, String name) {
		return (new File(dir, name)).isFile();
	}
}
