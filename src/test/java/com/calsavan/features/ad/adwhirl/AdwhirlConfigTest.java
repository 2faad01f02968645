/*
 * Checks that one config JSON string binds to AdwhirlConfig, including the nested Extra, both
 * RGBColor objects and the Ration list. It also checks that the bound object graph can be written
 * with Java serialization.
 */
package com.calsavan.features.ad.adwhirl;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class AdwhirlConfigTest {
	@Test
	public void configJsonReadsIntoTheModelIgnoringUnknownKeys() throws Exception {
		// The top-level unknown key must be skipped through ignoreUnknown, or readValue throws;
		// location_on and transition are read but not asserted.
		String json = "{\"extra\":{\"location_on\":1,\"cycle_time\":30,\"transition\":2,"
				+ "\"background_color_rgb\":{\"red\":10,\"green\":20,\"blue\":30,\"alpha\":1},"
				+ "\"text_color_rgb\":{\"red\":255,\"green\":254,\"blue\":253,\"alpha\":1}},"
				+ "\"rations\":[{\"nid\":\"n1\",\"type\":1,\"nname\":\"admob\",\"weight\":60.5,\"priority\":1,\"key\":\"k1\"},"
				+ "{\"nid\":\"n2\",\"type\":9,\"nname\":\"custom\",\"weight\":39.5,\"priority\":2,\"key\":\"k2\"}],"
				+ "\"unknown\":true}";
		AdwhirlConfig config = new ObjectMapper().readValue(json, AdwhirlConfig.class);
		Extra extra = config.getExtra();
		assertEquals(30, extra.getCycle_time());
		assertEquals(20, extra.getBackground_color_rgb().getGreen());
		assertEquals(253, extra.getText_color_rgb().getBlue());
		assertEquals(1, extra.getText_color_rgb().getAlpha());
		Ration second = config.getRations().get(1);
		assertEquals("n2", second.getNid());
		assertEquals(9, second.getType());
		assertEquals("custom", second.getNname());
		// A delta of 0 is enough because 39.5 is exactly representable as a double.
		assertEquals(39.5, second.getWeight(), 0);
		assertEquals(2, second.getPriority());
		assertEquals("k2", second.getKey());
		// Throws NotSerializableException if any object reachable from the config is not
		// Serializable, so completing without an exception is the check.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(config);
	}
}
