/*
 * Generates a batch of captchas with CaptchaCreateService, using a file type read once in init
 * from the "configFile" init parameter and a size taken from each request. Every request ends by
 * forwarding to verifyresult.jsp with either a success "msg" attribute or a failure entry in the
 * request's "errors" set. POST sets GBK decoding and then reuses the GET handling.
 */
package com.melrolix.demo;

import com.melrolix.captcha.CaptchaException;
import com.melrolix.captcha.service.CaptchaCreateService;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CreateImgServlet extends HttpServlet implements Servlet {
	/**
	 * Set only in init, so it is null if the "configFile" init parameter is absent; requests only
	 * read it.
	 */
	private String fileType;

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Passed on as the raw string, so a missing parameter reaches the service as null.
		String captchaSize = req.getParameter("captchaSize");
		try {
			CaptchaCreateService service = new CaptchaCreateService();
			service.batchCreateCaptcha(fileType,captchaSize);
			req.setAttribute("msg", "验证码生成成功" );
		} catch (CaptchaException e) {
			addError(req, "验证码生成失败");
		}
		req.getRequestDispatcher("/demo/verifyresult.jsp").forward(req, resp);
		return;
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Must run before doGet reads any parameter, or the GBK decoding would not apply to them.
		req.setCharacterEncoding("GBK");
		this.doGet(req, resp);
	}

	/**
	 * Creates the "errors" set on first use so that several errors in one request share a single
	 * set.
	 */
	private void addError(HttpServletRequest req, String error) {
		Set<String> errors = (Set<String>) req.getAttribute("errors");
		if (errors == null) {
			errors = new HashSet<String>();
			req.setAttribute("errors", errors);
		}
		errors.add(error);
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		fileType = config.getInitParameter("configFile");
	}

}
