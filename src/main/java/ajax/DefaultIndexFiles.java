/*
 * Ordered list of default index file names, with "index.htm" before "index.html".
 */
package ajax;

import java.util.ArrayList;

class DefaultIndexFiles extends ArrayList<String> {

	DefaultIndexFiles() {
		add("index.htm");
		add("index.html");
	}

}
