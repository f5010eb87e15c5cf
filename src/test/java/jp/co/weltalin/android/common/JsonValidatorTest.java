/*
 * Unit tests of JsonValidator. Each one sets a definition whose objectdef gives every key a type,
 * a required flag and an optional default or values, then sets a source, and checks validate() and
 * getResult().
 */
package jp.co.weltalin.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JsonValidatorTest {
	/**
	 * title is required; weight is optional and defaults to 5, which validate() fills in when the
	 * key is missing.
	 */
	private static final String DEFINITION = "{\"objectdef\":{"
			+ "\"title\":{\"type\":\"String\",\"required\":true},"
			+ "\"weight\":{\"type\":\"Integer\",\"required\":false,\"default\":5}}}";

	@Test
	public void missingRequiredKeyFailsAndDefaultIsFilled() throws Exception {
		JsonValidator validator = new JsonValidator();
		validator.setDefinition(DEFINITION);
		validator.setSource("{\"weight\":2}");
		assertFalse(validator.validate());

		validator.setSource("{\"title\":\"app\"}");
		assertTrue(validator.validate());
		assertEquals(5, validator.getResult().getInt("weight"));
		assertEquals("app", validator.getResult().getString("title"));
	}

	@Test
	public void numericTextInAnIntegerDefinitionCountsAsItsNumber() throws Exception {
		JsonValidator validator = new JsonValidator();
		validator.setDefinition("{\"objectdef\":{"
				+ "\"size\":{\"type\":\"Integer\",\"required\":true,\"values\":[\"5\"]},"
				+ "\"weight\":{\"type\":\"Integer\",\"required\":false,\"default\":\"7\"}}}");
		// A null weight is filled from the text default "7" and read back as 7; a size of 5 passes
		// the values list ["5"].
		validator.setSource("{\"size\":5,\"weight\":null}");
		assertTrue(validator.validate());
		assertEquals(7, validator.getResult().getInt("weight"));
	}

	@Test
	public void aKeyWithASlashIsAnUnknownParameter() throws Exception {
		JsonValidator validator = new JsonValidator();
		validator.setDefinition(DEFINITION);
		// The unknown key does not make validate() fail.
		validator.setSource("{\"title\":\"app\",\"weight/type\":1}");
		assertTrue(validator.validate());
	}
}
