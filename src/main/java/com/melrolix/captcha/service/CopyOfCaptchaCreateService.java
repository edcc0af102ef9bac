/*
 * Renders a batch of captchas in memory only. Each iteration creates text with the chosen config's
 * kaptcha producer and encodes the image as JPEG bytes. It then appends an ImageInfoDTO with the
 * expected answer to the shared CaptchaServiceFactory.imagesList. No files are read or written.
 */
package com.melrolix.captcha.service;

import com.google.code.kaptcha.Producer;
import com.google.code.kaptcha.util.Config;
import com.google.code.kaptcha.util.Configurable;
import com.melrolix.captcha.CaptchaException;
import com.melrolix.captcha.service.CaptchaServiceFactory.CaptchaServiceType;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 验证码生成服务（批量生成验证码图片，验证码字符，并存储到内存中）
 * 
 * 
 */
public class CopyOfCaptchaCreateService {
	
	private Logger log = LoggerFactory.getLogger(getClass());
	private ICaptchaService captchaService;

	/**
	 * 预加载所有验证码（写内存）
	 * @param fileType
	 * @param captchaSize
	 * @throws CaptchaException
	 */
	public boolean batchCreateCaptcha(String fileType,String captchaSize) throws CaptchaException {
		// "zh" and "qa" pick their configs. Anything else uses the default.
		CaptchaServiceType cst = CaptchaServiceType.DEFAULT_CAPTCHASERVICE;
		if(StringUtils.equals("zh", fileType)){
			cst = CaptchaServiceType.ZH_CAPTCHASERVICE;
		}else if (StringUtils.equals("qa", fileType)) {
			cst = CaptchaServiceType.QA_CAPTCHASERVICE;
		}
		captchaService = CaptchaServiceFactory.getCaptchaService(cst);
		Config conf = ((Configurable) captchaService).getConfig();

		Producer kaptchaProducer = conf.getProducerImpl();
		
		// Parsed before the list is cleared, so bad input throws NumberFormatException and leaves
		// the existing pool intact.
		int size = Integer.parseInt(captchaSize);
		
		// From here until the loop ends, other readers of the shared list see it empty or partly
		// filled.
		CaptchaServiceFactory.imagesList.clear();

		for (int i = 0; i < size; i++) {
			String capText = kaptchaProducer.createText();
			
			// 文本可为"绘制文本@@存储文本"的形式
			String[] capTextSplit = capText.split("@@");
			String drawText = "";
			String storeText = "";
			
			if(capTextSplit.length > 1){
				drawText = capTextSplit[0];
				storeText = capTextSplit[1];
			}else{
				drawText = capText;
				storeText = capText;
			}
			
			BufferedImage bi = kaptchaProducer.createImage(drawText);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			
			try {
				// On an encoding failure the loop stops with CaptchaException. Entries added so
				// far stay in the list.
				ImageIO.write(bi, "jpg", out);
			} catch (IOException e) {
				throw new CaptchaException("生成验证码报错");
			}

			log.info("create:"+storeText);
			ImageInfoDTO dto = new ImageInfoDTO();
			dto.setStoreText(storeText);
			dto.setImgBytes(out.toByteArray());
			CaptchaServiceFactory.imagesList.add(dto);
		}
		return true;
	}	
}
