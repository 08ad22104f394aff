package cbge.event;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Empfängt die Maus, die CBScreen weitergibt: jedes Ereignis und dazu seine Werte.
 */
public interface CBMouseListener {
	public void mousePressed(MouseEvent e);

	public void mousePressed(int x, int y);

	public void mouseReleased(MouseEvent e);

	public void mouseReleased(int x, int y);

	/**
	 * @param r Drehung des Mausrads, positiv zum Nutzer hin
	 */
	public void mouseWheel(int r);

	public void mouseWheel(MouseWheelEvent e);
}
