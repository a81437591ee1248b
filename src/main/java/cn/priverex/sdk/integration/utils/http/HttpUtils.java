/*
 * Sends HTTP GET, POST, PUT and DELETE requests through HttpURLConnection and returns a map with
 * the keys responseCode, responseHeaders, simpleResponseHeaders and response. Each static helper
 * fills in defaults, which are no headers and redirects followed, and then creates a fresh
 * HttpUtils. The private request method checks the body and file arguments, normalises the method
 * name and picks a multipart boundary when files are sent. getConnection then opens and connects,
 * HttpSendUtils writes the body, and getResponse reads the text body before the connection is
 * disconnected. Request headers come from "Name: value" strings merged with a process-wide default
 * User-Agent.
 */
package cn.priverex.sdk.integration.utils.http;

import cn.priverex.sdk.integration.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import sun.net.www.protocol.https.Handler;

@SuppressWarnings("sunapi")
public class HttpUtils {
	/**
	 * Timeouts in milliseconds applied to every connection: 5 seconds to connect and 30 seconds to
	 * read.
	 */
	private static final int defaultConnectTimeout = 5000;
	private static final int defaultReadTimeout = 30000;
	/**
	 * Static, so it is shared by every instance and thread; while empty, no User-Agent is added
	 * unless the caller supplies one.
	 */
	private static String defaultUserAgent = "";

	/**
	 * Assigned anew in each getConnection call and also installed as the JVM-wide default
	 * CookieHandler; request reads it only when debug logging is on, to list cookies.
	 */
	private CookieManager cookieManager = null;

	public HttpUtils() {

	}

	/**
	 * Affects every later request in the process, because buildHeaders reads this static field on
	 * each call.
	 */
	public static void setDefaultUserAgent(String defaultUserAgent) {
		HttpUtils.defaultUserAgent = defaultUserAgent;
	}

	public static Map<String, Object> get(String url)
			throws KeyManagementException, NoSuchAlgorithmException,
			IOException {
		return get(url, true);
	}

	public static Map<String, Object> get(String url, boolean autoRedirect)
			throws KeyManagementException, NoSuchAlgorithmException,
			IOException {
		return get(url, null, autoRedirect);
	}

	public static Map<String, Object> get(String url, String[] headers)
			throws KeyManagementException, NoSuchAlgorithmException,
			IOException {
		return get(url, headers, true);
	}

	public static Map<String, Object> get(String url, String[] headers,
			boolean autoRedirect) throws KeyManagementException,
			NoSuchAlgorithmException, IOException {
		// The static overloads all end in a new instance, so the cookieManager field never carries
		// over from one static call to the next.
		return new HttpUtils().request(url, "GET", null, null, null, headers,
				autoRedirect);
	}

