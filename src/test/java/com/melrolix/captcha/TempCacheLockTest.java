/*
 * Checks that a key held through TempCacheLock is refused to a second getLock only after its
 * retries, and can be taken again once released.
 */
package com.melrolix.captcha;

import static org.junit.Assert.*;

import org.junit.Test;

public class TempCacheLockTest {

	@Test
	public void heldLockIsRefusedUntilReleased() {
		assertTrue(TempCacheLock.getLock("test.lock"));
		long begin = System.currentTimeMillis();
		assertFalse(TempCacheLock.getLock("test.lock"));
		// The bound counts only the sleeps between tries: LOCK_LOOP_NUM tries leave LOCK_LOOP_NUM
		// − 1 waits of LOCK_SLEEP_MIN.
		assertTrue(System.currentTimeMillis() - begin >= (TempCacheLock.LOCK_LOOP_NUM - 1) * TempCacheLock.LOCK_SLEEP_MIN);
		assertTrue(TempCacheLock.releaseLock("test.lock"));
		assertTrue(TempCacheLock.getLock("test.lock"));
		TempCacheLock.releaseLock("test.lock");
	}
}
