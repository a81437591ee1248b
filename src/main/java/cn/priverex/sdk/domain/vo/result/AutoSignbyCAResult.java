package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.PriveRexSDK;
import cn.priverex.sdk.domain.vo.BaseVO;
import cn.priverex.sdk.integration.utils.Utils;

/**
 * Description: 合同自动签署接口返回实体类
 */
public class AutoSignbyCAResult extends BaseVO{	
	private int code = 0;
	private String fsdId = "";
	private String fmid = "";
	private String docID = "";
	/**
	 * 返回的跳转url
	 */
	private String returnurl = "";
	private String vmsg = "";
	
	/**
	 * Leaves the field defaults: code 0 and empty strings.
	 */
	public AutoSignbyCAResult() {
		
	}
	
	/**
	 * 合同自动签署接口返回实体类
	 * @param code	返回码
	 * @param fsdId	用户的fsdId
	 * @param fmid	文档fmid
	 * @param docID	文档id
	 * @param returnurl	跳转链接
	 * @param vmsg	错误信息
	 */
	public AutoSignbyCAResult(
			int code, 
			String fsdId, 
			String fmid, 
			String docID, 
			String returnurl, 
			String vmsg
	) {
		// Only returnurl and vmsg are converted from UTF-8 to PriveRexSDK.CHARSET. "utf8" and
		// "utf-8" match in any letter case. code, fsdId, fmid and docID are stored unchanged in
		// both branches.
		if(PriveRexSDK.CHARSET.equalsIgnoreCase("utf8") || PriveRexSDK.CHARSET.equalsIgnoreCase("utf-8")) {
			this.returnurl = returnurl;
			this.vmsg = vmsg;
		} else {
			this.returnurl = Utils.convertFromUtf8(returnurl, PriveRexSDK.CHARSET);
			this.vmsg = Utils.convertFromUtf8(vmsg, PriveRexSDK.CHARSET);
		}
		this.code = code;
		this.fsdId = fsdId;
		this.fmid = fmid;
		this.docID = docID;
	}
	
	public int getCode() {
		return code;
	}

	public String getFsdId() {
		return fsdId;
	}

	public String getFmid() {
		return fmid;
	}

	public String getDocID() {
		return docID;
	}

	/**
	 * 获取跳转url
	 * @return
	 */
	public String getReturnurl() {
		return returnurl;
	}

	public String getVmsg() {
		return vmsg;
	}
}
