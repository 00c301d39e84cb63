/*
 * Static file helpers that report failure as null or false instead of throwing. They cover
 * reading, overwriting, appending and deleting files, and opening a file through tztEncrypt.
 */
package ajax;

import com.tztEncrypt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class FileUtils {
	
	public static final InputStream openDecrypted(File file){
		InputStream ins = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Reads every byte except the last four, which matches the trailing CRC that
			// FileDownloadCallback leaves at the end of saved files. Any failure returns null.
			int available = fis.available()-4;
			byte[] buffer = new byte[available];
			fis.read(buffer);
			fis.close();
			buffer = tztEncrypt.encryptForAjax(buffer);
			ins = new ByteArrayInputStream(buffer);
		} catch (Exception e) {
			HttpServer.closeQuietly(fis);
		}
		return ins;
	}
	public static final boolean appendBytes(String filename,byte[] bytes){
		boolean ret = false;
		try {
			RandomAccessFile accessFile =new RandomAccessFile(filename,"rw");
	        // skipBytes stops at end of file, so the write lands at the current end and the bytes
	        // are appended. Mode "rw" creates the file if it is missing.
	        accessFile.skipBytes((int) accessFile.length()+1);  
	        accessFile.write(bytes);
	        accessFile.close();
	        ret = true;
		} catch (Exception e) {
		}
		
		return ret;
	}
	public static final boolean writeBytes(String filename, byte[] data,int offset,int length) {
		if(filename == null){
			return false;
		}
		
		boolean ret = false;
		File file = new File(filename);
		OutputStream os = null;
		try {
			// FileOutputStream truncates an existing file, so the slice replaces its whole
			// content.
			os = new FileOutputStream(file);
			os.write(data,offset,length);
			os.flush();
			os.close();
			ret = true;
		} catch (Exception e) {
			HttpServer.closeQuietly(os);
		}
		return ret;
	}

	public static final byte[] readBytes(String filename) {
		byte[] buf = null;
		File file = new File(filename);

		if (file.exists()) {
			int len = 0;
			len = (int) file.length();

			// A missing or empty file yields null, not an empty array.
			if (len == 0)
				return null;

			try {
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[len]; 
				in.read(bytes);
				in.close();
				buf = bytes;
			} catch (Exception e) {
			}
		}
		return buf;
	}
    /**
     * 
     * @param filename   目标文件
     */
	public final static boolean deleteFile(String filename)
	{
		boolean ret=false;
		File cacheFile;
		// Backslashes become slashes. Returns false only when an existing file cannot be deleted,
		// and true when the file is deleted or absent.
		filename=filename.replace("\\", "/");
		cacheFile=new File(filename);
		
		if(cacheFile.exists())
		{
		  if(!cacheFile.delete())
		  {
			  ret=false;
		  }
		  else
		  {
			 ret=true;
		  }
		}
		else
		{
			ret=true;
		}
		return ret;
	}
	public final static boolean writeFile(String filename, byte[] data)
	{
		return writeBytes(filename,data,0,data.length);
	}
}
