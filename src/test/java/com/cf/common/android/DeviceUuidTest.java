/*
 * Checks that DeviceUuid creates one UUID per install and keeps it in shared preferences, either
 * as plain text (mode 0) or in hex-encoded encrypted form under a caller key (mode 1). It also
 * checks that InquiryMessageBuilder.verifyCode accepts only the code derived from the UUID's hash.
 * stored() reads the raw preference value so each test can compare what is stored with what
 * getUuid returns.
 */
package com.cf.common.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.security.NoSuchAlgorithmException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUuidTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void plainUuidIsMadeOnce() throws Exception {
		String uuid = new DeviceUuid(context, 0, null).getUuid();
		// 36 characters is the standard UUID text form, 32 hex digits and 4 hyphens.
		assertEquals(36, uuid.length());
		// A second instance returns the stored value instead of making a new one.
		assertEquals(uuid, new DeviceUuid(context, 0, null).getUuid());
		assertEquals(uuid, stored());
	}

	@Test
	public void encryptedUuidSurvivesRoundTrip() throws Exception {
		DeviceUuid first = new DeviceUuid(context, 1, "caller-key");
		String uuid = first.getUuid();
		assertEquals(36, uuid.length());
		// In mode 1 the stored value is not the UUID itself but a hex string that a new instance
		// with the same key turns back into it.
		assertNotEquals(uuid, stored());
		assertTrue(stored().matches("[0-9a-f]+"));
		DeviceUuid second = new DeviceUuid(context, 1, "caller-key");
		assertEquals(uuid, second.getUuid());
		assertEquals(first.getHashedUuid(), second.getHashedUuid());
		assertTrue(second.getHashedUuid().matches("[0-9a-f]{32}"));
	}

	@Test
	public void verifyCodeAcceptsItsCodeAndRefusesAnother() throws Exception {
		DeviceUuid uuid = new DeviceUuid(context, 0, null);
		String md5 = uuid.getHashedUuid();
		// The hex digits at positions 0, 6, 11 and 16 of the hash give a number from 0 to 65535,
		// whose decimal form is cut to at most 4 digits. For example "ffff" gives 65535 and then
		// 6553, while "000f" gives 15 and stays 15, which is why min is needed.
		String digits = String.valueOf(Integer.parseInt("" + md5.charAt(0) + md5.charAt(6) + md5.charAt(11) + md5.charAt(16), 16));
		int code = Integer.parseInt(digits.substring(0, Math.min(4, digits.length())));

		InquiryMessageBuilder builder = new InquiryMessageBuilder(context, uuid);
		assertTrue(builder.verifyCode(code, 4));
		assertFalse(builder.verifyCode(code + 1, 4));
	}

	@Test
	public void verifyCodeRefusesWhenTheIdCannotBeRead() throws Exception {
		// Forces the hash to fail, so verifyCode must return false rather than throw.
		DeviceUuid failing = new DeviceUuid(context, 0, null) {
			@Override
			public String getHashedUuid() throws NoSuchAlgorithmException {
				throw new NoSuchAlgorithmException("MD5");
			}
		};
		assertFalse(new InquiryMessageBuilder(context, failing).verifyCode(0, 4));
	}

	private String stored() {
		return context.getSharedPreferences("common_uuid_pref", Context.MODE_PRIVATE).getString("uuid", "");
	}
}