	public static Map<String, Object> post(String url, Object postData)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		// This overload calls the public six-argument request directly with no headers; the other
		// post overloads go through the file-capable one.
		return new HttpUtils().request(url, "POST", postData, null, null, true);
	}

	public static Map<String, Object> post(String url, Object postData,
			String[] headers) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return post(url, postData, headers, true);
	}

	public static Map<String, Object> post(String url, Object postData,
			String[] headers, boolean autoRedirect) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		return post(url, postData, null, headers, autoRedirect);
	}

	public static Map<String, Object> post(String url, Object postData,
			Map<String, Object> postFiles) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		return post(url, postData, postFiles, null);
	}

	public static Map<String, Object> post(String url, Object postData,
			Map<String, Object> postFiles, String[] headers)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return post(url, postData, postFiles, headers, true);
	}

	public static Map<String, Object> post(String url, Object postData,
			Map<String, Object> postFiles, String[] headers,
			boolean autoRedirect) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return new HttpUtils().request(url, "POST", postData, postFiles,
				headers, autoRedirect);
	}

	public static Map<String, Object> put(String url, String sendData)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return put(url, sendData, null);
	}

	public static Map<String, Object> put(String url, String sendData,
			String[] headers) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return put(url, sendData, headers, true);
	}

	public static Map<String, Object> put(String url, String sendData,
			String[] headers, boolean autoRedirect) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		// sendFiles is null here, so no multipart boundary is built and the String body goes out
		// as is.
		return new HttpUtils().request(url, "PUT", sendData, null, headers,
				autoRedirect);
	}

	public static Map<String, Object> put(String url, byte[] sendData)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return put(url, sendData, null);
	}

	public static Map<String, Object> put(String url, byte[] sendData,
			String[] headers) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return put(url, sendData, headers, true);
	}

	public static Map<String, Object> put(String url, byte[] sendData,
			String[] headers, boolean autoRedirect) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		return new HttpUtils().request(url, "PUT", sendData, null, headers,
				autoRedirect);
	}

	public static Map<String, Object> delete(String url, String sendData)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return delete(url, sendData, null);
	}

	public static Map<String, Object> delete(String url, String sendData,
			String[] headers) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return delete(url, sendData, headers, true);
	}

	public static Map<String, Object> delete(String url, String sendData,
			String[] headers, boolean autoRedirect) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		return new HttpUtils().request(url, "DELETE", sendData, null, headers,
				autoRedirect);
	}

	public static Map<String, Object> delete(String url, byte[] sendData)
			throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return delete(url, sendData, null);
	}

	public static Map<String, Object> delete(String url, byte[] sendData,
			String[] headers) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return delete(url, sendData, headers, true);
	}

	public static Map<String, Object> delete(String url, byte[] sendData,
			String[] headers, boolean autoRedirect) throws IOException,
			KeyManagementException, NoSuchAlgorithmException {
		return new HttpUtils().request(url, "DELETE", sendData, null, headers,
				autoRedirect);
	}

	/**
	 * Entry point for callers holding an instance; a null boundary lets one be generated when
	 * files are sent.
	 */
	public Map<String, Object> request(String url, String method,
			Object sendData, Map<String, Object> sendFiles, String[] headers,
			boolean autoRedirect) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		return request(url, method, sendData, sendFiles, null, headers,
				autoRedirect);
	}

	private Map<String, Object> request(String url, String method,
			Object sendData, Map<String, Object> sendFiles, String boundary,
			String[] headers, boolean autoRedirect) throws IOException,
			IllegalArgumentException, KeyManagementException,
			NoSuchAlgorithmException {
		// Each do/while(false) serves as a scope that break can leave early; valid records whether
		// the argument passed its check.
		boolean valid = true;
		do {
			if (sendData != null) {
				if (sendData instanceof String || sendData instanceof byte[]) {
					break;
				}
				if (!(sendData instanceof Map<?, ?>)) {
					valid = false;
					break;
				}
				// An empty Map is turned into null and handled like no body; if files are sent,
				// genBoundary then sees null and appends 0 for it.
				if(((Map<?,?>)sendData).size()==0)
				{
					sendData = null;
					break;
				}
				do {
					// Keys are checked before values so that the later cast to Map<String, ?>
					// holds; every value must then be a String or byte[]. For example, {"a": 1} is
					// rejected because 1 is an Integer.
					Set<Object> keysets = ((Map) sendData).keySet();
					Iterator<Object> iter = keysets.iterator();
					while (iter.hasNext()) {
						Object k = iter.next();
						if (!(k instanceof String)) {
							valid = false;
							break;
						}
					}
					if (!valid) {
						break;
					}
					for (String k : ((Map<String, ?>) sendData).keySet()) {
						Object v = ((Map<?, ?>) sendData).get(k);
						if (!(v instanceof String) && !(v instanceof byte[])) {
							valid = false;
							break;
						}
					}
				} while (false);
				if (!valid) {
					break;
				}
			}
		} while (false);
		if (!valid) {
			throw new IllegalArgumentException(
					"sendData wrong, only [String / byte[] / Map<String, String> / Map<String, byte[]>]");
		}

		// valid is still true at this point, because a false value has already thrown; a single
		// file value other than File, PostFile or byte[] rejects the whole map.
		do {
			if (sendFiles != null) {
				for (String k : sendFiles.keySet()) {
					Object v = sendFiles.get(k);
					if (!(v instanceof File) && !(v instanceof PostFile)
							&& !(v instanceof byte[])) {
						valid = false;
						break;
					}
				}
				if (!valid) {
					break;
				}
			}
		} while (false);
		if (!valid) {
			throw new IllegalArgumentException(
					"sendFiles wrong, only [Map<String, File> / Map<String, byte[]> / Map<String, PostFile>]");
		}

		int responseCode = -1;
		Map<String, List<String>> responseHeaders = null;

		do {
			// Any other method name, in any letter case, falls back to GET; for example, "head" is
			// sent as GET.
			if (method.equalsIgnoreCase("post")) {
				method = "POST";
			} else if (method.equalsIgnoreCase("put")) {
				method = "PUT";
			} else if (method.equalsIgnoreCase("delete")) {
				method = "DELETE";
			} else {
				method = "GET";
			}

			if (HttpLogUtils.isDebug()) {
				HttpLogUtils.addToLog("");
				HttpLogUtils
						.addToLog("********************************************************************************");
				HttpLogUtils.addToLog("Start request: ");
				HttpLogUtils
						.addToLog("********************************************************************************");
				HttpLogUtils.addToLog(method + ": " + url);
			}

			// Files are kept only when sendData is null or a Map, since a String or byte[] body
			// cannot share a multipart request. A boundary is generated only when files remain and
			// the caller gave none.
			if (sendFiles != null && sendFiles.size() > 0) {
				if (sendData != null && !(sendData instanceof Map<?, ?>)) {
					sendFiles = null;
				} else if (boundary == null || boundary.length() == 0) {
					// The unchecked cast holds because sendData is either null or a Map whose keys
					// all passed the String check.
					boundary = genBoundary((Map<String, ?>) sendData, sendFiles);
				}
			}
			String hBoundary = "";
			String dBoundary = "";
			if (boundary != null && boundary.length() > 0) {
				// hBoundary goes into the Content-Type header, and dBoundary, which adds two
				// leading dashes, is the delimiter for the body parts.
				hBoundary = "---------------------------" + boundary;
				dBoundary = "--" + hBoundary;
			}

			HttpURLConnection conn = null;
			try {
				HttpLogUtils.addToLog("getConnection......");
				// hBoundary is empty when no files are sent, so getConnection sets no multipart
				// Content-Type.
				conn = getConnection(url, method, headers, hBoundary, autoRedirect);
			} catch (IOException e) {
				HttpLogUtils.addToLog(
						"getConnection IOException: " + e.getMessage(), e);
				throw e;
			} catch (KeyManagementException e) {
				HttpLogUtils.addToLog("getConnection KeyManagementException: "
						+ e.getMessage(), e);
				throw e;
			} catch (NoSuchAlgorithmException e) {
				HttpLogUtils.addToLog(
						"getConnection NoSuchAlgorithmException: "
								+ e.getMessage(), e);
				throw e;
			}

			HttpLogUtils.addToLog(method + ": ");
			try {
				// A non-empty delimiter means the form Map and the files are written together as
				// multipart; otherwise the String, byte[] or null body is passed through as is.
				if (dBoundary.length() > 0) {
					if (sendData == null) {
						HttpSendUtils.send(conn, dBoundary, null, sendFiles);
					} else {
						HttpSendUtils.send(conn, dBoundary,
								(Map<String, ?>) sendData, sendFiles);
					}
				} else {
					HttpSendUtils.send(conn, sendData);
				}
			} catch (IOException e) {
				HttpLogUtils.addToLog("send IOException " + e.getMessage(), e);
				// The connection is disconnected before rethrowing, because the later finally
				// block only covers the response-reading phase.
				conn.disconnect();
				throw e;
			} finally {
				HttpLogUtils.addToLog("");
			}

			HttpLogUtils.addToLog("RESPONSE: ");
			try {
				// An IOException here ends the request with the connection already disconnected;
				// responseCode keeps -1 only until this call succeeds.
				responseCode = conn.getResponseCode();
				HttpLogUtils.addToLog("RESPONSE CODE: " + responseCode);
			} catch (IOException e) {
				HttpLogUtils.addToLog(
						"getResponseCode IOException: " + e.getMessage(), e);
				conn.disconnect();
				throw e;
			} finally {
				HttpLogUtils.addToLog("");
			}

			// In HttpURLConnection's header map the status line sits under a null key, so debug
			// output shows it as "null: ...".
			responseHeaders = conn.getHeaderFields();
			if (HttpLogUtils.isDebug()) {
				HttpLogUtils.addToLog("RESPONSE HEADERS: ");
				for (String name : responseHeaders.keySet()) {
					List<String> responseHeadersItemList = responseHeaders
							.get(name);
					for (int i = 0; i < responseHeadersItemList.size(); i++) {
						String value = responseHeadersItemList.get(i);
						HttpLogUtils.addToLog(name + ": " + value);
					}
				}
				HttpLogUtils.addToLog("");
			}

			try {
				try {
					// The body is read before the result map is built, so a read failure returns
					// nothing partial; the outer finally disconnects on both success and failure.
					String response = getResponse(conn);
					Map<String, String> simpleResponseHeaders = getSimpleResponseHeaders(responseHeaders);
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("responseCode", responseCode);
					result.put("responseHeaders", responseHeaders);
					result.put("simpleResponseHeaders", simpleResponseHeaders);
					result.put("response", response);

					if (HttpLogUtils.isDebug()) {
						// The store belongs to the CookieManager that getConnection installed for
						// this instance.
						CookieStore cookieStore = cookieManager
								.getCookieStore();
						List<HttpCookie> cookies = cookieStore.getCookies();

						if (cookies.size() > 0) {
							HttpLogUtils.addToLog("RESPONSE COOKIES: ");
							for (int i = 0; i < cookies.size(); i++) {
								HttpCookie cookie = cookies.get(i);
								HttpLogUtils.addToLog(cookie);
							}
							HttpLogUtils.addToLog("");
						}

						HttpLogUtils.addToLog("RESPONSE BODY: ");
						HttpLogUtils.addToLog(response);
					}

					return result;
				} catch (IOException e) {
					HttpLogUtils.addToLog(
							"RESPONSE BODY: getResponse IOException: "
									+ e.getMessage(), e);
					throw e;
				}
			} finally {
				HttpLogUtils.addToLog("");
				conn.disconnect();
			}
		} while (false);
	}

	/**
	 * Installs a new CookieManager as the process-wide default and chooses the https or http
	 * handler from the URL prefix. It applies the method, timeouts, redirect flag, multipart type
	 * and caller headers, then calls connect. No body is written here; request hands the connected
	 * object to HttpSendUtils.
	 */
	private HttpURLConnection getConnection(String url, String method,
			String[] headers, String boundary, boolean autoRedirect)
			throws IOException, NoSuchAlgorithmException,
			KeyManagementException {
		URL httpUrl = null;
		HttpURLConnection conn = null;
		cookieManager = new CookieManager();

		CookieHandler.setDefault(cookieManager);

		if (url.substring(0, 8).equalsIgnoreCase("https://")) {
			// https
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			// Null arguments make the TLS context use the default key managers, trust managers and
			// random source. The resulting factory becomes the static default for every
			// HttpsURLConnection in the JVM, not only this one.
			sslcontext.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
					.getSocketFactory());
			// Passing the handler explicitly binds the URL to this https handler rather than
			// whatever stream handler the URL class would choose.
			httpUrl = new URL(null, url, new Handler());
			conn = (HttpsURLConnection) httpUrl.openConnection();
		} else {
			httpUrl = new URL(null, url, new sun.net.www.protocol.http.Handler());
			conn = (HttpURLConnection) httpUrl.openConnection();
		}

		conn.setRequestMethod(method);
		conn.setConnectTimeout(defaultConnectTimeout);
		conn.setReadTimeout(defaultReadTimeout);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		// When false, 3xx responses reach the caller together with their Location header instead
		// of being followed.
		conn.setInstanceFollowRedirects(autoRedirect);
		conn.setUseCaches(false);

		// 设置分隔行
		if (boundary != null && boundary.length() > 0) {
			// This is set before setHeaders, so a Content-Type passed by the caller replaces it,
			// because setRequestProperty overwrites an existing value.
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + boundary);
		}

		setHeaders(conn, headers);

		if (HttpLogUtils.isDebug()) {
			HttpLogUtils.addToLog("REQUEST HEADERS: ");
			Map<String, List<String>> requestProperties = conn
					.getRequestProperties();
			for (String name : requestProperties.keySet()) {
				List<String> requestHeaders = requestProperties.get(name);
				// Only the first value of each request property is logged.
				String requestHeader = requestHeaders.get(0);
				HttpLogUtils.addToLog(name + ": " + requestHeader);
			}
			HttpLogUtils.addToLog("");
		}

		conn.connect();

		return conn;
	}

	/**
	 * Reads the normal input stream or, when that throws, the error stream, collecting text in
	 * 4096-character chunks. No charset is given, so InputStreamReader decodes with the platform
	 * default.
	 */
	private String getResponse(HttpURLConnection conn) throws IOException {
		char[] chars = new char[4096];
		int count;
		StringBuffer buffer = new StringBuffer();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
		} catch (IOException e) {
			// An error status without a body has no error stream: the body is empty.
			if (conn.getErrorStream() == null && conn.getResponseCode() >= 400) {
				return "";
			}
			reader = new BufferedReader(new InputStreamReader(
					conn.getErrorStream()));
		}

		try {
			// read returns -1 at end of stream; only count characters are appended, because the
			// final chunk usually fills just part of the array.
			while ((count = reader.read(chars)) != -1) {
				buffer.append(chars, 0, count);
			}
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				// A failure while closing is ignored so it cannot hide the body already read or an
				// exception thrown during reading.
				reader.close();
			} catch (IOException ignore) {
			}
		}
		return buffer.toString();
	}

	/**
	 * Collapses each header's value list into one string: an empty list gives "", a single value
	 * is kept as is, and several values are passed to Utils.join with a newline separator.
	 */
	private Map<String, String> getSimpleResponseHeaders(
			Map<String, List<String>> responseHeaders) {
		// A null map yields null rather than an empty map.
		if (responseHeaders == null) {
			return null;
		}
		Map<String, String> headers = new HashMap<String, String>();
		for (String name : responseHeaders.keySet()) {
			List<String> values = responseHeaders.get(name);
			if (values.size() == 0) {
				headers.put(name, "");
			} else if (values.size() == 1) {
				headers.put(name, values.get(0));
			} else {
				String[] list = new String[values.size()];
				values.toArray(list);
				headers.put(name, Utils.join(list, "\n"));
			}
		}
		return headers;
	}

	/**
	 * 生成BOUNDARY.<br>
	 * BOUNDARY是数据的分隔符.
	 * 
	 * @param postData资料内容
	 * @param postFiles要上传的档案资料
	 * @return BOUNDARY
	 */
	private String genBoundary(Map<String, ?> postData,
			Map<String, ?> postFiles) throws IOException {
		// Concatenates the current time in milliseconds, a random number, the absolute hash of the
		// data map (0 if null), another random number, and the absolute hash of the file map (0 if
		// null). For example, time 1000, random 1234, hash 56, random 4321 and no files give
		// "100012345643210".
		StringBuffer buffer = new StringBuffer();

		buffer.append(System.currentTimeMillis());
		buffer.append(Utils.rand(1000, 9999));
		if (postData != null) {
			buffer.append(Math.abs(postData.hashCode()));
		} else {
			buffer.append(0);
		}
		buffer.append(Utils.rand(1000, 9999));
		if (postFiles != null) {
			buffer.append(Math.abs(postFiles.hashCode()));
		} else {
			buffer.append(0);
		}

		return buffer.toString();
	}

	/***
	 * 增加设置头
	 * 
	 * @param conn
	 * @param headers
	 * @throws UnsupportedEncodingException
	 */
	private void setHeaders(HttpURLConnection conn, String[] headers)
			throws UnsupportedEncodingException {
		// Runs after the multipart Content-Type is set, so any header with the same name replaces
		// it.
		Map<String, String> mapHeaders = buildHeaders(headers);
		if (mapHeaders == null || mapHeaders.size() == 0) {
			return;
		}
		for (String name : mapHeaders.keySet()) {
			String value = mapHeaders.get(name);
			conn.setRequestProperty(name, value);
		}
	}

	/**
	 * 处理请求头
	 * 
	 * @param headers
	 * @return
	 */
	private Map<String, String> buildHeaders(String[] headers) {
		// Returns null only when there are no caller headers and no default User-Agent; setHeaders
		// treats null and an empty map alike.
		if ((headers == null || headers.length == 0)
				&& defaultUserAgent.length() == 0) {
			return null;
		}

		Map<String, String> result = new HashMap<String, String>();
		String name, line, value;
		int colonIndex;

		if (headers != null && headers.length > 0) {
			for (int i = 0; i < headers.length; i++) {
				// Each entry is trimmed and split at its first colon: "Accept: text/html" gives
				// name Accept and value text/html, while a line with no colon becomes a header
				// with an empty value. When a name repeats, the later entry wins.
				line = headers[i].trim();
				if (line.length() < 1) {
					continue;
				}
				colonIndex = line.indexOf(":");
				if (colonIndex < 0) {
					name = line;
					value = "";
				} else {
					name = line.substring(0, colonIndex).trim();
					value = line.substring(colonIndex + 1).trim();
				}
				result.put(name, value);
			}
		}

		if (defaultUserAgent.length() != 0) {
			// The check is case-sensitive, so a caller entry spelled "user-agent" does not stop
			// the default from also being put into the map.
			if (!result.containsKey("User-Agent")) {
				result.put("User-Agent", defaultUserAgent);
			}
		}

		return result;
	}

	public static void main(String[] args) throws Exception {

	}

}
