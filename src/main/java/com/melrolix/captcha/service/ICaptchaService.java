package com.melrolix.captcha.service;

import com.melrolix.captcha.CaptchaTimeoutException;

import java.util.Date;

/**
 * 验证码服务接口
 * 
 * 
 */
public interface ICaptchaService {
     
    /**
     * 存放验证码文本
     * @param validateCodeKey
     * @param text
     */
    public void storeCaptchaText(String validateCodeKey,String text);
    
    /**
     * 存放验证码生成时间
     * @param createTimeKey
     * @param date
     */
    public void storeCaptchaDate(String createTimeKey,Date date);
    /**
     * 存放验证码有效期时间范围
     * 
     * @param invalidateTimeKey
     * @param inValiTime
     */
    public void storeInvalidateTime(String invalidateTimeKey,long inValiTime);
    
    /**
     * 检验输入的文本是否与存储的文本匹配
     * @param input 输入的字符串
     * @param clearStore 是否清空存储
     * 如果此参数为true,则无论是否验证成功，都会清空验证码文本及验证码生成时间。默认情况下应该开启。除非是进行某些特殊操作，如验证输入的信息是否正确，不销毁验证码信息。
     * @return
     */
    public boolean verifyCaptcha(String input, boolean clearStore) throws CaptchaTimeoutException;
    /**
     * 检验输入的文本是否与存储的文本匹配，先按id从缓存中查找
     * @param id 缓存标识
     * @param input 输入的字符串
     * @param clearStore 是否清空存储
     * @return
     */
    public boolean verifyCaptcha(String id,String input, boolean clearStore) throws CaptchaTimeoutException;
    /**
     * 检验输入的文本是否与存储的文本匹配 默认情况下verifyCaptcha(String input)等价于verifyCaptcha(String input,true)
     * 
     * @param input 输入的字符串
     * @return
     */
    public boolean verifyCaptcha(String input) throws CaptchaTimeoutException;
    /**
     * 清除存储
     */
    public void clearStore();

}
