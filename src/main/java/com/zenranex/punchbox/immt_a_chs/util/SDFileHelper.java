/*
 * Helpers on external storage: a check that it is mounted, and a writer that stores a scrambled
 * Base64 form of a string in a file, creating the directory first if needed.
 */
package com.zenranex.punchbox.immt_a_chs.util;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDFileHelper {
	private Context context;

	public SDFileHelper(Context context) {
		this.context = context;
	}

	// 判断SDcard是否存在
	public boolean IsSD_CardIn() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 加密写入：Base64编码后，除最后四个字符外每两个字符互换（GetDateTask.getSign的逆运算）
	 */
	public void write2FileBySercret(String dir, String fileName, String content)
			throws IOException {
		String encoded = Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
		int length = encoded.length();
		int i = 0;
		StringBuilder temp = new StringBuilder();
		// Swaps each pair of characters while more than four remain, then appends the rest
		// unchanged. For example, "ABCDEFGH" becomes "BADCEFGH" and "ABCDE" becomes "BACDE".
		while (length - i > 4) {
			temp.append(encoded.charAt(i + 1)).append(encoded.charAt(i));
			i += 2;
		}
		temp.append(encoded.substring(i, length));
		File path = new File(dir);
		if (!path.exists())
			path.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(path, fileName));
		out.write(temp.toString().getBytes("UTF-8"));
		out.close();
		AnalyzeHelper.LogD("write2FileBySercret : " + fileName);
	}
}
