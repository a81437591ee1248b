/*
 * In-memory upload whose own file name and content type replace the map key and the octet-stream
 * default in a multipart part; the array is stored without a copy.
 */
package cn.priverex.sdk.integration.utils.http;

/**
 * 内存中的上传文件：文件名、类型和内容
 */
public class PostFile {
	private String fileName;
	private String contentType;
	private byte[] content;

	public PostFile(String fileName, String contentType, byte[] content) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.content = content;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getContent() {
		return content;
	}
}
