/*
 * Holds the outcome of a certificate application: a success flag, the certificate number and a
 * message. Only the message goes through Utils.convertFromUtf8, and only when PriveRexSDK.CHARSET
 * is not utf8 or utf-8 in any letter case.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.PriveRexSDK;
import cn.priverex.sdk.domain.vo.BaseVO;
import cn.priverex.sdk.integration.utils.Utils;

/**
 * Description: 用户手动申请证书返回实体类
 */
public class CertificateApplyResult extends BaseVO{	
	private boolean isResult = false;
	private String cerNo = "";
	private String msg = "";
	
	public CertificateApplyResult() {
		
	}
	
	/**
	 * 用户手动申请证书返回实体类
	 * @param isResult	接口调用成功=true 
	 * @param cerNo	成功后证书编号
	 * @param msg	错误信息
	 */
	public CertificateApplyResult(boolean isResult, String cerNo, String msg) {
		// isResult and cerNo are stored unchanged in both branches.
		if(PriveRexSDK.CHARSET.equalsIgnoreCase("utf8") || PriveRexSDK.CHARSET.equalsIgnoreCase("utf-8")) {
			this.msg = msg;
		} else {
			this.msg = Utils.convertFromUtf8(msg, PriveRexSDK.CHARSET);
		}
		this.isResult = isResult;
		this.cerNo = cerNo;
	}

	public boolean getIsResult() {
		return isResult;
	}

	public String getCerNo() {
		return cerNo;
	}

	public String getMsg() {
		return msg;
	}
}
