/*
 * Downloads an update APK to the root of external storage, naming it FILE_NAME plus the version
 * code, and reports progress on the given dialog. If a file already exists there and its size
 * equals the server's Content-Length, it is returned without downloading again. The method throws
 * when external storage is not mounted.
 */
package com.zenranex.punchbox.immt_a_chs.util;

import android.app.ProgressDialog;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper {
	static final String FILE_NAME = "我叫MT-更新包-";
	
	public static File downloadFile(String downloadUrl,ProgressDialog pd,boolean wifiOnly,String versionCode) throws Exception{
		
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		        throw new Exception("NO ENOUGH SPACE!");
		    }
		File file = new File(Environment.getExternalStorageDirectory(),FILE_NAME+versionCode+".apk");
	    URL url = new URL(downloadUrl);
	    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
	    Log.d("downloadFile", " url.openConnection()");
	    conn.setConnectTimeout(5000);
	    Log.d("downloadFile", " \tconn.setConnectTimeo");
	    int total = 0;
	    if(file.exists()){
	        FileInputStream fis  = new FileInputStream(file);
	        // For a freshly opened local file, available() gives its full length. Calling
	        // getContentLength then opens the connection.
	        int size = fis.available();
	        fis.close();
	        if(conn.getContentLength()==size){
	        	Log.d("downloadFile", " 已经下载过了,直接提示安装");
	        	return file;
	        }
	    }
	    // Progress is counted in units of 1000 bytes. For a 2,500,000-byte body, max is 2500, and
	    // after 1,000,000 bytes progress reads 1000. An unknown length (-1) gives max 0.
	    pd.setMax(conn.getContentLength()/1000);
	    InputStream is = conn.getInputStream();
	    FileOutputStream fos = new FileOutputStream(file);
	    BufferedInputStream bis = new BufferedInputStream(is);
	    byte[] buffer = new byte[1024];
	    int len ;
	    
	    
	    try {
	        while((len = bis.read(buffer))!=-1){
	                fos.write(buffer, 0, len);
	                total+= len;
	                pd.setProgress(total/1000);
	        }
	    } finally {
	        fos.close();
	        bis.close();
	        is.close();
	        conn.disconnect();
	    }
	    return file;
		
	}
	
}
