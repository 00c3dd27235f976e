/*
 * Offers two static helpers built on HttpURLConnection: one downloads and decodes a picture, and
 * the other posts a URL-encoded form and returns the body of the answer. Neither one throws. Both
 * catch every exception, log it under the tag "HttpHelper", and return null or an empty string.
 * Both block, so they must run off Android's main thread, which refuses network calls.
 */
package com.ixnovo.drinking.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络访问：读取网络图片，提交表单并取回应答文本。都会阻塞当前线程。
 */
public class HttpHelper {

	// 读取网络图片，取不到时为null
	public static Bitmap GetBitmap(String imageUrl) {
		// A malformed URL, an I/O error or a failed decode all end in the catch below, which
		// returns null; decodeStream itself also returns null when the bytes are not an image.
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			try {
				return BitmapFactory.decodeStream(conn.getInputStream());
			} finally {
				// Runs after decodeStream has read the stream, whether it returned or threw.
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.i("HttpHelper", "GetBitmap failed: " + e);
			return null;
		}
	}

	// 以表单方式提交参数，返回应答文本；提交失败时为空字符串
	public static String UserSendPost(String url, Map<String, String> params) {
		try {
			StringBuilder form = new StringBuilder();
			// Each pair becomes key=value, encoded as UTF-8 in the map's iteration order. For
			// example, {kind=饮水, n=a&b} gives kind=%E9%A5%AE%E6%B0%B4&n=a%26b, so an '&' inside a
			// value cannot split a pair.
			for (Map.Entry<String, String> param : params.entrySet()) {
				// The separator goes only before the second and later pairs, so an empty map posts
				// an empty body.
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setRequestMethod("POST");
				// Without setDoOutput, getOutputStream would throw instead of returning a stream
				// for the request body.
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
				// getInputStream sends the request and reads the status; an error status makes it
				// throw, and the catch turns that into "".
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies the answer in chunks of 4096 bytes until read returns -1, and decodes it
				// only once at the end, so a UTF-8 character split across two reads stays whole.
				for (int n; (n = in.read(buffer)) != -1;) {
					answer.write(buffer, 0, n);
				}
				in.close();
				return answer.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Log.i("HttpHelper", "UserSendPost failed: " + e);
			// A failed post and an empty answer look the same to the caller.
			return "";
		}
	}
}
