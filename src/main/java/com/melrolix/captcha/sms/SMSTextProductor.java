package com.melrolix.captcha.sms;

/**
 * <b>function:</b>SMS内容生成接口
 */
public interface SMSTextProductor {
	
  /**
   * 验证码
   * @param template 模板 
   * @param args 动态参数
   */
  public String createSendText(String template,Object[] args);

  public String createCode();
}
