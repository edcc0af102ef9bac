/*
 * Unchecked exception for captcha failures, so callers need not declare it; each constructor only
 * hands its message and cause to RuntimeException.
 */
package com.melrolix.captcha;

/**
 * 表示验证码生成、配置或存储异常
 * 
 * 
 */
public class CaptchaException extends RuntimeException {

	public CaptchaException() {
		super();
	}

	public CaptchaException(String message) {
		super(message);
	}

	public CaptchaException(Throwable cause) {
		super(cause);
	}

	public CaptchaException(String message, Throwable cause) {
		super(message, cause);
	}
}
