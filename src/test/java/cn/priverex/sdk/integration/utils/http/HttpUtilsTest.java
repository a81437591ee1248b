/*
 * Runs HttpUtils against a local HttpServer whose handler records the last request's method, path,
 * content type, user agent and body into fields, so each assertion reads what the server saw. The
 * requests cover GET with headers and redirects; POST of strings, bytes, url-encoded forms and
 * multipart files; PUT and DELETE; the default user agent; rejected input; error responses; and
 * HTTPS with a keystore made by keytool. The result map holds responseCode, response and
 * simpleResponseHeaders.
 */
package cn.priverex.sdk.integration.utils.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.RequestContext;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class HttpUtilsTest {
	private HttpServer server;
	private String url;
	private String method;
	private String path;
	private String contentType;
	private String userAgent;
	private byte[] body;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is read back through getAddress to build
		// url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
		// The default user agent is static, so it is cleared for the next test.
		HttpUtils.setDefaultUserAgent("");
	}

	/** Records the request; /redirect answers 302 to /, /missing 404, /empty 500 with no body, anything else 200 "ok". */
	private void handle(HttpExchange exchange) throws IOException {
		method = exchange.getRequestMethod();
		path = exchange.getRequestURI().getPath();
		contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
		body = readAll(exchange.getRequestBody());
		int code = 200;
		byte[] answer = "ok".getBytes("UTF-8");
		if (path.equals("/redirect")) {
			code = 302;
			exchange.getResponseHeaders().set("Location", "/");
		} else if (path.equals("/missing")) {
			code = 404;
			answer = "not here".getBytes("UTF-8");
		} else if (path.equals("/empty")) {
			code = 500;
			answer = new byte[0];
		}
		// Echo returns the caller's X-Token header, or "null" if there is none, so a test can see
		// a sent header in the response.
		exchange.getResponseHeaders().set("Echo", String.valueOf(exchange.getRequestHeaders().getFirst("X-Token")));
		// A length of -1 tells HttpServer there is no body, which the empty 500 case needs;
		// writing the empty array then adds nothing.
		exchange.sendResponseHeaders(code, answer.length > 0 ? answer.length : -1);
		exchange.getResponseBody().write(answer);
		exchange.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	@Test
	public void getSendsHeadersAndFollowsRedirectsOnlyWhenAsked() throws Exception {
		// Headers are passed as "Name: value" strings.
		Map<String, Object> result = HttpUtils.get(url + "/page", new String[] { "X-Token: abc" });
		assertEquals(200, result.get("responseCode"));
		assertEquals("ok", result.get("response"));
		// abc in Echo shows both that X-Token was sent and that response headers reach
		// simpleResponseHeaders.
		assertEquals("abc", ((Map<?, ?>) result.get("simpleResponseHeaders")).get("Echo"));
		assertEquals("GET", method);
		assertEquals(0, body.length);

		// With false, the 302 is returned as it is and the server saw only /redirect; the default
		// call follows Location to /.
		assertEquals(302, HttpUtils.get(url + "/redirect", false).get("responseCode"));
		assertEquals("/redirect", path);
		assertEquals(200, HttpUtils.get(url + "/redirect").get("responseCode"));
		assertEquals("/", path);
	}

	@Test
	public void postSendsStringBytesAndForm() throws Exception {
		HttpUtils.post(url, "text body");
		assertEquals("POST", method);
		assertEquals("text body", new String(body, "UTF-8"));

		HttpUtils.post(url, new byte[] { 0, 1, (byte) 0xff });
		assertArrayEquals(new byte[] { 0, 1, (byte) 0xff }, body);

		Map<String, Object> form = new HashMap<String, Object>();
		// A space, non-ASCII characters and & test escaping, and the byte[] value holds an = that
		// must be escaped too.
		form.put("name", "张 三&co");
		form.put("raw", new byte[] { 'a', '=', 'b' });
		HttpUtils.post(url, form);
		assertEquals("application/x-www-form-urlencoded", contentType);
		Map<String, String> fields = new HashMap<String, String>();
		// Splitting on & and = works only because the encoder escapes those characters inside
		// names and values.
		for (String pair : new String(body, "UTF-8").split("&")) {
			String[] kv = pair.split("=");
			fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		assertEquals("张 三&co", fields.get("name"));
		assertEquals("a=b", fields.get("raw"));
		// Exactly two pairs means the & in the name did not split a field.
		assertEquals(2, fields.size());
	}

	@Test
	public void postSendsMultipartFieldsAndFiles() throws Exception {
		// The .png extension lets the content type be guessed as image/png.
		File file = File.createTempFile("seal", ".png");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[] { 1, 2, 3 });
		Map<String, String> form = new HashMap<String, String>();
		form.put("useracount", "alice");
		Map<String, Object> files = new HashMap<String, Object>();
		files.put("image", file);
		files.put("raw", new byte[] { 4, 5 });
		files.put("doc", new PostFile("doc.pdf", "application/pdf", new byte[] { 6 }));
		HttpUtils.post(url, form, files);

		// Parses the recorded body with commons-fileupload, using the recorded Content-Type for
		// its boundary.
		Map<String, List<FileItem>> parts = new FileUpload(new DiskFileItemFactory()).parseParameterMap(new RequestContext() {
			public String getCharacterEncoding() { return "UTF-8"; }
			public String getContentType() { return contentType; }
			public int getContentLength() { return body.length; }
			public InputStream getInputStream() { return new ByteArrayInputStream(body); }
		});
		// One plain field plus three files.
		assertEquals(4, parts.size());
		assertEquals("alice", parts.get("useracount").get(0).getString());
		// A plain form field carries no filename.
		assertNull(parts.get("useracount").get(0).getName());
		assertPart(parts.get("image").get(0), file.getName(), "image/png", new byte[] { 1, 2, 3 });
		// A byte[] file takes the map key as its file name and application/octet-stream as its
		// type.
		assertPart(parts.get("raw").get(0), "raw", "application/octet-stream", new byte[] { 4, 5 });
		// A PostFile supplies both its own name and its own type.
		assertPart(parts.get("doc").get(0), "doc.pdf", "application/pdf", new byte[] { 6 });

		// a String body cannot share a multipart request: the files are dropped
		HttpUtils.post(url, "text", files);
		assertEquals("text", new String(body, "UTF-8"));
	}

	private static void assertPart(FileItem item, String fileName, String type, byte[] content) {
		assertEquals(fileName, item.getName());
		assertEquals(type, item.getContentType());
		assertArrayEquals(content, item.get());
	}

	@Test
	public void putAndDeleteSendTheirBody() throws Exception {
		HttpUtils.put(url, "put body");
		assertEquals("PUT", method);
		assertEquals("put body", new String(body, "UTF-8"));
		HttpUtils.delete(url, new byte[] { 9 });
		assertEquals("DELETE", method);
		assertArrayEquals(new byte[] { 9 }, body);
	}

	@Test
	public void defaultUserAgentYieldsToTheCallers() throws Exception {
		// The default agent applies when no User-Agent header is given, and a caller's header
		// replaces it.
		HttpUtils.setDefaultUserAgent("sdk/1");
		HttpUtils.get(url);
		assertEquals("sdk/1", userAgent);
		HttpUtils.get(url, new String[] { "User-Agent: mine" });
		assertEquals("mine", userAgent);
	}

	@Test
	public void wrongInputIsRefusedAndErrorsAreAnswered() throws Exception {
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("n", 1);
		Map<String, Object> files = new HashMap<String, Object>();
		files.put("f", "not a file");
		// Each call must throw IllegalArgumentException: data that is an Integer, a form with an
		// Integer value, and a file entry that is a String.
		for (Object[] call : new Object[][] { { 1, null }, { form, null }, { null, files } }) {
			try {
				HttpUtils.post(url, call[0], (Map<String, Object>) call[1]);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}

		// Error statuses still return their body instead of throwing.
		Map<String, Object> result = HttpUtils.get(url + "/missing");
		assertEquals(404, result.get("responseCode"));
		assertEquals("not here", result.get("response"));
		result = HttpUtils.get(url + "/empty");
		assertEquals(500, result.get("responseCode"));
		// An empty error body reads as an empty string, not null.
		assertEquals("", result.get("response"));
	}

	@Test
	public void getOverHttps() throws Exception {
		File store = File.createTempFile("server", ".p12");
		// Only the unused name is kept, so keytool creates the keystore file itself.
		store.delete();
		store.deleteOnExit();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-keyalg", "RSA", "-alias", "server", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret")
				.inheritIO().start();
		// A non-zero exit means the keystore was not made.
		assertEquals(0, keytool.waitFor());
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "secret".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		// The same store serves as the JVM-wide trust store, so the client trusts the self-signed
		// certificate; these properties stay set after the test.
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret");

		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context));
		https.createContext("/", this::handle);
		https.start();
		try {
			Map<String, Object> result = HttpUtils.get("https://127.0.0.1:" + https.getAddress().getPort() + "/secure");
			assertEquals(200, result.get("responseCode"));
			assertEquals("ok", result.get("response"));
			// The shared handler records the path over TLS too.
			assertEquals("/secure", path);
		} finally {
			// Stopped in finally, because After closes only the plain server.
			https.stop(0);
		}
	}
}
