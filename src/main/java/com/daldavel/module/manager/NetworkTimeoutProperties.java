package com.daldavel.module.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Network timing values (e.g. a request's last round-trip time), kept across runs in a file in
 * the app's files folder.
 */
public class NetworkTimeoutProperties {
	static final String FILE_NAME = "network_timeout.properties";

	/**
	 * Set by the ModuleManager; until then the values are kept in memory only.
	 */
	static File propertiesFile = null;

	private static final Properties sProperties = new Properties();

	public static synchronized void loadProperties() {
		if (propertiesFile == null) {
			return;
		}
		sProperties.clear();
		if (!propertiesFile.exists()) {
			return;
		}
		try (InputStream in = new FileInputStream(propertiesFile)) {
			sProperties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized String getProperty(String key) {
		return sProperties.getProperty(key);
	}

	public static synchronized void setProperty(String key, String value) {
		sProperties.setProperty(key, value);
	}

	public static synchronized void storeProperties() {
		if (propertiesFile == null) {
			return;
		}
		try (OutputStream out = new FileOutputStream(propertiesFile)) {
			sProperties.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
