/*
 * Makes SMS captcha codes and message text: createCode draws a random six-digit number, and
 * createSendText fills a template with MessageFormat.
 */
package com.melrolix.captcha.sms.impl;

import com.melrolix.captcha.sms.SMSTextProductor;

import java.text.MessageFormat;
import java.util.Random;

/**
 * <b>function:</b>SMS内容生成：六位数字验证码，按模板填入参数
 */
public class DefaultSMSTextProductor implements SMSTextProductor {

	private Random random = new Random();

	@Override
	public String createSendText(String template, Object[] args) {
		return MessageFormat.format(template, args);
	}

	@Override
	public String createCode() {
		// nextInt(900000) yields 0 to 899999, so the code spans 100000 to 999999 and never starts
		// with zero.
		return String.valueOf(100000 + random.nextInt(900000));
	}
}
