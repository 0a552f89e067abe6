/*
 * getInstance looks the class up once by name, and each getter goes through read, which fetches a
 * static field by name and gives null on any failure. The typed getters then turn null or an
 * unexpected type into their defaults.
 */
package pt.sapo.mobile.android.sapokit.http;

import java.lang.reflect.Field;

/**
 * Reads the static fields of the application's &lt;package&gt;.ApplicationVersion class by
 * reflection. A field that class lacks reads as false, null or 0.
 */
public class ApplicationVersionReflected {

	private final Class<?> applicationVersion;

	private ApplicationVersionReflected(Class<?> applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public static ApplicationVersionReflected getInstance(String packageName) {
		Class<?> applicationVersion = null;
		try {
			applicationVersion = Class.forName(packageName + ".ApplicationVersion");
		} catch (ClassNotFoundException e) {
			// every field then reads as missing
		}
		return new ApplicationVersionReflected(applicationVersion);
	}

	public boolean getProductionMode() {
		// Boolean.TRUE.equals is false for null and for any non-Boolean value, so a String field
		// holding "true" still reads as false.
		return Boolean.TRUE.equals(read("PRODUCTION_MODE"));
	}

	public String getVersionName() {
		Object value = read("VERSION_NAME");
		return value == null ? null : value.toString();
	}

	public int getVersionCode() {
		return readInt("VERSION_CODE");
	}

	public int getJenkinsBuildNumber() {
		return readInt("JENKINS_BUILD_NUMBER");
	}

	private int readInt(String name) {
		Object value = read(name);
		// A Long or Short field also counts, truncated by intValue; a String field such as "12"
		// reads as 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	private Object read(String name) {
		if (applicationVersion == null) {
			return null;
		}
		try {
			// getField finds only public fields; a non-public field throws NoSuchFieldException,
			// and an instance field makes get(null) throw, and both read as null.
			Field field = applicationVersion.getField(name);
			return field.get(null);
		} catch (Exception e) {
			return null;
		}
	}
}
