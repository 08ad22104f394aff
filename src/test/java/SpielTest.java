/*
 * Runs the whole program once per test through Bedienung. Before each test, Felder, Saetze, Save,
 * Screenshots and ErrorLog.txt are cleared, and a board and a two-stone set named Test are
 * written. After each test the game thread must have ended and no ErrorLog.txt may exist. FREI,
 * WEISS and SCHWARZ are colours compared with screenshot pixels.
 */
import static java.awt.event.KeyEvent.*;
import static java.awt.event.MouseEvent.*;
import static javax.swing.JOptionPane.*;
import static org.junit.jupiter.api.Assertions.*;

import cbge.data.CBStream;
import cbge.data.CBWrapper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Die Aufgaben des Programms, wie ein Nutzer sie bedient, auf einem Feld aus sieben Sechsecken
 * (Mitte 400/300, Basisfelder 196/300 und 604/300) mit einem Satz aus zwei Steinen.
 */
class SpielTest extends Bedienung {

	/**
	 * Compared with the low 24 bits of a pixel, as farbe masks alpha away.
	 */
	static final int FREI = 0xfff0aa, WEISS = 0xbcc9cd, SCHWARZ = 0x433632;

	@BeforeEach
	void ordner() throws Exception {
		for (String d : new String[] { "Felder", "Saetze", "Save", "Screenshots" }) {
			loesche(new File(d));
		}
		new File("ErrorLog.txt").delete();
		schreibe("Felder/Test.txt", "2\n3");
		schreibe("Saetze/Test.txt", "1 0 0 0 0 0\n2 0 0 0 0 0");
		new File("Screenshots").mkdir();
	}

	@AfterEach
	void ende() throws Exception {
		endet();
		assertFalse(new File("ErrorLog.txt").exists(), "Fehler im Protokoll");
	}

	static void schreibe(String pfad, String text) throws Exception {
		new File(pfad).getParentFile().mkdirs();
		Files.writeString(Path.of(pfad), text);
	}

	/**
	 * Deletes depth first, because File.delete removes a folder only when it is empty. listFiles
	 * gives null for a file or a missing path, which ends the recursion.
	 */
	static void loesche(File f) {
		File[] inhalt = f.listFiles();
		if (inhalt != null) {
			for (File d : inhalt) {
				loesche(d);
			}
		}
		f.delete();
	}

	/** Spielen: Feld und Satz sind die einzigen, Weiß erhöht den Schutz des ersten Steins. */
	static void starteSpiel() throws Exception {
		// Each step waits for the game: a fixed pause after every input, then the existence of
		// Save/1w.cbs before play goes on.
		starte();
		klick(400, 150, BUTTON1);
		klick(50, 50, BUTTON1);
		taste(VK_ENTER);
		taste(VK_ENTER);
		warte(() -> new File("Save/1w.cbs").exists());
		pause();
	}

	/** Weiß nimmt den ersten Stein (Pfeil nach rechts) und setzt ihn auf sein Basisfeld. */
	static void setze() throws Exception {
		taste(VK_UP);
		klick(50, 50, BUTTON1);
		klick(196, 300, BUTTON1);
		// Waits until the centre shows WEISS, so the effect of the placed stone is visible before
		// the caller continues.
		farbe(400, 300, WEISS);
	}

	static void beende() throws Exception {
		taste(VK_ESCAPE);
		// Cancelling the name prompt ends the game, which the AfterEach check requires.
		antworte("Name des Spiels:", CANCEL_OPTION);
	}

	@Test
	void hauptmenueRechtsklickBeendet() throws Exception {
		starte();
		// A right click in the main menu ends the program; AfterEach checks that the thread stops
		// within ten seconds.
		klick(400, 300, BUTTON3);
	}

	@Test
	void feldAnsehen() throws Exception {
		starte();
		klick(400, 450, BUTTON1);
		klick(400, 450, BUTTON1);
		farbe(196, 300, WEISS);
		farbe(604, 300, SCHWARZ);
		klick(400, 300, BUTTON1);
		farbe(400, 300, FREI);
		klick(400, 300, BUTTON3);
	}

	@Test
	void neuenSatzSchaffenUndBenennen() throws Exception {
		// A folder named Neu.txt makes writing the set fail. The test expects Escape to report the
		// error and keep the set open, and a later Escape to save under the entered name.
		new File("Saetze/Neu.txt").mkdir();
		starte();
		klick(400, 450, BUTTON1);
		klick(400, 150, BUTTON1);
		klick(600, 300, BUTTON1);
		taste(VK_RIGHT);
		taste(VK_ENTER);
		taste(VK_ENTER);
		taste(VK_RIGHT);
		taste(VK_RIGHT);
		taste(VK_ENTER);
		klick(50, 50, BUTTON1);
		taste(VK_LEFT);
		taste(VK_ENTER);
		// Solange Neu.txt ein Ordner ist, meldet Esc den Fehler, und der Satz bleibt offen.
		Thread esc = new Thread(() -> assertDoesNotThrow(() -> taste(VK_ESCAPE)));
		// The key is sent from its own thread so this thread can answer the Fortfahren dialog
		// meanwhile.
		esc.start();
		antworte("Fortfahren?", YES_OPTION);
		esc.join();
		new File("Saetze/Neu.txt").delete();
		// The log of the expected first failure is removed so the AfterEach check passes.
		new File("ErrorLog.txt").delete();
		taste(VK_ESCAPE);
		antworte("Name des Satzes:", "Mein");
		endet();
		assertEquals(List.of("2 0 0 0 0 0", "11 0 0 0 0 0"), Files.readAllLines(Path.of("Saetze/Mein.txt")));
		assertFalse(new File("Saetze/Neu.txt").exists());
	}

