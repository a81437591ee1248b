/*
 * Holds the account and status code returned by the seal image upload. The account goes through
 * Utils.convertFromUtf8 unless PriveRexSDK.CHARSET is utf8 or utf-8 in any letter case, and the
 * status is stored unchanged.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.PriveRexSDK;
import cn.priverex.sdk.domain.vo.BaseVO;
import cn.priverex.sdk.integration.utils.Utils;

/**
 * Description: 用户印章图上传接口返回实体类
 */
public class UploadUserImageResult extends BaseVO{	
	private String useracount = "";
	private int status = 0;
	
	public UploadUserImageResult() {
		
	}
	
	/**
	 * 用户印章图上传接口返回实体类
	 * @param useracount 用户帐号
	 * @param status 返回码
	 */
	public UploadUserImageResult(String useracount, int status) {
		if(PriveRexSDK.CHARSET.equalsIgnoreCase("utf8") || PriveRexSDK.CHARSET.equalsIgnoreCase("utf-8")) {
			this.useracount = useracount;
		} else {
			this.useracount = Utils.convertFromUtf8(useracount, PriveRexSDK.CHARSET);
		}
		this.status = status;
	}

	public String getUseracount() {
		return useracount;
	}

	public int getStatus() {
		return status;
	}
}
