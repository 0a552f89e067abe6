/*
 * Appends text to a file at the root of external storage, and reports a missing or unwritable
 * root, or any failed write, as a SapoKitException.
 */
package pt.sapo.mobile.android.sapokit.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import pt.sapo.mobile.android.sapokit.exception.SapoKitException;

public class FileUtils {

	/**
	 * Appends the text to the named file in the root of the external storage.
	 */
	public static void writeStringToSdcardFile(Context context, String fileName, String text) throws SapoKitException {
		File root = Environment.getExternalStorageDirectory();
		if (root == null || !root.canWrite()) {
			throw new SapoKitException("External storage is not writable: " + root);
		}
		try {
			// Opening with true appends, so repeated calls add to the file, which is created if
			// absent; the finally closes it even when the write fails.
			FileWriter writer = new FileWriter(new File(root, fileName), true);
			try {
				writer.write(text);
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			throw new SapoKitException("Unable to write " + fileName, e);
		}
	}
}
