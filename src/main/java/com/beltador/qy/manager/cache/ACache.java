package com.beltador.qy.manager.cache;

import android.content.Context;

import com.beltador.qy.core.util.Encoder;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * String cache in a folder under the app's cache folder, one file a key. Each file starts with a
 * header line holding the expiry time in epoch milliseconds (0 for never), then the value.
 * Read and write errors are logged and read back as a missing entry.
 */
public class ACache {

	private static final long NEVER = 0;

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context context, String cacheName) {
		File cacheDir = new File(context.getCacheDir(), cacheName);
		cacheDir.mkdirs();
		return new ACache(cacheDir);
	}

	public void put(String key, String value) {
		write(key, NEVER, value);
	}

	/**
	 * @param saveTime seconds the entry stays readable
	 */
	public void put(String key, String value, int saveTime) {
		write(key, System.currentTimeMillis() + saveTime * 1000L, value);
	}

	/**
	 * Returns null for a missing entry; an expired or unreadable one is deleted and also gives null.
	 */
	public String getAsString(String key) {
		File file = getFile(key);
		if (!file.exists()) {
			return null;
		}
		String content;
		try {
			content = read(file);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		int headerEnd = content.indexOf('\n');
		long expiry;
		try {
			expiry = Long.parseLong(content.substring(0, headerEnd));
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			// A file cut short while being written is dropped like an expired one.
			expiry = 1;
		}
		if (expiry != NEVER && System.currentTimeMillis() > expiry) {
			file.delete();
			return null;
		}
		return content.substring(headerEnd + 1);
	}

	public void remove(String key) {
		getFile(key).delete();
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * Keys may hold any characters, so file names are their MD5.
	 */
	private File getFile(String key) {
		return new File(cacheDir, Encoder.encodeByMD5(key));
	}

	private void write(String key, long expiry, String value) {
		// The folder may have been deleted since get(), e.g. by clearing the app's cache.
		cacheDir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			out.write((expiry + "\n" + value).getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, count);
			}
			return bytes.toString("UTF-8");
		} finally {
			close(in);
		}
	}

	private static void close(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
