package cn.priverex.sdk;

/**
 * SDK 全局设置
 */
public class PriveRexSDK {
	/**
	 * 结果对象中的字符串由 UTF-8 转换成的字符集，默认 "UTF-8"（不转换），可设为 "GBK" 等
	 */
	public static String CHARSET = "UTF-8";
}
