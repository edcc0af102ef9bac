/*
 * Holds one pre-generated captcha, the text to store and its encoded image bytes, keeping and
 * returning the same array without copying.
 */
package com.melrolix.captcha.service;

/**
 * 预加载的验证码信息：存储文本及图片
 * 
 * 
 */
public class ImageInfoDTO {

	private String storeText;

	private byte[] imgBytes;

	public String getStoreText() {
		return storeText;
	}

	public void setStoreText(String storeText) {
		this.storeText = storeText;
	}

	public byte[] getImgBytes() {
		return imgBytes;
	}

	public void setImgBytes(byte[] imgBytes) {
		this.imgBytes = imgBytes;
	}
}
