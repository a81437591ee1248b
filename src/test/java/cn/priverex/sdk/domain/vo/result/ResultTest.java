/*
 * Checks the result classes from both ends. setData must map JSON keys onto getters, including
 * string-to-number, int-to-enum and string-to-byte[] conversion. Constructors must re-decode only
 * certain string arguments through PriveRexSDK.CHARSET. CHARSET is static, so the charset test
 * restores it in finally.
 */
package cn.priverex.sdk.domain.vo.result;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.priverex.sdk.PriveRexSDK;
import cn.priverex.sdk.integration.Constants;

import com.alibaba.fastjson.JSONObject;

public class ResultTest {

	@Test
	public void setDataReadsEachResult() {
		AutoSignbyCAResult sign = new AutoSignbyCAResult();
		// The string "200" must arrive as the int 200, and the key "unknown" has no field, so it
		// is ignored.
		sign.setData(JSONObject.parseObject("{\"code\":\"200\",\"fsdId\":\"f1\",\"fmid\":\"m1\",\"docID\":\"d1\",\"returnurl\":\"http://r\",\"unknown\":1}"));
		assertEquals(200, sign.getCode());
		assertEquals("f1", sign.getFsdId());
		assertEquals("m1", sign.getFmid());
		assertEquals("d1", sign.getDocID());
		assertEquals("http://r", sign.getReturnurl());
		// absent key keeps the field's value
		assertEquals("", sign.getVmsg());

		CertificateApplyResult cert = new CertificateApplyResult();
		cert.setData(JSONObject.parseObject("{\"isResult\":true,\"cerNo\":\"C9\",\"msg\":\"ok\"}"));
		assertTrue(cert.getIsResult());
		assertEquals("C9", cert.getCerNo());
		assertEquals("ok", cert.getMsg());

		UploadUserImageResult upload = new UploadUserImageResult();
		upload.setData(JSONObject.parseObject("{\"useracount\":\"alice\",\"status\":3}"));
		assertEquals("alice", upload.getUseracount());
		assertEquals(3, upload.getStatus());

		Continfo cont = new Continfo();
		// needVideo 1 must read back as SINGLE, the constant whose value() is 1.
		cont.setData(JSONObject.parseObject("{\"signid\":\"s\",\"docid\":\"d\",\"vatecode\":\"v\",\"sendemail\":\"a@b\",\"email\":\"c@d\",\"needVideo\":1}"));
		assertEquals("s", cont.getSignid());
		assertEquals("d", cont.getDocid());
		assertEquals("v", cont.getVatecode());
		assertEquals("a@b", cont.getSendemail());
		assertEquals("c@d", cont.getEmail());
		assertEquals(Constants.CONTRACT_NEEDVIDEO.SINGLE, cont.getNeedVideo());

		QueryUserImageUserInfoResult user = new QueryUserImageUserInfoResult();
		// image is a JSON string that must come back as a byte array, and usertype 1 must come
		// back as PERSONAL.
		user.setData(JSONObject.parseObject("{\"useracount\":\"bob\",\"image\":\"AQID\",\"Createtime\":\"2026-01-02\",\"usertype\":1,\"status\":2}"));
		assertEquals("bob", user.getUseracount());
		assertArrayEquals(new byte[] { 1, 2, 3 }, user.getImage());
		assertEquals("2026-01-02", user.getCreatetime());
		assertEquals(Constants.USER_TYPE.PERSONAL, user.getUsertype());
		assertEquals(2, user.getStatus());
	}

	@Test
	public void createtimeObjectOrNullBecomesEmpty() {
		QueryUserImageUserInfoResult user = new QueryUserImageUserInfoResult();
		// A JSON object given for Createtime must read as an empty string.
		user.setData(JSONObject.parseObject("{\"Createtime\":{\"time\":1}}"));
		assertEquals("", user.getCreatetime());
		// Setting "x" first shows that the later null resets the value instead of leaving the
		// previous one.
		user.setData(JSONObject.parseObject("{\"Createtime\":\"x\"}"));
		user.setData(JSONObject.parseObject("{\"Createtime\":null}"));
		assertEquals("", user.getCreatetime());
	}

	@Test
	public void enumsRoundTripThroughTheirInts() {
		for (Constants.CONTRACT_NEEDVIDEO needVideo : Constants.CONTRACT_NEEDVIDEO.values()) {
			// Every constant must come back unchanged from its getter after passing through the
			// constructor.
			assertEquals(needVideo, new Continfo("", "", "", "", "", needVideo).getNeedVideo());
		}
		for (Constants.USER_TYPE type : Constants.USER_TYPE.values()) {
			assertEquals(type, new QueryUserImageUserInfoResult("", null, "", type, 0).getUsertype());
		}
		// With the no-argument constructor, usertype reads as ENTERPRISE.
		assertEquals(Constants.USER_TYPE.ENTERPRISE, new QueryUserImageUserInfoResult().getUsertype());
	}

	@Test
	public void constructorsConvertOnlyNamedStringsFromUtf8() throws Exception {
		String text = "签署成功";
		// The expected converted form is the UTF-8 bytes decoded as GBK, the same steps
		// convertFromUtf8 takes.
		String gbk = new String(text.getBytes("UTF-8"), "GBK");
		try {
			// "utf8" names UTF-8 too, so re-decoding returns the text unchanged.
			PriveRexSDK.CHARSET = "utf8";
			assertEquals(text, new CertificateApplyResult(true, text, text).getMsg());

			PriveRexSDK.CHARSET = "GBK";
			AutoSignbyCAResult sign = new AutoSignbyCAResult(0, text, text, text, text, text);
			// fsdId, cerNo and createtime must stay as given, while returnurl, vmsg, msg,
			// useracount, sendemail and email must be converted.
			assertEquals(text, sign.getFsdId());
			assertEquals(gbk, sign.getReturnurl());
			assertEquals(gbk, sign.getVmsg());
			CertificateApplyResult cert = new CertificateApplyResult(true, text, text);
			assertEquals(text, cert.getCerNo());
			assertEquals(gbk, cert.getMsg());
			assertEquals(gbk, new UploadUserImageResult(text, 0).getUseracount());
			Continfo cont = new Continfo(text, text, text, text, text, Constants.CONTRACT_NEEDVIDEO.NONE);
			assertEquals(gbk, cont.getSendemail());
			assertEquals(gbk, cont.getEmail());
			QueryUserImageUserInfoResult user = new QueryUserImageUserInfoResult(text, null, text, Constants.USER_TYPE.PERSONAL, 0);
			assertEquals(gbk, user.getUseracount());
			assertEquals(text, user.getCreatetime());

			// a charset the JVM lacks leaves the text as it is
			PriveRexSDK.CHARSET = "no-such-charset";
			assertEquals(text, new UploadUserImageResult(text, 0).getUseracount());
		} finally {
			// Restores the shared default so that later tests do not decode as GBK.
			PriveRexSDK.CHARSET = "UTF-8";
		}
	}
}
