/*
 * Prints SDK log lines to System.out behind one static level shared by the whole JVM.
 * setDebugLevel switches that level and every addToLog call checks it first, so nothing prints
 * while it is NONE.
 */
package cn.priverex.sdk.integration;

/**
 * SDK 日志，输出到标准输出，默认关闭
 */
public class Logger {
	public enum DEBUG_LEVEL {
		NONE, INFO, DEBUG
	}

	private static DEBUG_LEVEL debugLevel = DEBUG_LEVEL.NONE;

	public static DEBUG_LEVEL getDebugLevel() {
		return debugLevel;
	}

	/**
	 * 设置日志级别：NONE 不输出，INFO 截断过长的日志，DEBUG 完整输出
	 * @param debugLevel
	 */
	public static void setDebugLevel(DEBUG_LEVEL debugLevel) {
		Logger.debugLevel = debugLevel;
	}

	/**
	 * 级别不是 NONE 时输出一行，byte[] 按默认字符集输出为文本
	 */
	public static void addToLog(Object message) {
		if (debugLevel != DEBUG_LEVEL.NONE) {
			System.out.println(message instanceof byte[] ? new String((byte[]) message) : message);
		}
	}

	public static void addToLog(Object message, Throwable e) {
		if (debugLevel != DEBUG_LEVEL.NONE) {
			addToLog(message);
			// The trace goes to System.out as well, so it stays right after its message.
			e.printStackTrace(System.out);
		}
	}
}
