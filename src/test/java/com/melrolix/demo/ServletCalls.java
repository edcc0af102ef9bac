/*
 * Test helpers that set up and call servlets as web.xml would, using Spring mock objects. init
 * adds an optional configFile init parameter, get sends a GET with paired parameters on a shared
 * session, verify reads the result forwarded to the result page, and createAndServe chains batch
 * creation with serving one image.
 */
package com.melrolix.demo;

import static org.junit.Assert.*;

import com.google.code.kaptcha.Constants;
import com.melrolix.captcha.service.CaptchaCreateService;
import com.melrolix.captcha.web.SinoGetBatchCaptchaFileServlet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;

import org.apache.commons.io.FileUtils;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;

/**
 * 测试辅助：按web.xml的方式初始化并调用servlet
 */
public class ServletCalls {

	public static HttpServlet init(HttpServlet servlet, String configFile) throws Exception {
		MockServletConfig config = new MockServletConfig();
		if (configFile != null) {
			config.addInitParameter("configFile", configFile);
		}
		servlet.init(config);
		return servlet;
	}

	/**
	 * GET请求，参数按名称、值成对给出
	 */
	public static MockHttpServletRequest get(HttpServlet servlet, MockHttpSession session,
			MockHttpServletResponse resp, String... params) throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest("GET", "/");
		req.setSession(session);
		// Parameters come as name-value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			req.addParameter(params[i], params[i + 1]);
		}
		servlet.service(req, resp);
		return req;
	}

	/**
	 * 调用验证servlet，返回结果页上的信息
	 */
	public static String verify(HttpServlet servlet, MockHttpSession session, String... params) throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		MockHttpServletRequest req = get(servlet, session, resp, params);
		// Any other forward, including none, where getForwardedUrl is null, fails the test and
		// names the actual target.
		if (!"/demo/verifyresult.jsp".equals(resp.getForwardedUrl())) {
			throw new AssertionError("forwarded to " + resp.getForwardedUrl());
		}
		Set<String> errors = (Set<String>) req.getAttribute("errors");
		// Errors win over msg; with several errors the set's iteration order picks which one is
		// returned, and an empty set throws NoSuchElementException.
		return errors != null ? errors.iterator().next() : (String) req.getAttribute("msg");
	}

	/**
	 * 按configFile生成一批验证码，再由图片servlet按imageConfigFile取一张，返回存入session的文本
	 */
	public static String createAndServe(MockHttpSession session, String configFile, String imageConfigFile, int size)
			throws Exception {
		assertEquals("验证码生成成功", verify(init(new CreateImgServlet(), configFile), session, "captchaSize", "" + size));
		MockHttpServletResponse resp = new MockHttpServletResponse();
		get(init(new SinoGetBatchCaptchaFileServlet(), imageConfigFile), session, resp);
		assertEquals("image/jpeg", resp.getContentType());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(resp.getContentAsByteArray())));
		// The text the image servlet put into the session, which later verification compares
		// against.
		return (String) session.getAttribute(Constants.KAPTCHA_SESSION_KEY);
	}

	public static File imagesDir() {
		// Only %20 is decoded, so any other percent escape in the classes path would leave a
		// directory that does not exist.
		return new File(CaptchaCreateService.class.getResource("/").getPath().replaceAll("%20", " "), "images");
	}

	public static List<String> storedTexts() throws Exception {
		// FileUtils.readLines(File) uses the platform default charset, so Chinese texts read back
		// correctly only when written in that same charset.
		return FileUtils.readLines(new File(imagesDir(), "imageMap.txt"));
	}
}
