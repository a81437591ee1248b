/*
 * Carries one contact's signing details. The constructor stores the needVideo enum as its int
 * value, and getNeedVideo maps that int back to an enum. sendemail and email go through
 * Utils.convertFromUtf8 unless PriveRexSDK.CHARSET is utf8 or utf-8.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.PriveRexSDK;
import cn.priverex.sdk.domain.vo.BaseVO;
import cn.priverex.sdk.integration.Constants;
import cn.priverex.sdk.integration.utils.Utils;

/**
 * Description: 联系人的 签署信息
 */
public class Continfo extends BaseVO{	
	/**
	 * 合同id, 接口返回
	 */
	private String signid = "";
	/**
	 * 文档id, 接口返回
	 */
	private String docid = "";
	/**
	 * 合同验证码, 接口返回
	 */
	private String vatecode = "";
	/**
	 * 接收邮件的邮箱, 接口返回
	 */
	private String sendemail = "";
	/**
	 * 邮箱, 接口返回
	 */
	private String email = "";
	/**
	 * 是否需要视频见证, 接口返回
	 */
	private int needVideo = 0;
	
	public Continfo() {
		
	}
	
	public Continfo(
			String signid, 
			String docid, 
			String vatecode, 
			String sendemail, 
			String email, 
			Constants.CONTRACT_NEEDVIDEO needVideo
	) {
		if(PriveRexSDK.CHARSET.equalsIgnoreCase("utf8") || PriveRexSDK.CHARSET.equalsIgnoreCase("utf-8")) {
			this.sendemail = sendemail;
			this.email = email;
		} else {
			this.sendemail = Utils.convertFromUtf8(sendemail, PriveRexSDK.CHARSET);
			this.email = Utils.convertFromUtf8(email, PriveRexSDK.CHARSET);
		}
		this.signid = signid;
		this.docid = docid;
		this.vatecode = vatecode;
		// Calls value() on needVideo, so a null argument throws NullPointerException here.
		this.needVideo = needVideo.value();
	}
	
	public String getSignid() {
		return signid;
	}

	public String getDocid() {
		return docid;
	}

	public String getVatecode() {
		return vatecode;
	}

	public String getSendemail() {
		return sendemail;
	}

	public String getEmail() {
		return email;
	}

	/**
	 * 是否需要视频见证：0 不需要，1 单方，其他值 双方
	 * */
	public Constants.CONTRACT_NEEDVIDEO getNeedVideo() {
		// Any int other than 0 or 1 maps to BOTH, so 2 and -1 both read back as BOTH. The field's
		// default of 0, left by the no-argument constructor, reads back as NONE.
		switch (this.needVideo){
			case 0: return Constants.CONTRACT_NEEDVIDEO.NONE;
			case 1: return Constants.CONTRACT_NEEDVIDEO.SINGLE;
			default: return Constants.CONTRACT_NEEDVIDEO.BOTH;
		}
	}
}
