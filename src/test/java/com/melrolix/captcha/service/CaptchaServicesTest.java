/*
 * Calls the batch captcha services directly: it loads a file batch into the static
 * CaptchaServiceFactory.imagesList, writes a batch under the classes root that the file service
 * prints, builds images in memory, and verifies through the cache or an empty session. Several
 * tests fill the same static list, so the size checks expect each batch to replace it rather than
 * add to it.
 */
package com.melrolix.captcha.service;

import static com.melrolix.demo.ServletCalls.*;
import static org.junit.Assert.*;

import com.melrolix.captcha.TempCacheLock;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

public class CaptchaServicesTest {

	@Test
	public void readFileToJVMLoadsTheBatchInOrder() throws Exception {
		CaptchaCreateService service = new CaptchaCreateService();
		assertTrue(service.batchCreateCaptcha(null, "3"));
		assertTrue(service.readFileToJVM());
		List<String> texts = storedTexts();
		assertEquals(3, CaptchaServiceFactory.imagesList.size());
		for (int i = 0; i < 3; i++) {
			ImageInfoDTO dto = CaptchaServiceFactory.imagesList.get(i);
			// Line i of imageMap.txt must pair with image_i.jpg, so the list keeps the batch
			// order.
			assertEquals(texts.get(i), dto.getStoreText());
			assertArrayEquals(FileUtils.readFileToByteArray(new File(imagesDir(), "image_" + i + ".jpg")), dto.getImgBytes());
		}
	}

	@Test
	public void toFileServiceWritesUnderThePrintedClassesRoot() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The buffer collects what main prints, expected to be the classes root path; the finally
		// restores System.out even when main throws.
		System.setOut(new PrintStream(printed, true));
		try {
			CaptchaCreateToFileService.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(new CaptchaCreateToFileService().batchCreateCaptcha(null, "2"));
		// trim drops surrounding whitespace, such as a trailing line break, before the text is
		// used as a directory.
		File imageMap = new File(printed.toString().trim(), "images" + File.separator + "imageMap.txt");
		assertEquals(2, FileUtils.readLines(imageMap).size());
	}

	@Test
	public void createsImagesInMemory() throws Exception {
		assertTrue(new CopyOfCaptchaCreateService().batchCreateCaptcha("qa", "3"));
		assertEquals(3, CaptchaServiceFactory.imagesList.size());
		for (ImageInfoDTO dto : CaptchaServiceFactory.imagesList) {
			assertTrue(dto.getStoreText().matches("\\d{1,2}"));
			assertNotNull(ImageIO.read(new ByteArrayInputStream(dto.getImgBytes())));
		}
	}

	@Test
	public void verifiesByIdThroughTheCacheOnce() throws Exception {
		DefaultCaptchaService service = new DefaultCaptchaService();
		// The key is the configured prefix followed by the id, the form the service is expected to
		// look up.
		TempCacheLock.setObject(service.getConfig().getImageFixed() + "7", "AbCd");
		// The input differs from AbCd only in letter case, so passing shows the comparison ignores
		// case.
		assertTrue(service.verifyCaptcha("7", "aBcD", true));
		// The repeat fails, so a successful check with true leaves nothing to match again.
		assertFalse(service.verifyCaptcha("7", "aBcD", true));
	}

	@Test
	public void nothingStoredNeverVerifies() throws Exception {
		DefaultCaptchaService service = new DefaultCaptchaService();
		service.setReq(new MockHttpSession());
		assertFalse(service.verifyCaptcha(null));
		assertFalse(service.verifyCaptcha("8", null, true));
	}
}
