/*
 * Reads an InputStream to its end into memory, returning it as a String, a byte array or a
 * ByteArrayInputStream. The stream variant reuses the byte-array reader. A null stream gives null.
 * On an IOException the trace is printed and the value set before the loop is returned. None of
 * the methods close the stream, so the caller must close it.
 */
package com.android.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 *  @description
 * IO处理工具
 */
public class IOUtils {
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private IOUtils(){
		
	}
	
	/**
	 * inputStream转成字符串
	 * 
	 * @param inputStream
	 * @return
	 */
	public static String inputStream2String(InputStream inputStream) {
		if (inputStream == null)
			return null;
		String resultString = "";

		// 定义一个ByteArrayOutputStream用于缓存结果
		ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
		// 用于接收数据的缓存数组
		byte[] data = new byte[1024];
		try {
			int len = 0;
			// read returns -1 at end of stream and may fill fewer than 1024 bytes, so only the
			// first len bytes are copied each pass.
			while ((len = inputStream.read(data)) != -1) {
				bOutputStream.write(data, 0, len);
			}
			// Decodes with the platform default charset.
			resultString = new String(bOutputStream.toByteArray());
		} catch (IOException e) {
			// After a read failure the result stays "", so any bytes read before the error are
			// dropped.
			e.printStackTrace();
		}
		return resultString;
	}

	/**
	 * inputStream转成字节数组
	 * 
	 * @param inputStream
	 * @return
	 */
	public static byte[] inputStream2ByteArray(InputStream inputStream) {
		if (inputStream == null)
			return null;
		byte[] resultBytes = null;

		// 定义一个ByteArrayOutputStream用于缓存结果
		ByteArrayOutputStream bOutputStream = new ByteArrayOutputStream();
		// 用于接收数据的缓存数组
		byte[] data = new byte[1024];
		try {
			int len = 0;
			while ((len = inputStream.read(data)) != -1) {
				bOutputStream.write(data, 0, len);
			}
			resultBytes = bOutputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultBytes;
	}
	
	/**
	 * inputStream转换成ByteArrayInputStream
	 * 
	 * @param inputStream
	 */
	public static ByteArrayInputStream inputStream2ByteArrayIS(
			InputStream inputStream) {
		
		if (inputStream == null)  
            return null;  
		
		byte[] bytes = inputStream2ByteArray(inputStream);
		// bytes is null here when the read failed, so the caller gets null rather than an empty
		// stream.
		return bytes == null ? null : new ByteArrayInputStream(bytes);
	}
}
