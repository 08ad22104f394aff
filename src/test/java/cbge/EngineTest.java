/*
 * Tests the engine classes on their own inside engine/ in the working folder. It covers saving and
 * loading with CBMemory, packing with CBWrapper, file lists with CBStream, removing a key listener
 * while a key is dispatched in CBScreen, and the timing and stop of CBThread.
 */
package cbge;

import static org.junit.jupiter.api.Assertions.*;

import cbge.data.CBMemory;
import cbge.data.CBStream;
import cbge.data.CBWrapper;
import cbge.event.CBKeyAdapter;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Regeln der Engine, im Ordner engine/ des Arbeitsordners.
 */
class EngineTest {

	@Test
	void ladenGibtDieWerteAnDieSetterUndSpeichertSieWeiter() {
		// Save a stores 1 and null. Load a replaces the later registrations 2 and "neu" and passes
		// 1 and null to the setters. Save b therefore writes 1 and null again, and load b repeats
		// them, giving 1, null, 1, null.
		List<Object> geladen = new ArrayList<Object>();
		CBMemory.setRoot("engine/memory");
		CBMemory.registry("Zahl", 1, geladen::add);
		CBMemory.registry("Text", null, geladen::add);
		CBMemory.save("a");
		CBMemory.registry("Zahl", 2, geladen::add);
		CBMemory.registry("Text", "neu", geladen::add);
		CBMemory.load("a");
		CBMemory.save("b");
		CBMemory.load("b");
		assertEquals(Arrays.asList(1, null, 1, null), geladen);
		// Keys come back sorted and without .cbs.
		assertArrayEquals(new String[] { "a", "b" }, CBMemory.saveList());
	}

	@Test
	void paketMitMehrerenDateien() throws Exception {
		Path ordner = Path.of("engine/pakete/P");
		Files.createDirectories(ordner);
		Files.writeString(ordner.resolve("1w.cbs"), "erster Zug");
		Files.write(ordner.resolve("1s.cbs"), new byte[] { 0, 1, 2, (byte) 255 });
		// Packing and unpacking share this static key. The raw check only asserts that the plain
		// text cannot be found in the package.
		CBWrapper.setKey("Schlüssel");
		// With delete, packing removes folder P, and unpacking removes P.cbp after recreating the
		// folder.
		CBWrapper.wrapp("engine/pakete", "P", true);
		assertFalse(Files.exists(ordner));
		assertFalse(new String(Files.readAllBytes(Path.of("engine/pakete/P.cbp"))).contains("erster Zug"));
		CBWrapper.dewrapp("engine/pakete", "P", true);
		assertFalse(Files.exists(Path.of("engine/pakete/P.cbp")));
		assertEquals("erster Zug", Files.readString(ordner.resolve("1w.cbs")));
		// Zero bytes and 255 come back unchanged, because the XOR mask is applied twice.
		assertArrayEquals(new byte[] { 0, 1, 2, (byte) 255 }, Files.readAllBytes(ordner.resolve("1s.cbs")));
	}

	@Test
	void dateilisteMitUndOhnePunkt() throws Exception {
		// b.cbs is a folder, so the isFile filter drops it despite its extension. A missing folder
		// yields an empty array rather than null.
		new File("engine/liste/b.cbs").mkdirs();
		Files.writeString(Path.of("engine/liste/2w.cbs"), "");
		Files.writeString(Path.of("engine/liste/1w.cbs"), "");
		Files.writeString(Path.of("engine/liste/1w.txt"), "");
		assertArrayEquals(new String[] { "1w", "2w" }, CBStream.fileList("engine/liste", ".cbs"));
		assertArrayEquals(new String[] { "1w", "2w" }, CBStream.fileList("engine/liste", "cbs"));
		assertArrayEquals(new String[] { "1w.txt" }, CBStream.fileList("engine/liste", ".txt", true));
		assertEquals(0, CBStream.fileList("engine/fehlt", ".cbs").length);
	}

	@Test
	void zuhoererMeldenSichBeimTastendruckAb() {
		List<Integer> tasten = new ArrayList<Integer>();
		// Each listener removes itself while the event is handled, and both must still receive
		// VK_A.
		CBScreen.build(false);
		try {
			for (int i = 0; i < 2; i++) {
				CBScreen.addKeyListener(new CBKeyAdapter() {
					public void keyPressed(int k) {
						tasten.add(k);
						CBScreen.removeKeyListener(this);
					}
				});
			}
			CBScreen.getObserver().dispatchEvent(new KeyEvent(CBScreen.getObserver(), KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_A, 'a'));
		} finally {
			// destroy runs in finally so a failed dispatch does not leave the screen built.
			CBScreen.destroy();
		}
		assertEquals(Arrays.asList(KeyEvent.VK_A, KeyEvent.VK_A), tasten);
	}

	@Test
	void threadZaehltEchteZeitUndEndetMitStop() throws Exception {
		// work adds 1/fps, the seconds since the previous call, so the sum tracks real time.
		// Stopping after 0.5 s should give 0.5 within 0.1.
		double[] sekunden = new double[1];
		long start = System.nanoTime();
		new CBThread() {
			public void work(double fps) {
				sekunden[0] += 1 / fps;
				if (System.nanoTime() - start > 500000000L) {
					stop();
				}
			}
		}.start();
		// 800 ms covers the 500 ms run plus one frame of about 16.7 ms at 60 fps. The second read,
		// 100 ms later, must be unchanged, which shows the loop ended after stop.
		Thread.sleep(800);
		double ende = sekunden[0];
		assertEquals(0.5, ende, 0.1);
		Thread.sleep(100);
		assertEquals(ende, sekunden[0]);
	}
}
