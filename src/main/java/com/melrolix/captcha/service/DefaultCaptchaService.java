/*
 * Checks user input against a captcha whose text, creation time and validity range are held by an
 * ICaptchaStore bound to an HTTP session. Construction loads the named properties file from the
 * classpath into a CaptchaConfig. setReq replaces the store with one bound to the given session.
 * If a store method runs first, getCaptchaStore builds the store from whatever session field is
 * set at that moment. The three-argument verifyCaptcha first checks the shared cache through
 * TempCacheLock and falls back to the session store only when the cache key is absent.
 */
package com.melrolix.captcha.service;

import com.google.code.kaptcha.util.Configurable;
import com.melrolix.captcha.CaptchaConfig;
import com.melrolix.captcha.CaptchaException;
import com.melrolix.captcha.CaptchaTimeoutException;
import com.melrolix.captcha.TempCacheLock;

import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.lang.StringUtils;

/**
 * 验证码业务类 负责获取验证码,生存验证码文本存入到session
 * 
 * 
 */
public class DefaultCaptchaService extends Configurable implements ICaptchaService {
	/**
	 * Rebuilt on every setReq and created lazily otherwise.
	 */
	private ICaptchaStore captchaStore;
	private HttpSession session;
	// 配置文件名字,如 /myconf/captchaConfig.properties
	private String configFileName = "captchaConfig.properties";

	/**
	 * 设置当前请求
	 * @param session
	 */
	public void setReq(HttpSession session) {
		this.session = session;
		// Needs the config, which every constructor loads before setReq can be called.
		this.captchaStore = new SessionCaptchaStore(session,getConfig());
	}

	/**
	 * A blank or null name falls back to captchaConfig.properties. A missing or unreadable file
	 * throws the unchecked CaptchaException from the constructor.
	 */
	public DefaultCaptchaService(String cfname) {
		if (!StringUtils.isBlank(cfname)) {
			initProps(cfname);
		}else{
			initProps(configFileName);
		}
	}
	public DefaultCaptchaService(){
		this(null);
	}

	@Override
	public CaptchaConfig getConfig() {
		// The cast holds because initProps always installs a CaptchaConfig or throws.
		return (CaptchaConfig) super.getConfig();
	}
	
	/**
	 * 存储验证码文本
	 * 
	 * @param validateCodeKey
	 * @param text
	 */
	public void storeCaptchaText(String validateCodeKey, String text) {
		getCaptchaStore().storeText(validateCodeKey, text);
	}

	/**
	 * 存放验证码生成时间
	 * 
	 * @param createTimeKey
	 * @param date
	 */
	public void storeCaptchaDate(String createTimeKey, Date date) {
		getCaptchaStore().storeDate(createTimeKey, date);
	}
	
	/**
	 * 存放验证码有效期时间范围
	 * 
	 * @param invalidateTimeKey
	 * @param inValiTime
	 */
	public void storeInvalidateTime(String invalidateTimeKey, long inValiTime) {
		getCaptchaStore().storeInvalidateTime(invalidateTimeKey, inValiTime);
	}

	private ICaptchaStore getCaptchaStore() {
		if (this.captchaStore == null) {
			this.captchaStore = new SessionCaptchaStore(session,getConfig());
		}
		return this.captchaStore;
	}

	/**
	 * 检验输入的文本是否与存储的文本匹配,允许忽略大小写
	 * 
	 * @param input
	 *            输入的字符串
	 * @param clearStore
	 *            是否清空存储 如果此参数为true,则无论是否验证成功，都会清空验证码文本及验证码生成时间。
	 *            默认情况下应该开启。除非是进行某些特殊操作，如验证输入的信息是否正确，不销毁验证码信息。
	 * @return
	 */
	public boolean verifyCaptcha(String input, boolean clearStore)
			throws CaptchaTimeoutException {
		boolean rlt = false;

		// /超期判断与生存时间由配置决定
		long now = new Date().getTime();
		Date storeTime = getCaptchaStore().getDate();
		// A missing date skips the check. With a limit of 60000 ms, a captcha created 61000 ms ago
		// throws, while one created exactly 60000 ms ago passes. The throw happens before any
		// clearing, so an expired captcha stays stored even with clearStore set.
		if (storeTime != null && now - storeTime.getTime() > getConfig().getTimeoutLimit()) {
			throw new CaptchaTimeoutException();
		}
		
		String storeText = getCaptchaStore().getText();
		// A blank stored text never matches, even blank input. Case is ignored, so "AbC" matches
		// "abc".
		if (StringUtils.isNotBlank(storeText) && StringUtils.equalsIgnoreCase(storeText, input)) {
			rlt = true;
		}
		if (clearStore) {
			// The field is non-null here because getCaptchaStore ran above. Clearing happens on
			// success and on failure alike.
			captchaStore.clearStore();
		}
		return rlt;
	}
	
