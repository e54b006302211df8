/*
 * Copies an HTTP response body into a file in 8 KB chunks. The listener hears each time the
 * whole-number percentage changes, and gets downloaded once the copy is finished and everything is
 * closed. Any failure surfaces as IOException after the streams and connection are released.
 */
package com.dravebex.ctb.paintpanel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 文件下载，边下边报告进度。
 */
public class DownloadUtils {

	private static final int CONNECT_TIMEOUT = 10 * 1000;

	private static final int READ_TIMEOUT = 40 * 1000;

	public interface DownloadListener {

		/** 已下载百分比（0-100），变化时报告 */
		void downloading(int percent);

		/** 下载完成 */
		void downloaded();
	}

	/**
	 * 下载 url 到 dest
	 *
	 * @param append 为 true 时接在已有文件末尾写，否则覆盖
	 * @throws IOException 连接或读写失败，或服务器没有给出文件
	 */
	public static void download(String url, File dest, boolean append, DownloadListener listener) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		InputStream in = null;
		OutputStream out = null;
		try {
			// 长度未知时不报告进度
			long total = conn.getContentLength();
			long done = 0;
			in = conn.getInputStream();
			// The file is opened only after the response stream exists, so a failed connection
			// leaves dest untouched.
			out = new FileOutputStream(dest, append);
			byte[] buffer = new byte[8192];
			int lastPercent = -1;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// done is a long, so done * 100 cannot overflow; for example, 8192 of 200000
					// bytes gives 819200 / 200000 = 4.
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						listener.downloading(percent);
					}
				}
			}
			out.flush();
		} finally {
			if (in != null) {
				in.close();
			}
			if (out != null) {
				out.close();
			}
			conn.disconnect();
		}
		// This is reached only when no exception escaped; on failure, the bytes already written
		// stay in dest.
		listener.downloaded();
	}
}
