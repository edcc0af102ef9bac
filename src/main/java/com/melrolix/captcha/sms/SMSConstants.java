package com.melrolix.captcha.sms;

/**
 * <b>function:</b>SMS验证码生成的请求属性或者配置属性
 */
public class SMSConstants {
	/* 手机发送时间间隔配置key  */
	public static final String SMS_SEND_SPACINGINTERVAL="sms.send.spacinginterval" ;
	/* 短信内容模板配置  */
	public static final String SMS_CONTENT_PRE="sms.content." ;
	/* 短信验证码文本生成接口实现类  */
	public static final String SMS_TEXTPRODUCTOR_IMPL="sms.textproductor.impl" ;
	/* 短信内容发送接口实现类  */
	public static final String SMS_SENDINGCLIENT_IMPL="sms.sendingclient.impl" ;
	/* 手机发送时间 */
	public static final String SMS_PRESENDDATE_SESSIONKEY="SMS_PRESENDDATE_SESSIONKEY" ;
}
