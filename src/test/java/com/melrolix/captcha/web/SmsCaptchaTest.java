/*
 * Drives SinoSMSCaptchaServlet through ServletCalls, where send issues a GET with ricePhone and
 * returns the JSON reply. The tests cover a sent code that later verifies, a blank phone and a
 * quick resend being refused, and a failing SMS client that leaves no code in the session.
 */
package com.melrolix.captcha.web;

import static com.melrolix.demo.ServletCalls.*;
import static org.junit.Assert.*;

import com.google.code.kaptcha.Constants;
import com.melrolix.captcha.sms.SMSSendingClient;
import com.melrolix.demo.VerifyServlet;

import java.net.URL;
import java.net.URLClassLoader;

import javax.servlet.http.HttpServlet;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class SmsCaptchaTest {

	private MockHttpSession session = new MockHttpSession();

	private String send(HttpServlet servlet, String phone) throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		get(servlet, session, resp, "ricePhone", phone);
		return resp.getContentAsString();
	}

	@Test
	public void sentCodeVerifies() throws Exception {
		assertEquals("{\"msg\":\"发送短信成功\"}", send(init(new SinoSMSCaptchaServlet(), null), "13800000000"));
		// On success the six-digit code sits in the session under Kaptcha's session key, and the
		// sms verification below accepts it.
		String code = (String) session.getAttribute(Constants.KAPTCHA_SESSION_KEY);
		assertTrue(code.matches("\\d{6}"));
		assertEquals("验证码验证通过", verify(new VerifyServlet(), session, "jf", "sms", "inputCode", code));
	}

	@Test
	public void blankPhoneAndResendRefused() throws Exception {
		HttpServlet servlet = init(new SinoSMSCaptchaServlet(), null);
		assertEquals("{\"msg\":\"请输入合法手机号\"}", send(servlet, " "));
		assertEquals("{\"msg\":\"发送短信成功\"}", send(servlet, "13800000001"));
		assertEquals("{\"msg\":\"本手机号短信发送前后两次时间间隔不能小于1分钟\"}", send(servlet, "13800000001"));
	}

	@Test
	public void failedDeliveryStoresNoCode() throws Exception {
		Thread thread = Thread.currentThread();
		ClassLoader loader = thread.getContextClassLoader();
		// A null parent leaves only the bootstrap loader above it, so lookups through the context
		// loader see just the /failing/ test resources.
		thread.setContextClassLoader(new URLClassLoader(new URL[] { getClass().getResource("/failing/") }, null));
		try {
			assertEquals("{\"msg\":\"发送短信失败\"}", send(init(new SinoSMSCaptchaServlet(), null), "13800000002"));
		} finally {
			// Restores the loader so later code on this thread sees the normal classpath again.
			thread.setContextClassLoader(loader);
		}
		assertTrue(FailingClient.text.matches("code \\d{6}, valid for 10 minutes"));
		assertNull(session.getAttribute(Constants.KAPTCHA_SESSION_KEY));
	}

	/**
	 * 总是发送失败的短信客户端，记下收到的短信内容
	 */
	public static class FailingClient implements SMSSendingClient {
		/**
		 * Static, because the servlet makes its own instance and the test can reach the recorded
		 * text only through the class.
		 */
		static String text;

		public boolean sendSMS(String sendPhone, String ricePhone, String text) {
			FailingClient.text = text;
			return false;
		}

		public boolean sendSMS(String ricePhone, String text) {
			// Passes a null sender to the three-argument form, so both forms record the text and
			// report failure.
			return sendSMS(null, ricePhone, text);
		}
	}
}
