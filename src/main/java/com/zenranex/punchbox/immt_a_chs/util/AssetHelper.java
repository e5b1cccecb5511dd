/*
 * Copies one bundled asset into a directory, creating missing parent directories first and
 * streaming in 1 KB chunks. An IOException is printed and the method returns without telling the
 * caller.
 */
package com.zenranex.punchbox.immt_a_chs.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetHelper {

	public static void CopyAssets(Context context, String mAssetsFileName,
			String mDir) {
		AnalyzeHelper.LogD("dir is :" + mDir);
		AnalyzeHelper.LogD("mWorkingPath:" + mDir + "/" + mAssetsFileName);
		File outFile = new File(mDir, mAssetsFileName);
		AnalyzeHelper.LogD("outFile getAbsolutePath:"
				+ outFile.getAbsolutePath());
		// mDir and any missing parents are created so that FileOutputStream can open the target.
		if (!outFile.getParentFile().exists())
			outFile.getParentFile().mkdirs();
		try {
			InputStream in = context.getResources().getAssets()
					.open(mAssetsFileName);
			// An existing file with the same name is truncated and overwritten.
			OutputStream out = new FileOutputStream(outFile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			AnalyzeHelper.LogD("copy asset success !");
		} catch (IOException e) {
			e.printStackTrace();
			AnalyzeHelper.LogD("copy asset fail !");
		}
	}

}
