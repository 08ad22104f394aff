package cbge.data;

import cbge.CBError;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Dateien und Ordner
 */
public class CBStream {

	/**
	 * @param dir Ordner
	 * @param ext Endung, mit oder ohne Punkt
	 * @return Namen der Dateien in dir mit dieser Endung, ohne sie, sortiert; leer, wenn dir fehlt
	 */
	public static String[] fileList(String dir, String ext) {
		return fileList(dir, ext, false);
	}

	/**
	 * @param keepExt ob die Endung an den Namen bleibt
	 */
	public static String[] fileList(String dir, String ext, boolean keepExt) {
		String endung = ext.startsWith(".") ? ext : "." + ext;
		String[] namen = new File(dir).list((d, name) -> name.endsWith(endung) && new File(d, name).isFile());
		if (namen == null) {
			return new String[0];
		}
		Arrays.sort(namen);
		if (!keepExt) {
			for (int i = 0; i < namen.length; i++) {
				namen[i] = namen[i].substring(0, namen[i].length() - endung.length());
			}
		}
		return namen;
	}

	/**
	 * Kopiert file unter seinem Namen in den Ordner dir und ersetzt eine Datei, die dort liegt.
	 */
	public static void copyFile(String file, String dir) {
		Path quelle = Path.of(file);
		try {
			Files.copy(quelle, Path.of(dir).resolve(quelle.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			CBError.error("cbge.data.CBStream.copyFile(String, String): " + file + " kann nicht kopiert werden", e);
		}
	}
}
