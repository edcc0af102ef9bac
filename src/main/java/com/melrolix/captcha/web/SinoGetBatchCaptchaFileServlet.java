/*
 * Serves a random pre-rendered JPEG captcha from an images folder under the classpath root and
 * stores its answer in the session. Line N of imageMap.txt holds the answer for image_N.jpg. The
 * chosen line is stored as captcha text, together with the creation date and, if requested, an
 * expiry time, through one service shared by all requests. init picks that service from the
 * configFile init parameter.
 */
package com.melrolix.captcha.web;

import com.melrolix.captcha.service.CaptchaCreateService;
import com.melrolix.captcha.service.CaptchaServiceFactory;
import com.melrolix.captcha.service.DefaultCaptchaService;
import com.melrolix.captcha.service.ICaptchaService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SinoGetBatchCaptchaFileServlet extends HttpServlet implements Servlet{

	private ICaptchaService captchaService;
	
	private String fileType;

    private Logger log = LoggerFactory.getLogger(getClass());

	
	
    @Override
     protected void doGet(HttpServletRequest req, HttpServletResponse resp)
     		throws ServletException, IOException {
        // These headers stop browsers and proxies from caching the image, so each request shows a
        // freshly chosen picture.
        resp.setDateHeader("Expires", 0);
        resp.setHeader("Cache-Control",
                "no-store, no-cache, must-revalidate");
        resp.addHeader("Cache-Control", "post-check=0, pre-check=0");
        resp.setHeader("Pragma", "no-cache");
        resp.setContentType("image/jpeg");
        
        
        
        // getResource("/").getPath() returns a URL path in which spaces appear as %20; replacing
        // them gives a usable file path, though other escaped characters stay encoded.
        String fileP=CaptchaCreateService.class.getResource("/").getPath().replaceAll("%20", " ")
    			+"images"+File.separator;
        File imageMap=new File(fileP+"imageMap.txt");
        // Reads the map with the platform default charset, one answer per line.
        List<String> lines=FileUtils.readLines(imageMap);
        String storeText="";
        int size=lines.size();
        File imgFile=null;
        if(size>0){
        	Random random=new Random();
        	int index=random.nextInt(size);
        	 storeText=lines.get(index);
        	 log.info("get images index:"+index);
        	 imgFile=new File(fileP+"image_"+index+".jpg");
        }else{
        	log.info("no image size:"+size);
            
        }

        // 服务为各请求共用，存入session的过程须逐个进行
        synchronized (captchaService) {
            ((DefaultCaptchaService)captchaService).setReq(req.getSession());
        
            Date date=new Date();
        
            String validateCodeKey=req.getParameter("validateCodeKey");
            String createTimeKey=req.getParameter("createTimeKey");
            String invalidateTime=req.getParameter("invalidateTime");
            String invalidateTimeKey=req.getParameter("invalidateTimeKey");
        
            captchaService.storeCaptchaText(validateCodeKey,storeText);
            captchaService.storeCaptchaDate(createTimeKey,date);
            if(StringUtils.isNotBlank(invalidateTimeKey) 
            		&&StringUtils.isNotBlank(invalidateTime)){
            	// invalidateTime is in seconds and becomes an absolute time in milliseconds, so
            	// "60" gives the creation time plus 60000. A non-numeric value throws
            	// NumberFormatException out of doGet.
            	long inValiTime=date.getTime()+(Long.parseLong(invalidateTime))*1000;
            	captchaService.storeInvalidateTime(invalidateTimeKey,inValiTime);
            }
        }
        
        ServletOutputStream out = resp.getOutputStream();
        // The picture is decoded and then re-encoded as JPEG into the response, not copied byte
        // for byte.
        BufferedImage bi = ImageIO.read(imgFile); 
        ImageIO.write(bi, "jpg",out);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp)
            throws ServletException, IOException {
        doGet(req, resp);
    }
    
   
    
    @Override
    public void init(ServletConfig config) throws ServletException {
      fileType=config.getInitParameter("configFile");
      // Matching is case-insensitive; a missing or other value selects the default service.
      if(StringUtils.equalsIgnoreCase("QA", fileType)){
    	  captchaService=CaptchaServiceFactory.getCaptchaService(CaptchaServiceFactory.CaptchaServiceType.QA_CAPTCHASERVICE) ;
      }else if(StringUtils.equalsIgnoreCase("ZH", fileType)){
    	  captchaService=CaptchaServiceFactory.getCaptchaService(CaptchaServiceFactory.CaptchaServiceType.ZH_CAPTCHASERVICE) ;
      }else{
    	  captchaService=CaptchaServiceFactory.getCaptchaService(CaptchaServiceFactory.CaptchaServiceType.DEFAULT_CAPTCHASERVICE) ;
      }
    }
}
