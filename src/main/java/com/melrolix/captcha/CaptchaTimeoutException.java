/*
 * Checked exception that DefaultCaptchaService.verifyCaptcha throws when a session-stored captcha
 * is older than the configured timeout limit.
 */
package com.melrolix.captcha;

/**
 * 表示验证码过期异常
 * 
 * 
 */
public class CaptchaTimeoutException extends Exception {

	public CaptchaTimeoutException() {
		super();
	}

	public CaptchaTimeoutException(String message) {
		super(message);
	}

	public CaptchaTimeoutException(Throwable cause) {
		super(cause);
	}

	public CaptchaTimeoutException(String message, Throwable cause) {
		super(message, cause);
	}
}
