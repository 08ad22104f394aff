package cbge.data;

import cbge.CBError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Speichert angemeldete Werte unter einem Schlüssel als root/schluessel.cbs und lädt sie wieder.
 */
public class CBMemory {

	private static class Eintrag {
		private Object wert;
		private Consumer<Object> setter;
	}

	private static String root;
	private static final Map<String, Eintrag> eintraege = new LinkedHashMap<String, Eintrag>();

	/**
	 * Setzt den Ordner der Speicherstände und legt ihn an, wenn er fehlt.
	 */
	public static void setRoot(String dir) {
		root = dir;
		new File(dir).mkdirs();
	}

	/**
	 * Meldet einen Wert an, der unter name gespeichert wird; ein Name ersetzt seine frühere
	 * Anmeldung.
	 * 
	 * @param setter erhält den Wert beim Laden
	 */
	@SuppressWarnings("unchecked")
	public static <T> void registry(String name, T value, Consumer<T> setter) {
		Eintrag e = new Eintrag();
		e.wert = value;
		e.setter = (Consumer<Object>) setter;
		eintraege.put(name, e);
	}

	/**
	 * Schreibt alle angemeldeten Werte nach root/key.cbs.
	 */
	public static void save(String key) {
		Map<String, Object> werte = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Eintrag> e : eintraege.entrySet()) {
			werte.put(e.getKey(), e.getValue().wert);
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(datei(key)))) {
			out.writeObject(werte);
		} catch (Exception e) {
			CBError.error("cbge.data.CBMemory.save(String): " + key + " kann nicht gespeichert werden", e);
		}
	}

	/**
	 * Liest root/key.cbs, macht jeden Wert zum angemeldeten Wert seines Namens und gibt ihn an
	 * dessen Setter.
	 */
	@SuppressWarnings("unchecked")
	public static void load(String key) {
		Map<String, Object> werte;
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(datei(key)))) {
			werte = (Map<String, Object>) in.readObject();
		} catch (Exception e) {
			CBError.error("cbge.data.CBMemory.load(String): " + key + " kann nicht geladen werden", e);
			return;
		}
		for (Map.Entry<String, Object> w : werte.entrySet()) {
			Eintrag e = eintraege.get(w.getKey());
			if (e != null) {
				e.wert = w.getValue();
				e.setter.accept(e.wert);
			}
		}
	}

	/**
	 * @return Schlüssel der Speicherstände in root
	 */
	public static String[] saveList() {
		return CBStream.fileList(root, ".cbs");
	}

	private static File datei(String key) {
		return new File(root, key + ".cbs");
	}
}
