package com.melrolix.captcha.extra;

import com.google.code.kaptcha.BackgroundProducer;
import com.google.code.kaptcha.util.Configurable;

import java.awt.image.BufferedImage;

public class ImageBackground extends Configurable implements BackgroundProducer {

	@Override
	public BufferedImage addBackground(BufferedImage image) {
		return null;
	}

}
