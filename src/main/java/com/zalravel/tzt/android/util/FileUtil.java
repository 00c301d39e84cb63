/*
 * Reads and writes small record files named tztfile<type>.dat in the app's files directory, and
 * reads any file there by relative path through FileUtils. An instance opens either a read stream
 * or a write stream, chosen in the constructor. The caller then uses read or write on it and
 * finishes with close, which releases whichever stream was opened.
 */
package com.zalravel.tzt.android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import ajax.FileUtils;

/**
 * 应用文件目录下的文件：按类型读写的记录文件(如类型8保存"maxcount=N\r\n")，以及按相对路径读文件。
 */
public class FileUtil {
	private InputStream in = null;
	private OutputStream out = null;

	/**
	 * 打开类型为fileType的记录文件；write为true时清空后写，否则读(文件不存在时read返回null)。
	 */
	public FileUtil(Context context, int fileType, boolean write) throws IOException {
		// For example, fileType 8 opens tztfile8.dat. Writing truncates the file, and reading a
		// missing file opens no stream.
		File file = new File(context.getFilesDir(), "tztfile" + fileType + ".dat");
		if (write)
			out = new FileOutputStream(file);
		else if (file.exists())
			in = new FileInputStream(file);
	}

	/** 读出记录文件的全部内容 */
	public byte[] read() throws IOException {
		// An instance opened for writing, or for a file that did not exist, returns null.
		if (in == null)
			return null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1)
			bos.write(buffer, 0, len);
		return bos.toByteArray();
	}

	public void write(byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}

	public void close() {
		try {
			if (in != null)
				in.close();
			if (out != null)
				out.close();
		} catch (IOException e) {
		}
		in = null;
		// Both fields are cleared, so calling close again does nothing.
		out = null;
	}

	/**
	 * 读应用文件目录下相对路径为path的文件，不存在或为空时返回null。
	 */
	public static byte[] readFile(Context context, String path) {
		return FileUtils.readBytes(new File(context.getFilesDir(), path).getAbsolutePath());
	}
}
