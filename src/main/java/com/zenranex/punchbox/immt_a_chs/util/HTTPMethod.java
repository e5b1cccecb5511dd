/*
 * Small HTTP helpers that return a response body as UTF-8 text, or null on any failure. post
 * form-encodes the name/value pairs into the request body, and getZlib sends a plain request whose
 * body is zlib-inflated. Both hand the opened connection to read, which returns null for any
 * status other than 200 and otherwise drains the stream into a string. IOExceptions are logged
 * through AnalyzeHelper and turned into null, so callers get null both for a network error and for
 * a non-200 reply.
 */
package com.zenranex.punchbox.immt_a_chs.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.zip.InflaterInputStream;

import org.apache.http.NameValuePair;

public class HTTPMethod {

	/**
	 * 以表单(UTF-8)方式POST参数，返回服务器内容；网络异常时返回null
	 */
	public static String post(String url, List<NameValuePair> params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs are joined as name=value and separated by '&', with each part URL-encoded in
			// UTF-8. A null value becomes an empty string, so pairs a=1 and b=null give "a=1&b=".
			// An empty list sends an empty body.
			for (NameValuePair pair : params) {
				if (body.length() > 0)
					body.append('&');
				body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			return read(conn, false);
		} catch (IOException e) {
			e.printStackTrace();
			AnalyzeHelper.LogD("post fail : " + url);
			return null;
		}
	}

	/**
	 * GET请求，返回经zlib解压后的内容；网络异常时返回null
	 */
	public static String getZlib(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			return read(conn, true);
		} catch (IOException e) {
			e.printStackTrace();
			AnalyzeHelper.LogD("getZlib fail : " + url);
			return null;
		}
	}

	private static String read(HttpURLConnection conn, boolean zlib) throws IOException {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			conn.disconnect();
			return null;
		}
		InputStream in = zlib ? new InflaterInputStream(conn.getInputStream()) : conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
