/*
 * Sends an SMS verification code to the phone in the ricePhone parameter and answers with JSON of
 * the form {"msg": ...}. It rejects a blank phone and throttles resends per phone using the last
 * send time kept in the session. It then makes the code and text with the configured producer and
 * sends them with the configured client. Only after a successful send does it record the send time
 * and store the code, date and optional expiry through the facade. The template comes from
 * property sms.content.<templateTag>.
 */
package com.melrolix.captcha.web;

import com.melrolix.captcha.CaptchaException;
import com.melrolix.captcha.service.CaptchaServiceFactory;
import com.melrolix.captcha.service.SMSCaptchaFacade;
import com.melrolix.captcha.sms.SMSConstants;
import com.melrolix.captcha.sms.SMSSendingClient;
import com.melrolix.captcha.sms.SMSTextProductor;

import java.io.IOException;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinoSMSCaptchaServlet extends HttpServlet implements Servlet{

	private Logger logger =LoggerFactory.getLogger(getClass());
	private String templateTag=null;
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
	    throws ServletException, IOException {
		Map<String,String> rltMsg=new HashMap<String,String>();
		String ricePhone=req.getParameter("ricePhone");
		if(StringUtils.isBlank(ricePhone)){
			rltMsg.put("msg","请输入合法手机号");
			jsonResponse(resp,rltMsg);
			return;
		}
		SMSCaptchaFacade facade=(SMSCaptchaFacade)CaptchaServiceFactory.getCaptchaService(CaptchaServiceFactory.CaptchaServiceType.SMS_CAPTCHASERVICE);
		facade.setReq(req.getSession());
		// The last send time is kept per phone: for ricePhone "123" the key is
		// SMS_PRESENDDATE_SESSIONKEY123. Because it lives in the session, the limit applies within
		// one session only.
		Date preTime=(Date)req.getSession().getAttribute(SMSConstants.SMS_PRESENDDATE_SESSIONKEY+ricePhone);
		if(preTime!=null){
			Date nowTime=new Date();
			long space= nowTime.getTime()-preTime.getTime();
			long spacingInterval=facade.getSpacinginterval();
			if(space<spacingInterval){
				// The interval is shown in whole minutes by integer division: the default 180000
				// ms reads 3, while 90000 ms would read 1.
				rltMsg.put("msg","本手机号短信发送前后两次时间间隔不能小于"+spacingInterval/60000l+"分钟");
				jsonResponse(resp,rltMsg);
				return;
			}
		}
		try{
			SMSTextProductor smsTextProductor=facade.getSMSTextProductorImpl();
			String code=smsTextProductor.createCode();
			// With the default tag the key is sms.content.default, and the code is the only
			// argument passed to the template.
			String templateStr=facade.getSMSConfigProperty(SMSConstants.SMS_CONTENT_PRE+templateTag);
			String text=smsTextProductor.createSendText(templateStr, new Object[]{code});
			SMSSendingClient smsSendingClient=facade.getSMSSendingClientImpl();
			// A false result is turned into CaptchaException so the catch reports failure. The
			// send time is then not recorded, so an immediate retry is allowed.
			if(!smsSendingClient.sendSMS(ricePhone,text)){
				throw new CaptchaException("短信未送达");
			}
			req.getSession().setAttribute(SMSConstants.SMS_PRESENDDATE_SESSIONKEY+ricePhone,new Date());
			Date date=new Date();
			String validateCodeKey=req.getParameter("validateCodeKey");
			String createTimeKey=req.getParameter("createTimeKey");
			String invalidateTime=req.getParameter("invalidateTime");
			String invalidateTimeKey=req.getParameter("invalidateTimeKey");
			facade.storeCaptchaText(validateCodeKey,code);
			facade.storeCaptchaDate(createTimeKey,date);
			if(StringUtils.isNotBlank(invalidateTimeKey) 
					&&StringUtils.isNotBlank(invalidateTime)){
				// Converts seconds to absolute milliseconds, as in the batch servlet: "300" gives
				// the date plus 300000.
				long inValiTime=date.getTime()+(Long.parseLong(invalidateTime))*1000;
				facade.storeInvalidateTime(invalidateTimeKey,inValiTime);
			}
			rltMsg.put("msg","发送短信成功");
		}catch(CaptchaException e){
			logger.error("发送短信异常",e);
			rltMsg.put("msg","发送短信失败");
		}
		jsonResponse(resp,rltMsg);
		return;
	}
	
	protected void jsonResponse(HttpServletResponse response,Object obj)  throws IOException{
	        // Responses are GBK-encoded and not cached; the map becomes a JSON object such as
	        // {"msg":"发送短信成功"}.
	        response.setCharacterEncoding("GBK");
	        response.setHeader("Pragma","No-cache");   
	        response.setHeader("Cache-Control","no-cache");   
	        response.setDateHeader("Expires", 0);
	        response.setContentType("text/html");
	        
	        JSONObject jsonObject = JSONObject.fromObject(obj);
	        Writer out = response.getWriter();
	        out.write(jsonObject.toString());
	        out.flush();
	 }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }
    
    @Override
    public void init(ServletConfig config) throws ServletException {
    	templateTag=config.getInitParameter("templateTag");
    	if(StringUtils.isBlank(templateTag)){
    		templateTag="default";
    	}
    }
}
