/*
 * Returns a new captcha service for each call to getCaptchaService. The three kaptcha types build
 * a DefaultCaptchaService from their own properties file, and SMS_CAPTCHASERVICE builds an
 * SMSCaptchaFacade. The class also holds imagesList, a static mutable list shared across the JVM
 * that the batch services fill with pre-rendered captchas.
 */
package com.melrolix.captcha.service;

import java.util.ArrayList;
import java.util.List;

/**
 * 验证码服务创建工厂 主要用于选择创建哪个验证码服务， 验证码服务配置文件，及短信服务
 * 
 * 
 */
public class CaptchaServiceFactory {
	
	/**
	 * 存放预加载的验证码信息
	 */
	public static List<ImageInfoDTO> imagesList = new ArrayList();
	
	public static final String DEFAULT_CAPTCHASERVICE_FILE = "captchaConfig.properties";
	public static final String QA_CAPTCHASERVICE_FILE = "captchaConfig_qa.properties";
	public static final String ZH_CAPTCHASERVICE_FILE = "captchaConfig_zh.properties";
	
	public enum CaptchaServiceType {
		DEFAULT_CAPTCHASERVICE,
		QA_CAPTCHASERVICE,
		ZH_CAPTCHASERVICE,
		SMS_CAPTCHASERVICE;
	}
	
	public static ICaptchaService getCaptchaService(CaptchaServiceType csType){
		ICaptchaService captchaService = null;
		
		// A null type throws NullPointerException at the switch. The default branch would return
		// null.
		switch (csType) {
		case DEFAULT_CAPTCHASERVICE:
			// Each call reloads and parses the properties file, because no instance is cached.
			captchaService = new DefaultCaptchaService(DEFAULT_CAPTCHASERVICE_FILE);
			break;
		case QA_CAPTCHASERVICE:
			captchaService = new DefaultCaptchaService(QA_CAPTCHASERVICE_FILE);
			break;
		case ZH_CAPTCHASERVICE:
			captchaService = new DefaultCaptchaService(ZH_CAPTCHASERVICE_FILE);
			break;
		case SMS_CAPTCHASERVICE:
			captchaService = new SMSCaptchaFacade();
			break;
		default:
			break;
		}		
		return captchaService;
	}
	
}
