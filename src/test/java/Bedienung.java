import static org.junit.jupiter.api.Assertions.assertTrue;

import cbge.CBScreen;

import java.awt.AWTEvent;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Bedient das Spiel wie ein Nutzer: Maus und Tasten gehen an CBScreen.getObserver(), Dialoge werden
 * beantwortet, der Bildschirm wird über CBScreen.screenShot gelesen.
 */
class Bedienung {

	static Thread spiel;

	static void starte() throws Exception {
		spiel = new Thread(() -> Spiel.main(new String[] { "window" }));
		spiel.start();
		warte(() -> CBScreen.isBuilt());
		pause();
	}

	static void endet() throws Exception {
		spiel.join(10000);
		assertTrue(!spiel.isAlive(), "Das Spiel endet nicht");
	}

	static void klick(int x, int y, int knopf) throws Exception {
		sende(new MouseEvent(CBScreen.getObserver(), MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false, knopf));
		sende(new MouseEvent(CBScreen.getObserver(), MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false, knopf));
		pause();
	}

	static void taste(int k) throws Exception {
		sende(new KeyEvent(CBScreen.getObserver(), KeyEvent.KEY_PRESSED, 0, 0, k, KeyEvent.CHAR_UNDEFINED));
		sende(new KeyEvent(CBScreen.getObserver(), KeyEvent.KEY_RELEASED, 0, 0, k, KeyEvent.CHAR_UNDEFINED));
		pause();
	}

	private static void sende(AWTEvent e) {
		CBScreen.getObserver().dispatchEvent(e);
	}

	/**
	 * Wartet auf den Dialog mit diesem Text oder Titel und antwortet: ein String wird eingegeben
	 * und bestätigt, eine Zahl ist die gewählte Option.
	 */
	static void antworte(String text, Object antwort) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		warte(() -> (pane[0] = dialog(text)) != null);
		SwingUtilities.invokeAndWait(() -> {
			if (antwort instanceof String) {
				pane[0].setInputValue(antwort);
				pane[0].setValue(JOptionPane.OK_OPTION);
			} else {
				pane[0].setValue(antwort);
			}
		});
		pause();
	}

	private static JOptionPane dialog(String text) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog d && d.getContentPane().getComponent(0) instanceof JOptionPane p
					&& (text.equals(p.getMessage()) || text.equals(d.getTitle()))) {
				return p;
			}
		}
		return null;
	}

	/**
	 * Wartet, bis der Bildschirm an (x, y) diese Farbe zeigt.
	 */
	static void farbe(int x, int y, int rgb) throws Exception {
		warte(() -> {
			CBScreen.screenShot("bild");
			try {
				return (ImageIO.read(new File("bild.png")).getRGB(x, y) & 0xffffff) == rgb;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		});
	}

	static void warte(BooleanSupplier bedingung) throws Exception {
		long ende = System.currentTimeMillis() + 10000;
		while (!bedingung.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < ende, "Zeit abgelaufen");
			Thread.sleep(50);
		}
	}

	/**
	 * Lässt dem Spiel Zeit, die Eingabe zu verarbeiten; seine Schleifen fragen alle 20 bis 100 ms ab.
	 */
	static void pause() throws Exception {
		Thread.sleep(300);
	}
}