	@Test
	void spielBeginnenMitSchutz() throws Exception {
		starte();
		klick(400, 150, BUTTON1);
		// This save, written after the game starts, must be gone once the new game begins; only 1w
		// is listed.
		schreibe("Save/9w.cbs", "alt");
		klick(50, 50, BUTTON1);
		farbe(7, 50, 0x6300af);
		taste(VK_ENTER);
		klick(50, 50, BUTTON3);
		farbe(7, 50, 0x9cff50);
		taste(VK_ENTER);
		warte(() -> new File("Save/1w.cbs").exists());
		assertArrayEquals(new String[] { "1w" }, CBStream.fileList("Save", ".cbs"));
		beende();
	}

	@Test
	void steinSetzenFaerbtUndZugendeSpeichert() throws Exception {
		starteSpiel();
		setze();
		taste(VK_ENTER);
		// Enter after the move must add Save/1s.cbs.
		warte(() -> new File("Save/1s.cbs").exists());
		beende();
	}

	@Test
	void zurueckUndVorHaltenAmErstenUndLetztenHalbzug() throws Exception {
		starteSpiel();
		setze();
		taste(VK_ENTER);
		// Neither end may be passed. Right at the last half-move does nothing and left returns to
		// FREI; left at the first does nothing and right returns to WEISS.
		taste(VK_RIGHT);
		taste(VK_LEFT);
		farbe(400, 300, FREI);
		taste(VK_LEFT);
		taste(VK_RIGHT);
		farbe(400, 300, WEISS);
		beende();
	}

	@Test
	void eigenenUndGegnerischenSatzAnsehen() throws Exception {
		starteSpiel();
		// Each Up and Down changes the pixel at 50/75; the last Down returns to the board with a
		// FREI centre.
		taste(VK_UP);
		farbe(50, 75, 0xeafaff);
		taste(VK_UP);
		farbe(50, 75, 0x1e1816);
		taste(VK_DOWN);
		farbe(50, 75, 0xeafaff);
		taste(VK_DOWN);
		farbe(400, 300, FREI);
		beende();
	}

	@Test
	void bildschirmfoto() throws Exception {
		starteSpiel();
		taste(VK_SPACE);
		warte(() -> CBStream.fileList("Screenshots", ".png").length == 1);
		Thread.sleep(1500);
		beende();
	}

	@Test
	void spielSpeichernFragtNachNamen() throws Exception {
		starteSpiel();
		// The existing Q.cbp makes the name Q ask Überschreiben. An empty name first asks Nicht
		// speichern, and No returns to the prompt.
		schreibe("Save/Pakete/Q.cbp", "alt");
		taste(VK_ESCAPE);
		antworte("Name des Spiels:", "");
		antworte("Nicht speichern?", NO_OPTION);
		antworte("Name des Spiels:", "Q");
		antworte("Überschreiben?", YES_OPTION);
		endet();
		// Only the package remains. It is unpacked with the key the game set, since CBWrapper
		// keeps its key in a static field of this JVM.
		assertFalse(new File("Save/Pakete/Q").exists());
		CBWrapper.dewrapp("Save/Pakete", "Q", false);
		assertTrue(new File("Save/Pakete/Q/1w.cbs").exists());
	}

	@Test
	void spielLaden() throws Exception {
		starteSpiel();
		setze();
		taste(VK_ENTER);
		taste(VK_ESCAPE);
		antworte("Name des Spiels:", "P");
		endet();
		// Only plain files go; the Pakete folder stays, so 1s and 1w must come back from package
		// P.
		for (File f : new File("Save").listFiles(File::isFile)) {
			f.delete();
		}
		starte();
		klick(400, 150, BUTTON1);
		klick(30, 55, BUTTON1);
		klick(30, 20, BUTTON1);
		farbe(400, 300, FREI);
		taste(VK_RIGHT);
		farbe(400, 300, WEISS);
		taste(VK_ENTER);
		assertArrayEquals(new String[] { "1s", "1w" }, CBStream.fileList("Save", ".cbs"));
		beende();
		endet();
		// Ohne Feld ist "Laden" der einzige Eintrag und wird ohne Liste genommen.
		new File("Felder/Test.txt").delete();
		starte();
		klick(400, 150, BUTTON1);
		klick(30, 55, BUTTON1);
		farbe(400, 300, FREI);
		beende();
	}

	@Test
	void fehlerWirdProtokolliert() throws Exception {
		// An unreadable board makes browsing fail. The test expects a Fortfahren dialog and a log
		// naming NumberFormatException and Spiel.browseFelder, then removes it so AfterEach
		// passes.
		schreibe("Felder/Test.txt", "x");
		starte();
		klick(400, 450, BUTTON1);
		klick(400, 450, BUTTON1);
		antworte("Fortfahren?", YES_OPTION);
		endet();
		String log = Files.readString(Path.of("ErrorLog.txt"));
		assertTrue(log.contains("NumberFormatException") && log.contains("Spiel.browseFelder"), log);
		new File("ErrorLog.txt").delete();
	}
}
