/*
 * Renders a batch of captchas with the kaptcha producer of a chosen config and stores them on disk
 * under an images folder at the classpath root. image_i.jpg holds each picture and line i of
 * imageMap.txt holds its expected answer. This file pair is what
 * CaptchaCreateService.readFileToJVM loads into memory. main only prints the resolved classpath
 * root.
 */
package com.melrolix.captcha.service;

import com.google.code.kaptcha.Producer;
import com.google.code.kaptcha.util.Config;
import com.google.code.kaptcha.util.Configurable;
import com.melrolix.captcha.CaptchaException;
import com.melrolix.captcha.service.CaptchaServiceFactory.CaptchaServiceType;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 验证码生成服务（批量生成验证码图片，验证码字符，并存储到文件中）
 * 
 * 
 */
public class CaptchaCreateToFileService {

	private Logger log = LoggerFactory.getLogger(getClass());
	private ICaptchaService captchaService;

	/**
	 * 预加载所有验证码（写文件）
	 * 
	 * @param fileType
	 * @param captchaSize
	 * @throws CaptchaException
	 */
	public boolean batchCreateCaptcha(String fileType, String captchaSize) throws CaptchaException {
		// Only "zh" and "qa" switch configs. Null or any other text keeps the default.
		CaptchaServiceType cst = CaptchaServiceType.DEFAULT_CAPTCHASERVICE;
		if (StringUtils.equals("zh", fileType)) {
			cst = CaptchaServiceType.ZH_CAPTCHASERVICE;
		} else if (StringUtils.equals("qa", fileType)) {
			cst = CaptchaServiceType.QA_CAPTCHASERVICE;
		}
		captchaService = CaptchaServiceFactory.getCaptchaService(cst);
		Config conf = ((Configurable) captchaService).getConfig();

		Producer kaptchaProducer = conf.getProducerImpl();

		// Non-numeric input throws NumberFormatException before any file is touched. A negative
		// number runs no iterations.
		int size = Integer.parseInt(captchaSize);
		log.info("验证码数量：" + size);		

		// 生成imgMap文件
		String clazzPath = CaptchaCreateToFileService.class.getResource("/")
				.getPath().replaceAll("%20", " ");
		// Image and map paths all derive from this folder, so generation and loading must resolve
		// the same classpath root.
		String fileP = clazzPath + "images" + File.separator;

		File imageMap = new File(fileP + "imageMap.txt");
		createNewFile(imageMap);
		log.info("imageMap file Path:" + imageMap.getPath());

		List lines = new LinkedList();

		for (int i = 0; i < size; i++) {
			File image = new File(fileP + "image_" + i + ".jpg");

			String capText = kaptchaProducer.createText();

			// 文本可为"绘制文本@@存储文本"的形式
			String[] capTextSplit = capText.split("@@");
			String drawText = "";
			String storeText = "";

			// For "abc@@ABC" the picture shows "abc" while "ABC" is recorded as the answer.
			if (capTextSplit.length > 1) {
				drawText = capTextSplit[0];
				storeText = capTextSplit[1];
			} else {
				drawText = capText;
				storeText = capText;
			}			

			BufferedImage bi = kaptchaProducer.createImage(drawText);

			try {
				// A failed image write stops the batch with CaptchaException. The map is then not
				// rewritten for this run.
				ImageIO.write(bi, "jpg", image);
			} catch (IOException e) {
				throw new CaptchaException("生成验证码报错");
			}

			lines.add(storeText);
		}

		try {
			// Line order follows i, which keeps each answer aligned with its image number.
			FileUtils.writeLines(imageMap, lines);
		} catch (IOException e) {
			log.error("创建文件失败", e);
			throw new CaptchaException("写入文件失败");
		}

		return true;
	}

	/**
	 * 创建文件及文件夹
	 * 
	 * @param file
	 */
	public void createNewFile(File file) throws CaptchaException {

		// Does nothing for null. An existing file is left untouched here.
		try {
			if (file != null) {
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				if (!file.exists())
					file.createNewFile();
			}
		} catch (IOException e) {
			log.error("创建文件失败", e);
			throw new CaptchaException("创建文件失败");
		}
	}
	/**
	 * 打印类路径
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Same path resolution as batchCreateCaptcha, useful for checking where the images folder
		// will be placed.
		String clazzPath = CaptchaCreateToFileService.class.getResource("/")
				.getPath().replaceAll("%20", " ");
		System.out.println(clazzPath);
	}
}
