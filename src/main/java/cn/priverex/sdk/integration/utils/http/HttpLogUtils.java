/*
 * Forwards HTTP log messages to Logger after formatMessage, which shortens them only at the INFO
 * debug level. At any other level, messages pass through unchanged.
 */
package cn.priverex.sdk.integration.utils.http;

import cn.priverex.sdk.integration.Logger;

public class HttpLogUtils {
	
	public static void addToLog(Object message){
		Logger.addToLog(formatMessage(message));
	}
	
	public static void addToLog(Object message, Throwable e){
		Logger.addToLog(formatMessage(message), e);
	}
	
	/**
	 * 判断是否处于debug 或 info
	 * @return true：debug or info</br>false：none
	 */
	public static boolean isDebug(){
		Logger.DEBUG_LEVEL debugLevel = Logger.getDebugLevel();
		// Returns true for every level except NONE.
		if(debugLevel != Logger.DEBUG_LEVEL.NONE){
			return true;
		}
		return false;
	}
	
	/**
	 * 处理log格式，防止过大
	 * @param message
	 * @return
	 */
	private static Object formatMessage(Object message){
		Logger.DEBUG_LEVEL debugLevel = Logger.getDebugLevel();
		if(debugLevel == Logger.DEBUG_LEVEL.INFO){
			int max = 1024;
			//info 级别下截断过长的日志
			if(message instanceof String){
				String split = "......"; //分割符
				int splitLen = split.length();
				if(((String)message).length() > max){
					// Keeps the total length at max. For example, a 2000-character string becomes
					// its first 1018 characters plus six dots, 1024 characters in all.
					return ((String)message).substring(0, max - splitLen) + split;
				} else {
					return message;
				}
			} else if(message instanceof byte[]){
				int length = 1024;//日志长度
				if(((byte[])message).length > length){
					String split = "......"; //分割符
					byte[] temp = new byte[length];
					// Copies the first 1024 bytes, overwrites the last six with dots, and decodes
					// them with the platform default charset. Messages that are neither String nor
					// byte[] are returned unchanged.
					System.arraycopy((byte[]) message, 0, temp, 0, temp.length);
					byte p = ".".getBytes()[0];
					for (int i = 1; i <= split.length(); i++) {
						temp[length - i] = p;
					}
					return new String(temp);
				} else {
					return new String((byte[]) message);
				}
			}
		}
		return message;
	}
	
}
