package com.melrolix.captcha.sms;

import com.melrolix.captcha.CaptchaException;

/**
 * <b>function:</b>SMS发送，与运营支撑系统的发送相关
 */
public interface SMSSendingClient {
	
	/**
	 * <b>function:</b>SMS发送，与运营支撑系统的发送相关
	 * @param sendPhone 发送的手机号
	 * @param ricePhone 接受的手机号
	 * @param text 发送短信内容
	 * @throws CaptchaException
	 */
   public boolean sendSMS(String sendPhone,String ricePhone,String text) throws CaptchaException;
   
   /**
	 * <b>function:</b>SMS发送，与运营支撑系统的发送相关
	 * @param ricePhone 接受的手机号
	 * @param text 发送短信内容
	 * @throws CaptchaException
	 */
   public boolean sendSMS(String ricePhone,String text) throws CaptchaException;
}
