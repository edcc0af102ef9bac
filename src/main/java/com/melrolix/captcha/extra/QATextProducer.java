/*
 * Kaptcha text producer that poses the addition of two random digits from 0 to 9, with the answer
 * after an @@ separator.
 */
package com.melrolix.captcha.extra;

import com.google.code.kaptcha.text.TextProducer;

import java.util.Random;

/**
 * 问答验证码文本：两个一位数相加，绘制问题，存储答案，形如"3+5=?@@8"
 */
public class QATextProducer implements TextProducer {

	private Random random = new Random();

	@Override
	public String getText() {
		int first = random.nextInt(10);
		int second = random.nextInt(10);
		// The sum runs from 0 to 18, so the answer part has one or two digits.
		return first + "+" + second + "=?@@" + (first + second);
	}

}
