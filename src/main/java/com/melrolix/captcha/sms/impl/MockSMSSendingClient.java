package com.melrolix.captcha.sms.impl;

import com.melrolix.captcha.CaptchaException;
import com.melrolix.captcha.sms.SMSSendingClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stands in for an SMS gateway by logging the message text at info level and reporting success
 * every time; the two-argument form delegates with a null sender.
 */
public class MockSMSSendingClient implements SMSSendingClient{

    private Logger logger = LoggerFactory.getLogger(getClass());              //slf4j的日志
	
	@Override
	public boolean sendSMS(String sendPhone, String ricePhone, String text)
			throws CaptchaException {
		logger.info("发送短信:{}",text);
		return true;
	}

	@Override
	public boolean sendSMS(String ricePhone, String text) throws CaptchaException {
		return sendSMS(null,ricePhone,text);
	}

}
