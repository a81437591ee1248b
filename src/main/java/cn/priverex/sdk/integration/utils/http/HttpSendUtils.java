/*
 * Turns request data into bytes and writes them in one go to a connection's output stream, logging
 * the whole body first. The first send handles plain strings, raw bytes and url-encoded forms. The
 * second builds a multipart body in memory from form fields and files. Both finish the body before
 * they open the stream through the shared private write.
 */
package cn.priverex.sdk.integration.utils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/**
 * 将请求内容写入 HttpUtils 已连接的 HttpURLConnection
 */
public class HttpSendUtils {
	/**
	 * Line break for multipart headers and delimiters, which must be CRLF whatever the platform
	 * separator is.
	 */
	private static final String CRLF = "\r\n";

	/**
	 * 发送 String（UTF-8）、byte[] 或 Map&lt;String, String / byte[]&gt;（application/x-www-form-urlencoded）。
	 * null 不打开输出流，GET 仍是 GET。
	 */
	public static void send(HttpURLConnection conn, Object sendData)
			throws IOException {
		if (sendData == null) {
			return;
		}
		if (sendData instanceof String) {
			write(conn, ((String) sendData).getBytes("UTF-8"));
		} else if (sendData instanceof byte[]) {
			write(conn, (byte[]) sendData);
		} else {
			StringBuilder buffer = new StringBuilder();
			// Keys and values are cast, so a non-String key, or a value that is neither String nor
			// byte[], throws ClassCastException; pairs follow the map's iteration order.
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) sendData).entrySet()) {
				if (buffer.length() > 0) {
					buffer.append('&');
				}
				buffer.append(URLEncoder.encode((String) entry.getKey(), "UTF-8")).append('=');
				Object value = entry.getValue();
				// ISO-8859-1 maps every byte from 0 to 255 to one char and back, so the bytes a,
				// =, b become a%3Db with no multi-byte UTF-8 expansion.
				if (value instanceof byte[]) {
					// 每个字节单独编码
					buffer.append(URLEncoder.encode(new String((byte[]) value, "ISO-8859-1"), "ISO-8859-1"));
				} else {
					buffer.append(URLEncoder.encode((String) value, "UTF-8"));
				}
			}
			write(conn, buffer.toString().getBytes("UTF-8"));
		}
	}

	/**
	 * 发送 multipart/form-data，每部分以 dBoundary 行开始，以 dBoundary + "--" 行结束。
	 * @param postData 表单字段，可为 null
	 * @param postFiles 文件：File、PostFile 或 byte[]（以键为文件名）
	 */
	public static void send(HttpURLConnection conn, String dBoundary,
			Map<String, ?> postData, Map<String, Object> postFiles)
			throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (postData != null) {
			for (String name : postData.keySet()) {
				Object value = postData.get(name);
				writePart(body, dBoundary, "Content-Disposition: form-data; name=\"" + name + "\"",
						value instanceof byte[] ? (byte[]) value : ((String) value).getBytes("UTF-8"));
			}
		}
		for (String name : postFiles.keySet()) {
			Object file = postFiles.get(name);
			String fileName = name;
			String contentType = "application/octet-stream";
			byte[] content;
			if (file instanceof File) {
				fileName = ((File) file).getName();
				// Guessed from the extension, so .png gives image/png; an unknown extension keeps
				// application/octet-stream.
				String guessed = URLConnection.guessContentTypeFromName(fileName);
				if (guessed != null) {
					contentType = guessed;
				}
				content = Files.readAllBytes(((File) file).toPath());
			} else if (file instanceof PostFile) {
				fileName = ((PostFile) file).getFileName();
				contentType = ((PostFile) file).getContentType();
				content = ((PostFile) file).getContent();
			} else {
				// Any other file value is cast to byte[], which throws ClassCastException if it is
				// not one, and the map key then serves as the file name.
				content = (byte[]) file;
			}
			writePart(body, dBoundary, "Content-Disposition: form-data; name=\"" + name
					+ "\"; filename=\"" + fileName + "\"" + CRLF + "Content-Type: " + contentType, content);
		}
		body.write((dBoundary + "--" + CRLF).getBytes("UTF-8"));
		write(conn, body.toByteArray());
	}

	private static void writePart(ByteArrayOutputStream body, String dBoundary,
			String headers, byte[] content) throws IOException {
		// Each part is laid out as the boundary line, the header lines, a blank line, the raw
		// content, then a CRLF before the next boundary.
		body.write((dBoundary + CRLF + headers + CRLF + CRLF).getBytes("UTF-8"));
		body.write(content);
		body.write(CRLF.getBytes("UTF-8"));
	}

	private static void write(HttpURLConnection conn, byte[] body)
			throws IOException {
		HttpLogUtils.addToLog(body);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
	}
}
