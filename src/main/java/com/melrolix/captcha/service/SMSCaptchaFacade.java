/*
 * Extends the default captcha service with SMS settings read from captchaConfig_sms.properties. It
 * looks up raw properties, builds the text producer and the sending client by reflection from
 * class names in that file, and parses the resend interval. The SMS servlet binds a session first,
 * then uses these helpers to make, send and store a code.
 */
package com.melrolix.captcha.service;

import com.google.code.kaptcha.util.ConfigException;
import com.melrolix.captcha.sms.SMSConstants;
import com.melrolix.captcha.sms.SMSSendingClient;
import com.melrolix.captcha.sms.SMSTextProductor;

/**
 * <b>function:</b>SMS验证码服务
 */
public class SMSCaptchaFacade extends DefaultCaptchaService {
	private static final String configFileName="captchaConfig_sms.properties";

	public SMSCaptchaFacade(){
		super(configFileName);
	}

	/**
	 * <b>function:</b>获取短信验证码配置属性
	 */
	public String getSMSConfigProperty(String key){
		return getConfig().getProperties().getProperty(key) ;
	}
	
	public SMSTextProductor getSMSTextProductorImpl(){
		SMSTextProductor instance= null;
		   try{  
			   // The property must hold a fully qualified class name with a public no-argument
			   // constructor. Each reflective failure is rethrown as kaptcha's ConfigException
			   // carrying the property key and value, and every call creates a new instance.
			   instance = (SMSTextProductor) Class.forName(this.getSMSConfigProperty(SMSConstants.SMS_TEXTPRODUCTOR_IMPL)).newInstance();  
		   }catch(IllegalAccessException iae){   
			    throw new ConfigException(SMSConstants.SMS_TEXTPRODUCTOR_IMPL,
				    this.getSMSConfigProperty(SMSConstants.SMS_TEXTPRODUCTOR_IMPL), iae); 
		   }catch(ClassNotFoundException cnfe){   
			    throw new ConfigException(SMSConstants.SMS_TEXTPRODUCTOR_IMPL,
					    this.getSMSConfigProperty(SMSConstants.SMS_TEXTPRODUCTOR_IMPL), cnfe); 
		   }catch(InstantiationException ie){   
			    throw new ConfigException(SMSConstants.SMS_TEXTPRODUCTOR_IMPL,
					    this.getSMSConfigProperty(SMSConstants.SMS_TEXTPRODUCTOR_IMPL), ie); 
		   } 
		   return  instance;
	}
	
	public SMSSendingClient getSMSSendingClientImpl(){
		SMSSendingClient instance= null;
		   try{  
			  // Same reflective rule as the text producer, keyed by sms.sendingclient.impl.
			  instance = (SMSSendingClient) Class.forName(this.getSMSConfigProperty(SMSConstants.SMS_SENDINGCLIENT_IMPL)).newInstance();  
		   }catch(IllegalAccessException iae){   
			    throw new ConfigException(SMSConstants.SMS_SENDINGCLIENT_IMPL,
				    this.getSMSConfigProperty(SMSConstants.SMS_SENDINGCLIENT_IMPL), iae); 
		   }catch(ClassNotFoundException cnfe){   
			    throw new ConfigException(SMSConstants.SMS_SENDINGCLIENT_IMPL,
					    this.getSMSConfigProperty(SMSConstants.SMS_SENDINGCLIENT_IMPL), cnfe); 
		   }catch(InstantiationException ie){   
			    throw new ConfigException(SMSConstants.SMS_SENDINGCLIENT_IMPL,
					    this.getSMSConfigProperty(SMSConstants.SMS_SENDINGCLIENT_IMPL), ie); 
		   } 
		   return  instance;
	}
	
	public long getSpacinginterval(){
		long rlt=180000l;
		try{
			// A missing property gives null and a non-numeric one fails parsing. Both raise
			// NumberFormatException, which leaves the default of 180000 ms, three minutes.
			rlt=Long.parseLong(getSMSConfigProperty(SMSConstants.SMS_SEND_SPACINGINTERVAL));
		}catch(NumberFormatException e ){}
		return rlt;
	}
}
