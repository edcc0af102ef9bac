/*
 * Runs the question-answer and Chinese-text configurations end to end through ServletCalls:
 * generate a batch, serve one image into the session, then check the stored text through
 * VerifyServlet. JUnit 4 makes a new instance for each test, so each test starts with an empty
 * session.
 */
package com.melrolix.captcha.extra;

import static com.melrolix.demo.ServletCalls.*;
import static org.junit.Assert.*;

import com.melrolix.demo.VerifyServlet;

import java.awt.Color;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class QaZhCaptchaTest {

	private MockHttpSession session = new MockHttpSession();

	@Test
	public void qaStoresTheSum() throws Exception {
		String answer = createAndServe(session, "qa", "QA", 5);
		for (String text : storedTexts()) {
			// Only the answer after @@ should be stored, so each line holds the sum, one or two
			// digits.
			assertTrue(text, text.matches("\\d{1,2}"));
		}
		assertEquals("验证码验证通过", verify(new VerifyServlet(), session, "jf", "qa", "inputCode", answer));
	}

	@Test
	public void zhDrawsOnThePicture() throws Exception {
		String text = createAndServe(session, "zh", "ZH", 2);
		assertTrue(text, text.matches("\\p{IsHan}+"));
		Color picture = new Color(ImageIO.read(getClass().getResource("/captchaBackground.png")).getRGB(0, 0));
		Color corner = new Color(ImageIO.read(new File(imagesDir(), "image_0.jpg")).getRGB(0, 0));
		// A summed per-channel gap under 24 allows for JPEG loss while showing that the background
		// picture, not a plain fill, lies under the first image's corner.
		assertTrue(corner.toString(), Math.abs(picture.getRed() - corner.getRed()) + Math.abs(picture.getGreen() - corner.getGreen())
				+ Math.abs(picture.getBlue() - corner.getBlue()) < 24);
		assertEquals("验证码验证通过", verify(new VerifyServlet(), session, "jf", "zh", "inputCode", text));
	}
}
