package com.melrolix.captcha.extra;

import com.google.code.kaptcha.BackgroundProducer;
import com.google.code.kaptcha.util.ConfigException;
import com.google.code.kaptcha.util.Configurable;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Kaptcha background producer that loads the classpath image named by the kaptcha.background.image
 * property, stretches it to the captcha's width and height, and paints the captcha over it. The
 * combined image is returned as a new RGB image.
 */
public class ImageBackground extends Configurable implements BackgroundProducer {

	/**
	 * 以配置项kaptcha.background.image指定的类路径图片为背景，缩放铺满后绘制验证码
	 */
	@Override
	public BufferedImage addBackground(BufferedImage image) {
		String name = getConfig().getProperties().getProperty("kaptcha.background.image");
		BufferedImage picture;
		try {
			// The property value is resolved from the classpath root. An I/O failure becomes a
			// ConfigException that names the property and its value.
			picture = ImageIO.read(ImageBackground.class.getResource("/" + name));
		} catch (IOException e) {
			throw new ConfigException("kaptcha.background.image", name, e);
		}
		// TYPE_INT_RGB has no alpha, so any transparent pixels of the captcha show the picture
		// painted beneath them.
		BufferedImage imageWithBackground = new BufferedImage(image.getWidth(), image.getHeight(),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D graph = imageWithBackground.createGraphics();
		graph.drawImage(picture, 0, 0, image.getWidth(), image.getHeight(), null);
		// Order matters: the background is drawn first and the captcha second. Reversing the two
		// calls would cover the text.
		graph.drawImage(image, 0, 0, null);
		graph.dispose();
		return imageWithBackground;
	}

}
