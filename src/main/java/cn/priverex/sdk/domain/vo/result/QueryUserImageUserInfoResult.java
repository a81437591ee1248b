/*
 * Holds a key person's account, seal image bytes, creation time, user type and status. The
 * constructor stores the user type enum as an int, and getUsertype maps it back. setData makes the
 * Createtime entry of incoming JSON a string before passing the JSON to the parent setData.
 */
package cn.priverex.sdk.domain.vo.result;

import cn.priverex.sdk.PriveRexSDK;
import cn.priverex.sdk.domain.vo.BaseVO;
import cn.priverex.sdk.integration.Constants;
import cn.priverex.sdk.integration.utils.Utils;

import com.alibaba.fastjson.JSONObject;

/**
 * Description: 关键人原始印章图查询接口返回实体类
 */
public class QueryUserImageUserInfoResult extends BaseVO{	
	private String useracount = "";
	private byte[] image = null;
	private String Createtime = "";
	private int usertype = 0;
	private int status = 0;
	
	public QueryUserImageUserInfoResult() {
		
	}
	
	/**
	 *  关键人原始印章图查询接口返回实体类
	 * @param useracount 用户帐号
	 * @param image 用户印章图
	 * @param Createtime 用户创建时间
	 * @param usertype 用户类型
	 * @param status 实名认证状态
	 */
	public QueryUserImageUserInfoResult(
			String useracount, 
			byte[] image, 
			String Createtime, 
			Constants.USER_TYPE usertype, 
			int status
	) {
		if(PriveRexSDK.CHARSET.equalsIgnoreCase("utf8") || PriveRexSDK.CHARSET.equalsIgnoreCase("utf-8")) {
			this.useracount = useracount;
		} else {
			this.useracount = Utils.convertFromUtf8(useracount, PriveRexSDK.CHARSET);
		}
		this.image = image;
		this.Createtime = Createtime;
		this.usertype = usertype.value();
		this.status = status;
	}

	public String getUseracount() {
		return useracount;
	}

	public byte[] getImage() {
		return image;
	}

	public String getCreatetime() {
		return Createtime;
	}

	/**
	 * Only 1 maps to PERSONAL. Every other value, including the default 0 left by the no-argument
	 * constructor, reads back as ENTERPRISE.
	 */
	public Constants.USER_TYPE getUsertype() {
		switch (usertype){
			case 1: return Constants.USER_TYPE.PERSONAL;
			default: return Constants.USER_TYPE.ENTERPRISE;
		}
	}

	public int getStatus() {
		return status;
	}
	
	@Override
	public void setData(JSONObject json) {
		// A present Createtime that is null, a JSONObject or any other non-String value is
		// replaced with an empty string, and a String is put back as is, so super.setData sees a
		// String. A missing key stays missing.
		if(json.containsKey("Createtime")) {
			Object createtime = json.get("Createtime");
			if(createtime == null) json.put("Createtime", "");
			else if(createtime instanceof String) {
				json.put("Createtime", createtime);
			} else if(createtime instanceof JSONObject) {
				json.put("Createtime", "");
			} else {
				json.put("Createtime", "");
			}
		}
		super.setData(json);
	}
}
