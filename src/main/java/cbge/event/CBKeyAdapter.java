package cbge.event;

import java.awt.event.KeyEvent;
import java.io.Serializable;

/**
 * CBKeyListener mit leeren Methoden, Unterklassen überschreiben nur, was sie brauchen.
 */
public abstract class CBKeyAdapter implements CBKeyListener, Serializable {
	private static final long serialVersionUID = 1L;

	public void keyPressed(KeyEvent e) {}

	public void keyPressed(int k) {}

	public void keyReleased(KeyEvent e) {}

	public void keyReleased(int k) {}
}
