import cbge.CBError;
import cbge.CBScreen;
import cbge.event.CBKeyAdapter;
import cbge.event.CBKeyListener;
import cbge.event.CBMouseAdapter;
import cbge.event.CBMouseListener;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;

/**
 * Klasse zum Bef&uuml;llen des Satzes. Hier wird ausgew&auml;hlt, welche Steine
 * gegeneinander in die Schlacht ziehen.
 * 
 */
public class Satz implements SteinListener, Serializable {

    /**
     * Halten der Serialversion konstant.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Wird gesetzt, wenn ein neuer Stein erstellt werden soll (Enter oder
     * Rechtsklick).
     */
    private transient volatile boolean neu;

    /**
     * Wenn der Setzbereich verlassen werden soll.
     */
    private transient volatile boolean ende;

    /**
     * MouseListener für diese Klasse. Er wird w&auml;hrend des Bearbeitens
     * eines Steines entfernt.
     */
    private transient CBMouseListener ml;

    /**
     * KeyListener für diese Klasse. Er wird w&auml;hrend des Bearbeitens
     * eines Steines entfernt.
     */
    private transient CBKeyListener kl;

    /**
     * SteinListener, an den angeklickte Steine weitergeleitet werden (oder
     * null beim Bearbeiten des Satzes).
     */
    private transient SteinListener sl;

    /**
     * Der Pfad, in welchem die Steine des Satzes gespeichert werden.
     */
    private transient String path;

    /**
     * Der zur Auswahl stehende Satz.
     */
    private Stein[] satz = new Stein[0];

    /**
     * Index des angeklickten Steins, der bearbeitet werden soll (-1 f&uuml;r
     * keinen).
     */
    private transient volatile int bearb;

    /**
     * Liest den Satz aus der Datei ein.
     * 
     * @param weiss
     *            Farbe der eingelesenen Steine
     * @param path
     *            Der Pfad der Satzdatei
     * @throws Exception
     *             Keine Datei des gew&uuml;nschten Namens.
     */
    Satz(final boolean weiss, final String path) throws Exception {
	this.path = path;
	read(weiss);
    }

    /**
     * Konstruktor f&uuml;r das Bef&uuml;llen des Satzes. Zeigt den Satz zum
     * Bearbeiten an und kehrt erst zur&uuml;ck, wenn der Setzbereich verlassen
     * wird.
     * 
     * @param path
     *            Der Pfad der Satzdatei
     */
    Satz(final String path) {
	this.path = path;
	try {
	    // A missing or unreadable file leaves the stones read so far, possibly none. With none, an
	    // editor for a new stone opens at once.
	    read(true);
	} catch (final Exception e) {
	}
	open(null);

	neu = false;
	bearb = -1;
	ende = false;
	addKeyListener();
	if (satz.length == 0)
	    neu();

	// The constructor blocks here, polling every 100 ms for the flags the listeners set, so edits
	// run on this thread and not inside a listener. Exceptions are dropped and the loop continues.
	while (!ende)
	    try {
		if (neu) {
		    neu();
		    neu = false;
		}
		if (bearb != -1) {
		    stein(satz[bearb]);
		    bearb = -1;
		}
		Thread.sleep(100);
	    } catch (final Exception e) {
	    }
	CBScreen.removeKeyListener(kl);
    }

    /**
     * Neuen Stein verfassen.
     */
    private void neu() {
	stein(new Stein(true, new int[6]));
    }

    /**
     * L&auml;sst einen Stein bearbeiten und nimmt ihn danach wieder in den
     * Satz auf, falls bearbeiten() true liefert und er noch nicht enthalten
     * ist.
     * 
     * @param s
     *            Bearbeiteter Stein
     */
    @Override
    public void stein(final Stein s) {
	// The stone is removed by identity, and the listeners are detached while it is edited. It
	// returns only if bearbeiten() gives true and no equal stone is present, so a declined edit or
	// a duplicate stays out.
	remove(s);
	CBScreen.removeKeyListener(kl);
	close();
	if (s.bearbeiten() && !contains(s))
	    add(s);
	open(null);
	addKeyListener();
    }

    /**
     * Speichert den Satz in die Datei und verl&auml;sst den Setzbereich.
     */
    private void end() {
	// With no stones the file is not written and keeps its old content.
	if (satz.length > 0)
	    try (final BufferedWriter bw = new BufferedWriter(new FileWriter(path))) {
		// Each stone is written on its own line in toString form, with no trailing line break.
		// read expects six space-separated integers per line.
		bw.write(satz[0].toString());
		for (int i = 1; i < satz.length; i++) {
		    bw.newLine();
		    bw.write(satz[i].toString());
		}
	    } catch (final Exception e) {
		// A failed write is reported and the set stays open, so Escape can save it again.
		CBError.error("Satz.end(): " + path + " kann nicht gespeichert werden", e);
		open(null);
		return;
	    }
	else
	    Spiel.nix();
	ende = true;
    }

    /**
     * Liest die Datei aus, welche den Satz speichert.
     * 
     * @param weiss
     *            Farbe der eingelesenen Steine
     * @throws Exception
     *             Keine Datei des gew&uuml;nschten Namens.
     */
    private void read(final boolean weiss) throws Exception {
	final BufferedReader br = new BufferedReader(new FileReader(path));
	try {
	    for (String linie; (linie = br.readLine()) != null;) {
		final String[] str = linie.split(" ");
		final int[] pfeile = new int[6];
		// Extra values are ignored. Fewer than six throw ArrayIndexOutOfBoundsException, and
		// non-numbers throw NumberFormatException, both passed out of the constructor.
		for (int i = 0; i < 6; i++)
		    pfeile[i] = Integer.parseInt(str[i]);
		add(new Stein(weiss, pfeile));
	    }
	} finally {
	    br.close();
	}
    }

