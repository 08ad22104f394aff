package cbge.data;

import cbge.CBError;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Packt die Dateien eines Ordners in eine Datei .cbp und wieder aus. Die Bytes eines Pakets sind
 * mit dem Schlüssel maskiert, es öffnet sich nur mit dem Schlüssel, der es gepackt hat.
 */
public class CBWrapper {

	private static byte[] key;

	public static void setKey(String k) {
		key = k.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Packt jede Datei des Ordners dir/name in die Datei dir/name.cbp.
	 * 
	 * @param delete ob der Ordner danach gelöscht wird
	 */
	public static void wrapp(String dir, String name, boolean delete) {
		File ordner = new File(dir, name);
		File[] dateien = ordner.listFiles(File::isFile);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(dateien.length);
			for (File d : dateien) {
				byte[] inhalt = Files.readAllBytes(d.toPath());
				out.writeUTF(d.getName());
				out.writeInt(inhalt.length);
				out.write(inhalt);
			}
			Files.write(new File(dir, name + ".cbp").toPath(), maske(bytes.toByteArray()));
		} catch (Exception e) {
			CBError.error("cbge.data.CBWrapper.wrapp(String, String, boolean): " + name + " kann nicht gepackt werden", e);
			return;
		}
		if (delete) {
			for (File d : dateien) {
				d.delete();
			}
			ordner.delete();
		}
	}

	/**
	 * Packt die Datei dir/name.cbp in den Ordner dir/name aus.
	 * 
	 * @param delete ob das Paket danach gelöscht wird
	 */
	public static void dewrapp(String dir, String name, boolean delete) {
		File paket = new File(dir, name + ".cbp");
		File ordner = new File(dir, name);
		ordner.mkdirs();
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(maske(Files.readAllBytes(paket.toPath()))));
			for (int n = in.readInt(); n > 0; n--) {
				File d = new File(ordner, in.readUTF());
				byte[] inhalt = new byte[in.readInt()];
				in.readFully(inhalt);
				Files.write(d.toPath(), inhalt);
			}
		} catch (Exception e) {
			CBError.error("cbge.data.CBWrapper.dewrapp(String, String, boolean): " + name + " kann nicht entpackt werden", e);
			return;
		}
		if (delete) {
			paket.delete();
		}
	}

	/**
	 * XOR mit den Bytes des Schlüssels, wiederholt; zweimal angewandt ergibt es die Bytes zurück.
	 */
	private static byte[] maske(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] ^= key[i % key.length];
		}
		return bytes;
	}
}
