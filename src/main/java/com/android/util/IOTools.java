/*
 * Copies a stream in 4 KB chunks, either into a given stream or into a new in-memory buffer, and
 * leaves both streams open.
 */
package com.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  @description
 *  流复制工具
 */
public class IOTools {

	public static ByteArrayOutputStream copyStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copyStream(is, bos);
		return bos;
	}

	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		// Loops until read returns -1 and writes only the len bytes actually read, so a last chunk
		// of 100 bytes is written as 100, not 4096.
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		os.flush();
	}
}
