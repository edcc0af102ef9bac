/*
 * Keeps captcha text, creation date and expiry time in an HttpSession. Text and date go under a
 * caller-given key when it is not blank, otherwise under the kaptcha config's session keys,
 * otherwise under kaptcha's default constants. Reads and clearing use only the config or default
 * keys.
 */
package com.melrolix.captcha.service;

import com.google.code.kaptcha.Constants;
import com.google.code.kaptcha.util.Config;
import com.melrolix.captcha.CaptchaException;

import java.util.Date;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public class SessionCaptchaStore implements ICaptchaStore{

	private HttpSession session;
	
	private Config config;
	
    /**
     * With no config, every fallback uses kaptcha's default session key constants.
     */
    public SessionCaptchaStore(HttpSession session) {
        this(session, null);
    }
    
    public SessionCaptchaStore(HttpSession session , Config config) {
    	// A null session is refused here with CaptchaException, so the later methods never check
    	// it.
    	if(session==null)
    		throw new CaptchaException("HttpSession param can not be assigned null.");
        this.session = session;
        this.config=config;
    }

	@Override
	public void storeText(String validateCodeKey,String text) {
		if(StringUtils.isNotBlank(validateCodeKey))
			session.setAttribute(validateCodeKey, text);
		else if(config!=null)
			session.setAttribute(config.getSessionKey(), text);
		else
			session.setAttribute(Constants.KAPTCHA_SESSION_KEY, text);
	}

	@Override
	public void storeDate(String createTimeKey,Date d) {
		if(StringUtils.isNotBlank(createTimeKey))
			session.setAttribute(createTimeKey, d);
		else if(config!=null)
			session.setAttribute(config.getSessionDate(), d);
		else
			session.setAttribute(Constants.KAPTCHA_SESSION_DATE, d);
	}

	@Override
	public void storeInvalidateTime(String invalidateTimeKey,long inValiTime) {
		// There is no fallback key here: the value is stored exactly under the key given.
		session.setAttribute(invalidateTimeKey, inValiTime);
	}
	@Override
	public void clearStore(){
		// Only the config or default keys are removed; entries written under caller-given keys
		// stay in the session.
		if(config!=null)
		{
			session.removeAttribute(config.getSessionDate());
			session.removeAttribute(config.getSessionKey());
		}else
		{
			session.removeAttribute(Constants.KAPTCHA_SESSION_DATE);
			session.removeAttribute(Constants.KAPTCHA_SESSION_KEY);
		}
	}
	
	@Override
	public String getText() {
		String text=null;
		// Text saved under a non-blank caller key is not found here, because only the config or
		// default key is read; a missing attribute returns null.
		if(config!=null){
			text=(String) session.getAttribute(config.getSessionKey());
		}else{
			text=(String) session.getAttribute(Constants.KAPTCHA_SESSION_KEY);
		}
		return text;
	}

	@Override
	public Date getDate() {
		Date date =null;
		if(config!=null){
			date=(Date) session.getAttribute(config.getSessionDate());
		}else{
			date=(Date) session.getAttribute(Constants.KAPTCHA_SESSION_DATE);
		}
		return date;
	}
}
