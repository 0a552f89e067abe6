/*
 * Runs the platform Java compiler with processing only, applying SimpleORMAnnotationsProcessor to
 * the Account bean source and writing generated sources to a temporary directory. It then reads
 * the generated AccountAccessor as text and checks the class header and the "account" prefix line.
 * For each of five bean fields it also checks for a public String declaration and a prefixed
 * assignment.
 */
package pt.sapo.android.common.sapokit.simpleorm.annotations.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.persistence.Entity;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Test;

import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;

/**
 * The annotation processor writes the accessor of an @Entity bean.
 */
public class ProcessorTest {

	/**
	 * Turns the class's code-source URL into a file path, giving the jar or class directory the
	 * class was loaded from; this is used for both the classpath and the processor path.
	 */
	private static String location(Class<?> type) throws Exception {
		return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	}

	@Test
	public void writesTheAccountAccessorFromTheAccountBean() throws Exception {
		Path out = Files.createTempDirectory("accessors");
		// Account.java must resolve AndroidBean, the javax.persistence annotations and Android's
		// ContentValues, so the location of each is joined with the platform path separator.
		String classpath = String.join(File.pathSeparator, location(AndroidBean.class), location(Entity.class),
				location(android.content.ContentValues.class));
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();

		// With -proc:only the processors run but no class files are written, and a result of 0
		// means success. The null streams make the compiler use the standard ones. The source path
		// is relative, so the test must run from the project root.
		int result = javac.run(null, null, null, Arrays.asList("-proc:only", "-processor", SimpleORMAnnotationsProcessor.class.getName(),
				"-processorpath", location(SimpleORMAnnotationsProcessor.class), "-cp", classpath, "-s", out.toString(),
				"src/main/java/pt/sapo/mobile/android/ptwifi/data/beans/Account.java").toArray(new String[0]));

		assertEquals(0, result);
		String accessor = new String(Files.readAllBytes(out.resolve("pt/sapo/mobile/android/ptwifi/data/beans/AccountAccessor.java")));
		assertTrue(accessor.contains("public class AccountAccessor {"));
		assertTrue(accessor.contains("prefix = \"account\"; //referer class"));
		for (String field : new String[] { "login", "name", "password", "accountId", "lastSuccessfullTimestamp" }) {
			assertTrue(field, accessor.contains("public String " + field + ";"));
			// For "login", for example, the accessor must contain the line login = _prefix +
			// "login";.
			assertTrue(field, accessor.contains(field + " = _prefix + \"" + field + "\";"));
		}
	}
}