    /**
     * Findet mit equals heraus, ob s im Satz enthalten ist.
     * 
     * @param s
     *            Der Stein, welcher &uuml;berpr&uuml;ft wird
     * @return Ist der Stein enthalten?
     */
    private boolean contains(final Stein s) {
	for (int i = 0; i < satz.length; i++)
	    if (satz[i].equals(s))
		return true;
	return false;
    }

    /**
     * F&uuml;gt einen Stein dem Satz ein.
     * 
     * @param s
     *            Der einzuf&uuml;gende Stein
     */
    void add(final Stein s) {
	final Stein[] neu = new Stein[satz.length + 1];
	System.arraycopy(satz, 0, neu, 0, satz.length);
	neu[satz.length] = s;
	satz = neu;
    }

    /**
     * Entfernt genau dieses Steinobjekt aus dem Satz.
     * 
     * @param s
     *            Das zu l&ouml;schende Objekt
     * @return Wurde der Stein entfernt?
     */
    boolean remove(final Stein s) {
	for (int i = 0; i < satz.length; i++)
	    if (satz[i] == s) {
		final Stein[] neu = new Stein[satz.length - 1];
		System.arraycopy(satz, 0, neu, 0, i);
		System.arraycopy(satz, i + 1, neu, i, neu.length - i);
		satz = neu;
		return true;
	    }
	return false;
    }

    /**
     * Zeigt den Satz an und leitet Klicks auf Steine an sl weiter.
     * 
     * @param sl
     *            Der Listener, der eingesetzt wird.
     */
    void open(final SteinListener sl) {
	this.sl = sl;
	addMouseListener();
	paint(CBScreen.getGraphics());

    }

    /**
     * Entfernt den MouseListener des Satzes.
     */
    void close() {
	CBScreen.removeMouseListener(ml);
    }

    /**
     * Zeichnet den Satz zur Betrachtung.
     * 
     * @param g
     *            Graphics Objekt
     */
    void paint(final Graphics g) {
	final int width = CBScreen.getWidth(), height = CBScreen.getHeight();
	// Stones sit in 100 pixel cells, w per row, drawn at the cell centres with radius 45. Example:
	// width 650 gives w = 6, placing stone 7 at (150, 150). A width under 100 makes w 0, and n % w
	// throws ArithmeticException.
	final int w = width / 100;

	Farbe.satz(g);
	g.fillRect(0, 0, width, height);

	for (int n = 0; n < satz.length; n++) {
	    final int x = n % w * 100 + 50;
	    final int y = n / w * 100 + 50;
	    satz[n].paint(g, x, y, 45);
	}

	g.setFont(new Font("", Font.PLAIN, 15));
	Farbe.basic(g, 2);
	// The count is padded to two digits, so 7 shows as 07.
	g.drawString("Anzahl: " + (satz.length < 10 ? "0" : "") + satz.length, width - 100,
		height - 20);

	CBScreen.draw();
    }

    /**
     * F&uuml;gt dem Fenster die KeyListener hinzu
     */
    private void addKeyListener() {
	// A new key listener is created on each call. The old one must be removed first, as stein()
	// does, or both react.
	kl = new CBKeyAdapter() {

	    /**
	     * Halten der Serialversion konstant.
	     */
	    private static final long serialVersionUID = 1L;

	    @Override
	    public void keyPressed(final int k) {
		if (k == KeyEvent.VK_ENTER)
		    neu = true;
		else if (k == KeyEvent.VK_ESCAPE) {
		    // Escape removes the mouse listener and saves. The constructor loop then sees ende and
		    // removes the key listener.
		    close();
		    end();
		}
	    }
	};
	CBScreen.addKeyListener(kl);
    }

    /**
     * F&uuml;gt dem Fenster die MouseListener hinzu.
     */
    private void addMouseListener() {
	// The mouse listener is created once and reused, so close() removes the same object that
	// open() adds.
	if (ml == null)
	    ml = new CBMouseAdapter() {
		/**
		 * Halten der Serialversion konstant.
		 */
		private static final long serialVersionUID = 1L;

		@Override
		public void mousePressed(final MouseEvent e) {
		    final int width = CBScreen.getWidth(), height = CBScreen.getHeight();
		    final int w = width / 100;
		    final int h = height / 100;

		    // Satzposition
		    final int x = e.getX();
		    final int y = e.getY();
		    // Maps the click to n = column + row·w, the inverse of the layout in paint.
		    int n = 0;
		    for (int i = 0; i < w; i++)
			if (x < (i + 1) * 100) {
			    n += i;
			    break;
			}
		    for (int j = 0; j < h; j++)
			if (y < (j + 1) * 100) {
			    n += j * w;
			    break;
			}

		    // Right of the last full column or below the last full row no stone is hit.
		    if (x >= w * 100 || y >= h * 100)
			n = satz.length;
		    if (n < satz.length)
			// Klick auf Stein
			if (sl != null) {
			    sl.stein(satz[n]);
			    sl.stein(satz[n], e.getButton());
			} else if (e.getButton() == MouseEvent.BUTTON1)
			    bearb = n;

		    // Klick
		    if (sl != null) { // Listener gesetzt
			if (e.getButton() == MouseEvent.BUTTON2)
			    Spiel.gegner();
			else if (e.getButton() == MouseEvent.BUTTON3)
			    Spiel.close();
		    } else if (e.getButton() == MouseEvent.BUTTON3)
			neu = true;
		}
	    };

	CBScreen.addMouseListener(ml);
    }

}
