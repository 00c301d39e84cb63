/*
 * FilenameFilter that accepts only names resolving to existing directories inside the listed
 * directory.
 */
package ajax;

import java.io.File;
import java.io.FilenameFilter;

class DirectoryOnlyFilter implements FilenameFilter {

	final AjaxEngine owner;

	DirectoryOnlyFilter(AjaxEngine owner) {
		this.owner = owner;
	}

	@Override
	public boolean accept(File location, String name) {
		return new File(location, name).isDirectory();
	}
}
