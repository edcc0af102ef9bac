package com.melrolix.captcha.service;

import java.util.Date;

/**
 * 验证码产生的时候所需要存储的参数
 */
public interface ICaptchaStore {
	
	  /**
     * <b>function:</b>存储验证码值
     * @param key 存储验证码值key
     * @param text 验证码值
     */
	public void storeText(String key,String text);
	
	/**
     * <b>function:</b>存储验证码时间
     * @param key 存储验证码时间key
     * @param date 验证码时间(Date时间格式)
     */
	public void storeDate(String key ,Date date);
	
	/**
	 * <b>function:</b>存储验证码值失效时间
	 * @param key 存储验证码失效时间key
	 * @param invalidateTime  失效时间(毫秒)
	 */
	public void storeInvalidateTime(String key,long invalidateTime);
	
	
	 /**
     * <b>function:</b>清空所有存入物理存储
     */
	public void clearStore();
	
	
	 /**
     * <b>function:</b>获取存入物理存储中的验证码值
     * @return 验证码值
     */
	public String getText();
	
	 /**
     * <b>function:</b>获取存入物理存储中的验证码时间
     * @return 验证码时间 
     */
	public Date getDate();
}
