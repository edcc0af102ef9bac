/*
 * Runs the default configuration, with no configFile, through creation, serving and verification;
 * each test gets a fresh instance and so an empty session.
 */
package com.melrolix.demo;

import static com.melrolix.demo.ServletCalls.*;
import static org.junit.Assert.*;

import com.melrolix.captcha.service.DefaultCaptchaService;

import java.io.File;
import java.util.Date;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class DefaultCaptchaFlowTest {

	private MockHttpSession session = new MockHttpSession();

	@Test
	public void createImgWritesImagesAndTexts() throws Exception {
		String text = createAndServe(session, null, null, 3);
		assertEquals(3, storedTexts().size());
		// A batch of 3 names its files image_0 to image_2, so image_2.jpg shows the whole batch
		// was written.
		assertTrue(new File(imagesDir(), "image_2.jpg").isFile());
		assertTrue(storedTexts().contains(text));
		assertEquals(4, text.length());
	}

	@Test
	public void verifyPassesFailsAndReports() throws Exception {
		String text = createAndServe(session, null, null, 2);
		VerifyServlet verify = new VerifyServlet();
		// Upper-cased input passes, so case is ignored, and the repeat below passing shows this
		// check does not use up the stored text.
		assertEquals("验证码验证通过", verify(verify, session, "inputCode", text.toUpperCase()));
		assertEquals("验证码验证通过", verify(verify, session, "inputCode", text));
		assertEquals("验证码验证不通过", verify(verify, session, "inputCode", text + "x"));
		assertEquals("验证码都不输,你还能再蠢点吗.", verify(verify, session, "inputCode", " "));
		assertEquals("验证码验证通过", verify(new ValidateBatchCaptchaServlet(), session, "inputCode", text));

		DefaultCaptchaService service = new DefaultCaptchaService();
		service.setReq(session);
		// Back-dates the stored creation time past the lifetime: with the default 300000 ms it
		// lands 301000 ms ago, so the same text now reports expiry.
		service.storeCaptchaDate(null, new Date(System.currentTimeMillis() - service.getConfig().getTimeoutLimit() - 1000));
		assertEquals("验证码已过期", verify(verify, session, "inputCode", text));
	}
}
