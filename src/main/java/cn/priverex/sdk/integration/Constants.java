/*
 * Pairs each integer code of the interface with an enum constant, and value() gives the code back:
 * CONTRACT_NEEDVIDEO.BOTH.value() is 2 and USER_TYPE.PERSONAL.value() is 1.
 */
package cn.priverex.sdk.integration;

/**
 * 接口常量
 */
public class Constants {
	/**
	 * 是否需要视频见证：0 不需要，1 单方，2 双方
	 */
	public enum CONTRACT_NEEDVIDEO {
		NONE(0), SINGLE(1), BOTH(2);

		private final int value;

		private CONTRACT_NEEDVIDEO(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}

	/**
	 * 用户类型：1 个人，2 企业
	 */
	public enum USER_TYPE {
		PERSONAL(1), ENTERPRISE(2);

		private final int value;

		private USER_TYPE(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
}