	/**
	 * 检验输入验证码是否正确，并清空存储
	 * @param input
	 * @return
	 * @throws CaptchaTimeoutException
	 */
	public boolean verifyCaptcha(String input) throws CaptchaTimeoutException {
		return verifyCaptcha(input, true);
	}

	/**
	 * 清除存储的验证码信息
	 */
	public void clearStore() {
		getCaptchaStore().clearStore();
	}
	
	/**
	 * 初始化验证码配置
	 * @param configFileName
	 */
	private void initProps(String configFileName) {
		URL url = null;
		// Looks up the name with the thread context class loader first, relative to the classpath
		// root. It then tries the class's own getResource, which resolves a name without a leading
		// slash relative to this package.
		ClassLoader threadContextClassLoader = Thread.currentThread()
				.getContextClassLoader();
		if (threadContextClassLoader != null) {
			url = threadContextClassLoader.getResource(configFileName);
		}
		if (url == null) {
			url = DefaultCaptchaService.class.getResource(configFileName);
			if (url == null) {
				throw new CaptchaException("Construct validation code configuration file to read exception ");
			}
		}

		try {
			Properties props = new Properties();
			PropertiesConfiguration config = new PropertiesConfiguration();
			// 逗号不拆分，如字体列表、短信模板须整体读取
			config.setDelimiterParsingDisabled(true);
			config.load(url);
			// Copies each key and its string value into a plain Properties, which CaptchaConfig
			// wraps.
			Iterator it = config.getKeys();
			while (it.hasNext()) {
				String key = (String) it.next();
				props.put(key, config.getString(key));
			}
			setConfig(new CaptchaConfig(props));
		} catch (ConfigurationException e) {
			throw new CaptchaException("Construction verification code configuration exception");
		}
	}
	public boolean verifyCaptcha(String id,String input,
			boolean clearStore) throws CaptchaTimeoutException{
		boolean rlt = false;
		//首先从缓存中获取
		String ischeckimageKey = getConfig().getImageFixed()+id;
		if(TempCacheLock.keyExists(ischeckimageKey)){
			// getObject returns null for a blanked value, so a captcha already used here cannot
			// match again.
			Object cached = TempCacheLock.getObject(ischeckimageKey);
			String ischeckimage = cached == null ? null : cached.toString();
			if (StringUtils.isNotBlank(ischeckimage) && ischeckimage.equalsIgnoreCase(input)) {
				rlt = true;
			}
			if (clearStore) {
				// Clearing writes an empty string instead of removing the key. This branch makes
				// no time check, so CaptchaTimeoutException comes only from the session path.
				TempCacheLock.setObject(ischeckimageKey, "");
			}
		}else{
			// /超期判断与生存时间由配置决定
			long now = new Date().getTime();
			// Session fallback, with the same timeout and matching rules as the two-argument
			// verifyCaptcha.
			Date storeTime = getCaptchaStore().getDate();
			if (storeTime != null && now - storeTime.getTime() > getConfig().getTimeoutLimit()) {
				throw new CaptchaTimeoutException();
			}
			
			String storeText = getCaptchaStore().getText();
			if (StringUtils.isNotBlank(storeText) && StringUtils.equalsIgnoreCase(storeText, input)) {
				rlt = true;
			}
			if (clearStore) {
				captchaStore.clearStore();
			}
		}
		return rlt;
	}
}
