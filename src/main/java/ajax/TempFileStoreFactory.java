/*
 * Builds a temporary file store for a directory path, one per connection.
 */
package ajax;

public interface TempFileStoreFactory { 
	public TempFileStore createStore(String path);
}
