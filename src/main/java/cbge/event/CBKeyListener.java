package cbge.event;

import java.awt.event.KeyEvent;

/**
 * Empfängt die Tasten, die CBScreen weitergibt: jedes Ereignis und dazu seinen Tastencode.
 */
public interface CBKeyListener {
	public void keyPressed(KeyEvent e);

	public void keyPressed(int k);

	public void keyReleased(KeyEvent e);

	public void keyReleased(int k);
}
