package com.melrolix.demo;

import com.melrolix.captcha.CaptchaTimeoutException;
import com.melrolix.captcha.service.CaptchaServiceFactory;
import com.melrolix.captcha.service.DefaultCaptchaService;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class ValidateBatchCaptchaServlet extends HttpServlet implements Servlet {

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		String jspFile = req.getParameter("jf");
		String id = req.getParameter("id");
		String inputCode = req.getParameter("inputCode");
		// isBlank is true for null, empty and whitespace-only input; the return after forwarding
		// prevents a second forward below.
		if (StringUtils.isBlank(inputCode)) {
			addError(req, "验证码都不输,你还能再蠢点吗.");
			req.getRequestDispatcher("/demo/verifyresult.jsp").forward(req,
					resp);
			return;
		}
		// Stays DEFAULT when "jf" is missing or unmatched; the match is case-sensitive, so "qa"
		// selects QA but "QA" keeps DEFAULT, and a null "jf" is safe with StringUtils.equals.
		CaptchaServiceFactory.CaptchaServiceType cst = CaptchaServiceFactory.CaptchaServiceType.DEFAULT_CAPTCHASERVICE;
		if(StringUtils.equals("zh", jspFile)){
			cst = CaptchaServiceFactory.CaptchaServiceType.ZH_CAPTCHASERVICE;
		}else if(StringUtils.equals("qa", jspFile)){
			cst = CaptchaServiceFactory.CaptchaServiceType.QA_CAPTCHASERVICE;
		}else if(StringUtils.equals("sms", jspFile)){
			cst = CaptchaServiceFactory.CaptchaServiceType.SMS_CAPTCHASERVICE;
		}
		// The cast throws ClassCastException if the factory returns another service type for the
		// chosen cst.
		DefaultCaptchaService captchaService = (DefaultCaptchaService) CaptchaServiceFactory
				.getCaptchaService(cst);
		// The session must be handed over before verifyCaptcha; getSession creates one if the
		// request has none.
		captchaService.setReq(req.getSession());
		try {
			if (!captchaService.verifyCaptcha(id, inputCode,false)) {
				req.setAttribute("msg", "验证码验证不通过");
			} else {
				req.setAttribute("msg", "验证码验证通过");
			}
		} catch (CaptchaTimeoutException e) {
			addError(req, "验证码已过期");
		}
		req.getRequestDispatcher("/demo/verifyresult.jsp").forward(req,
				resp);
		return;
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Must precede doGet so that the parameters are decoded as GBK.
		req.setCharacterEncoding("GBK");
		this.doGet(req, resp);
	}

	/**
	 * Lazily creates the shared "errors" set so that repeated errors collect in one request
	 * attribute.
	 */
	private void addError(HttpServletRequest req, String error) {
		Set<String> errors = (Set<String>) req.getAttribute("errors");
		if (errors == null) {
			errors = new HashSet<String>();
			req.setAttribute("errors", errors);
		}
		errors.add(error);
	}

}
