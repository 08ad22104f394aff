/*
 * Implements every CBMouseListener method with an empty body, so a subclass overrides only the
 * event forms it handles. The class is Serializable and carries a fixed version id.
 */
package cbge.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.Serializable;

/**
 * CBMouseListener mit leeren Methoden, Unterklassen überschreiben nur, was sie brauchen.
 */
public abstract class CBMouseAdapter implements CBMouseListener, Serializable {
	private static final long serialVersionUID = 1L;

	public void mousePressed(MouseEvent e) {}

	public void mousePressed(int x, int y) {}

	public void mouseReleased(MouseEvent e) {}

	public void mouseReleased(int x, int y) {}

	public void mouseWheel(int r) {}

	public void mouseWheel(MouseWheelEvent e) {}
}
