import cbge.CBScreen;
import cbge.event.CBKeyAdapter;
import cbge.event.CBKeyListener;
import cbge.event.CBMouseAdapter;
import cbge.event.CBMouseListener;
import cbge.physics.CBVector;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Jeder Stein trägt 6 Pfeile.
 *
 */
public class Stein implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Wird beim Bearbeiten gesetzt
	 */
	private transient volatile boolean fertig;

	/**
	 * Wird beim Bearbeiten gesetzt
	 */
	private transient volatile boolean weg;

	/**
	 * Ein Pfeil je Richtung: Die Einerstelle gibt die Farbe der äußeren, die Zehnerstelle die Farbe
	 * der inneren Pfeilhälfte an (0 = keine).
	 */
	private int[] pfeile = new int[6];

	/**
	 * An welcher Position steht der erste Pfeil?
	 */
	private int position = 0;

	/**
	 * Schutzstufe des Steines
	 */
	private int schutz = 0;

	/**
	 * Gehört der Stein Spieler 1 (weiss)?
	 */
	private boolean weiss;

	/**
	 * Wurde der Stein noch nicht durch flip() umgefärbt?
	 */
	private boolean echt = true;

	/**
	 * @param pfeile inkl. Start und Ende
	 */
	Stein(boolean weiss, int... pfeile) {
		// Needs at least 6 values; only the first 6 are taken, so a shorter array throws.
		this.weiss = weiss;
		System.arraycopy(pfeile, 0, this.pfeile, 0, 6);
	}
	
	/**
	 * Used only by copy(); arraycopy gives the copy its own arrow array, so editing one stone
	 * never changes the other.
	 */
	private Stein(boolean weiss, boolean echt, int schutz, int position, int... pfeile) {
		this.weiss = weiss;
		this.echt = echt;
		this.schutz = schutz;
		this.position = position;
		System.arraycopy(pfeile, 0, this.pfeile, 0, 6);
	}

	/**
	 * @param times Dreht <code>times</code> mal um 60 Grad; bei 0 wird der Stein gespiegelt
	 */
	void turn(int times) {
		if (times != 0) {
			// Lowers position, e.g. position 1 with times 3 gives -2, which is lifted to 4.
			position -= times;
			while (position < 0) {
				position += 6;
			}
			position %= 6;
		} else {
			// Swaps pfeile[1] with pfeile[5] and pfeile[2] with pfeile[4] by adding and
			// subtracting, mirroring across the axis through raw indices 0 and 3 regardless of
			// position.
			pfeile[1] = pfeile[1] + pfeile[5];
			pfeile[2] = pfeile[2] + pfeile[4];
			pfeile[5] = pfeile[1] - pfeile[5];
			pfeile[4] = pfeile[2] - pfeile[4];
			pfeile[1] = pfeile[1] - pfeile[5];
			pfeile[2] = pfeile[2] - pfeile[4];
		}
	}
	
	/**
	 * @return Ist dieser Stein Player 1?
	 */
	boolean weiss() {
		return weiss;
	}
	
	boolean echt() {
		return echt;
	}

	Stein copy() {
		return new Stein(weiss, echt, schutz, position, pfeile);
	}

	boolean up() {
		// Caps schutz at 1.
		if (schutz < 1) {
			schutz++;
			return true;
		}
		return false;
	}

	boolean down() {
		// Lets schutz fall to at most -1, so schutz stays within -1..1.
		if (schutz >= 0) {
			schutz--;
			return true;
		}
		return false;
	}

	int kreis() {
		return schutz;
	}

	void flip() {
		// The recoloured stone loses its protection and is marked as not echt.
		schutz = 0;
		weiss = !weiss;
		echt = false;
	}

	/**
	 * @param i Position von 0 bis 5
	 * @return i-ter Pfeil von Position ausgehend
	 */
	int getPfeil(int i) {
		// Index is taken relative to position, e.g. position 4 and i 3 read pfeile[1]; i must not
		// be negative.
		return pfeile[(position + i) % 6];
	}

	@Override
	public String toString() {
		return getPfeil(0) + " " + getPfeil(1) + " " + getPfeil(2) + " " + getPfeil(3) + " " + getPfeil(4) + " " +
				getPfeil(5);
	}

	/**
	 * Turns s in place. It is mirrored in passes 0 and 6 and turned one step forward in between and
	 * one step back after, so all 12 orientations are compared; a false result leaves s as it was,
	 * while a true result leaves s in the matching orientation.
	 */
	boolean equals(Stein s) {
		for (int i = 0; i < 12; i++) {
			s.turn(i % 6 == 0 ? 0 : i < 6 ? 1 : -1);
			boolean gleich = true;
			for (int j = 0; j < 6; j++) {
				if (getPfeil(j) != s.getPfeil(j)) {
					gleich = false;
					break;
				}
			}
			if (gleich) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Malt diesen Stein an gewünschte Stelle
	 * @param g
	 * @param x: x-Maß des Mittelpunkts
	 * @param y: y-Maß des Mittelpunkts
	 * @param radius: Radius des Steines
	 */
	void paint(Graphics g, int x, int y, int radius) {

		if (schutz != 0) {
			// Protection ring: colour 7 for schutz 1, colour 8 for -1.
			Farbe.stein(g, schutz == 1 ? 7 : 8);
			g.fillOval(x - radius, y - radius, radius * 2, radius * 2);
		} else if (!echt) {
			Farbe.stein(g, 6);
			g.fillOval(x - radius, y - radius, radius * 2, radius * 2);
		} else {
			Farbe.stein(g, 9);
			// An unprotected, unflipped stone gets a disc offset by 3 and 5 pixels, drawn before
			// the body covers it.
			g.fillOval(x - radius + 3, y - radius + 5, radius * 2 - 6, radius * 2 - 6);
		}
		radius -= 3;
		if (weiss) {
			Farbe.stein(g, 4);
		} else {
			Farbe.stein(g, 5);
		}
		g.fillOval(x - radius, y - radius, radius * 2, radius * 2);
		for (int i = 0; i < 6; i++) {
			int p = getPfeil(i);
			if (p != 0) {
				// Arrow i points at i times 60 degrees; richt2 is a perpendicular 11 % of the
				// radius long, giving the base corners pos4 and pos5 beside the half-radius point
				// pos3.
				double phi = Math.PI / 3 * i;
				CBVector richt1 = new CBVector(Math.cos(phi), Math.sin(phi)).scale(radius);
				CBVector richt2 = new CBVector(richt1.get(1), -richt1.get(0)).scale(0.11);
				CBVector pos1 = new CBVector(x, y);
				CBVector pos2 = richt1.add(pos1);
				CBVector pos3 = richt1.scale(0.5).add(pos1);
				CBVector pos4 = pos3.add(richt2);
				CBVector pos5 = pos3.sub(richt2);
				// Outer half is the triangle from the rim tip pos2, inner half the one from the
				// centre pos1.
				if (p % 10 != 0) {
					Farbe.stein(g, p % 10);
					g.fillPolygon(new int[]{pos2.getInt(0), pos4.getInt(0), pos5.getInt(0)}, 
								  new int[]{pos2.getInt(1), pos4.getInt(1), pos5.getInt(1)}, 3);
				}
				if (p / 10 != 0) {
					Farbe.stein(g, p / 10);
					g.fillPolygon(new int[]{pos1.getInt(0), pos4.getInt(0), pos5.getInt(0)}, 
								  new int[]{pos1.getInt(1), pos4.getInt(1), pos5.getInt(1)}, 3);
				}
			}
		}
	}

	/**
	 * Ermöglicht das Eingeben eines Steines
	 * @return Stein wurde nicht verworfen
	 */
	boolean bearbeiten() {
		// Both flags are transient, so they are reset here before each edit.
		fertig = false;
		weg = false;

		paint(CBScreen.getGraphics(), CBScreen.getWidth() / 2, CBScreen.getHeight() / 2, 100);
		CBScreen.draw();

		CBKeyListener kl = new CBKeyAdapter() {
			private static final long serialVersionUID = 1L;

			@Override
			public void keyPressed(int k) {
				if (k == KeyEvent.VK_UP) {
					turn(-1);
				} else if (k == KeyEvent.VK_DOWN) {
					turn(1);
				} else if (k == KeyEvent.VK_LEFT) {
					// Edits the arrow shown first (getPfeil(0)); the colour cycles 0..3.
					int p = (pfeile[position] / 10 + 1) % 4;
					pfeile[position] = pfeile[position] % 10 + p * 10;
				} else if (k == KeyEvent.VK_RIGHT) {
					int p = (pfeile[position] % 10 + 1) % 4;
					pfeile[position] = pfeile[position] / 10 * 10 + p;
				} else if (k == KeyEvent.VK_BACK_SPACE) {
					weg = true;
				} else if (k == KeyEvent.VK_ENTER) {
					fertig = true;
				}
				paint(CBScreen.getGraphics(), CBScreen.getWidth() / 2, CBScreen.getHeight() / 2, 100);
				CBScreen.draw();
			}
		};
		CBMouseListener ml = new CBMouseAdapter() {
			private static final long serialVersionUID = 1L;

			@Override
			public void mousePressed(MouseEvent e) {
				if (e.getButton() == MouseEvent.BUTTON1) {
					int p = (pfeile[position] / 10 + 1) % 4;
					pfeile[position] = pfeile[position] % 10 + p * 10;
				} else if (e.getButton() == MouseEvent.BUTTON3) {
					int p = (pfeile[position] % 10 + 1) % 4;
					pfeile[position] = pfeile[position] / 10 * 10 + p;
				} else if (e.getButton() == MouseEvent.BUTTON2) {
					fertig = true;
				}
				paint(CBScreen.getGraphics(), CBScreen.getWidth() / 2, CBScreen.getHeight() / 2, 100);
				CBScreen.draw();
			}

			@Override
			public void mouseWheel(int r) {
				turn(r);
				paint(CBScreen.getGraphics(), CBScreen.getWidth() / 2, CBScreen.getHeight() / 2, 100);
				CBScreen.draw();
			}
		};
		CBScreen.addKeyListener(kl);
		CBScreen.addMouseListener(ml);

		// Listeners run on the event thread; this loop polls every 100 ms until Enter, the middle
		// button or Backspace.
		while (!fertig && !weg) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		// Removed before returning so later input no longer edits this stone.
		CBScreen.removeMouseListener(ml);
		CBScreen.removeKeyListener(kl);

		if (weg) {
			// Edits made before Backspace stay in pfeile.
			return false;
		}
		// Normalises each arrow so a single half sits in the ones digit and the outer colour is
		// not less than the inner, e.g. 20 becomes 2 and 31 becomes 13.
		for (int i = 0; i < 6; i++) {
			if (pfeile[i] % 10 == 0) {
				pfeile[i] /= 10;
			} else if (pfeile[i] / 10 > pfeile[i] % 10) {
				pfeile[i] = pfeile[i] % 10 * 10 + pfeile[i] / 10;
			}
		}
		return true;
	}
}
