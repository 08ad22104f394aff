package cbge.graphics;

import cbge.CBScreen;

/**
 * Maße von Texten auf dem Bildschirm
 */
public class CBText {
	/**
	 * @return Breite des Textes in Pixeln, in der Schrift, die gerade auf CBScreen.getGraphics()
	 *         gesetzt ist
	 */
	public static int width(String text) {
		return CBScreen.getGraphics().getFontMetrics().stringWidth(text);
	}
}
