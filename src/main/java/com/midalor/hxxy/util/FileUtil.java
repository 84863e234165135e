/*
 * Resolves a game-relative file name against two roots through ContextHelper and returns an open
 * stream.
 */
package com.midalor.hxxy.util;

import com.midalor.hxxy.ContextHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

// 文件读取工具类
public final class FileUtil {

	/**
	 * 先读可写目录中的文件(游戏写入或下载的), 没有再读assets中的, 都没有返回null
	 */
	public static InputStream loadFileForStream(String file) {
		try {
			File writable = new File(ContextHelper.getWritableFullPath(file));
			if (writable.exists()) {
				return new FileInputStream(writable);
			}
			return ContextHelper.getAssetManager().open(ContextHelper.getAssetFullPath(file));
		} catch (Exception e) {
			// Any exception, including an absent asset, becomes null, and a returned stream is the
			// caller's to close.
			return null;
		}
	}
}
