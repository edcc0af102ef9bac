/*
 * Extends Kaptcha's Config with two more settings read from the same Properties: a captcha
 * lifetime in milliseconds and a prefix for captcha keys in the cache.
 */
package com.melrolix.captcha;

import com.google.code.kaptcha.util.Config;

import java.util.Properties;

/**
 * 验证码配置，在Kaptcha配置之外增加过期时间与缓存键前缀
 * 
 * 
 */
public class CaptchaConfig extends Config {

	public CaptchaConfig(Properties properties) {
		super(properties);
	}

	/**
	 * 验证码有效时间，单位毫秒，未配置时为5分钟
	 * @return
	 */
	public long getTimeoutLimit() {
		// A blank or non-numeric kaptcha.timeout.limit makes Long.parseLong throw
		// NumberFormatException on every call.
		return Long.parseLong(getProperties().getProperty("kaptcha.timeout.limit", "300000"));
	}

	/**
	 * 缓存中验证码键的前缀，未配置时为空
	 * @return
	 */
	public String getImageFixed() {
		return getProperties().getProperty("kaptcha.image.fixed", "");
	}
}
