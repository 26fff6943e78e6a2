/*
 * Compares every constant of each nested R class with the id written for it in target/aapt/R.java.
 * Each class's body is found by its declaration text, and each field's value by an int pattern
 * with a hexadecimal literal.
 */
package com.solvalix.ninja;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourcesTest {
	/** The resources APK must give every resource the id that the committed R.java holds. */
	@Test
	public void aaptAssignsTheIdsOfRJava() throws Exception {
		String generated = new String(Files.readAllBytes(Paths.get("target/aapt/R.java")));
		int count = 0;
		for (Class<?> type : R.class.getClasses()) {
			String body = generated.substring(generated.indexOf("class " + type.getSimpleName() + " {"));
			for (java.lang.reflect.Field field : type.getFields()) {
				Matcher m = Pattern.compile("int " + field.getName() + "=0x([0-9a-f]+);").matcher(body);
				m.find();
				assertEquals(field.getName(), field.getInt(null), Integer.parseUnsignedInt(m.group(1), 16));
				count++;
			}
		}
		// Expects exactly 143 constants, so adding or removing a resource changes this count.
		assertEquals(143, count);
	}
}
