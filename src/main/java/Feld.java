import cbge.CBScreen;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.Stack;

/**
 * Klasse f&uuml;r die Hexagonfelder, Funktionalit&auml;t und Darstellung.
 * Felder bilden zusammen das Spielfeld, es k&ouml;nnen Spielsteine auf den
 * Feldern liegen.
 * 
 */
public class Feld implements Serializable {

    /**
     * Halten der Serialversion konstant.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Speicher f&uuml;r den Radius der Felder. Variable wird erst mit der
     * position-Methode ausgef&uuml;llt.
     */
    static int radius;

    /**
     * Code zur Wiederverwendung in Rekursionen.
     */
    private transient double code;

    /**
     * Run Time Information, z&auml;hlt wei&szlig;e Pfeile an diesem Feld.
     */
    private transient int weiss;

    /**
     * Run Time Information, z&auml;hlt schwarze Pfeile an diesem Feld.
     */
    private transient int schwarz;

    /**
     * Run Time Information, speichert den Schutz.
     */
    private transient boolean schutz;

    /**
     * Run Time Information, speichert die Vergiftung.
     */
    private transient boolean vergiftung;

    /**
     * X-Koordinaten der Eckpunkte f&uuml;r Polygonfl&auml;chen.
     */
    private transient int[] eckenX;

    /**
     * Y-Koordinaten der Eckpunkte f&uuml;r Polygonfl&auml;chen.
     */
    private transient int[] eckenY;

    /**
     * Mittelpunkt des Feldes, X-Koordinate für Spielsteine.
     */
    private transient double x;

    /**
     * Mittelpunkt des Feldes, Y-Koordinate für Spielsteine.
     */
    private transient double y;

    /**
     * Dimension des Gitters. Wichtig zum Positionieren des
     * Koordinatenursprungs.
     */
    private Dimension dim;

    /**
     * Anzahl der Felder in der Zeile dieses Feldes, wichtig f&uuml;r die
     * horizontale Ausrichtung.
     */
    private int l;

    /**
     * Geh&ouml;rt das Feld zum Muster der Basisfelder?
     * <li>0 - nein
     * <li>1 - Basisfeld Wei&szlig;
     * <li>-1 - Basisfeld Schwarz
     */
    private int basisfeld = 0;

    /**
     * Speichert die Nummer des Feldes auf dem Spielfeld.
     */
    private int nummer;

    /**
     * Das Zustandssymbol beschreibt den Zustand des Feldes:
     * <li>1 - frei
     * <li>2 - Unentschieden
     * <li>3 - 1. Spieler besitzt Mehrzahl der Pfeile
     * <li>4 - 2. Spieler besitzt Mehrzahl der Pfeile
     */
    int zustand = 1;

    /**
     * Der Spielstein, welcher auf diesem Feld steht(oder null f&uuml;r freie
     * Felder).
     */
    private Stein s;

    /**
     * Die Umgebung speichert die Nachbarfelder jedes Felds. Gezählt wird im
     * Uhrzeigersinn, mit 0 am rechten Rand des Hexagons.
     */
    private Feld[] umgebung = new Feld[6];

    /**
     * Liest das Spielfeld aus einer Datei, erzeugt die Felder und
     * verkn&uuml;pft sie mit ihren Nachbarn.
     * 
     * @param path
     *            der Pfad, in welchem sich die hinterlegte Datei befindet
     * @return die beiden Basisfelder (wei&szlig; und schwarz)
     * @throws IOException
     *             wenn die Datei nicht gelesen werden kann
     */
    public static Feld[] build(final String path) throws IOException {
	// Each line lists run lengths, separated by single spaces, for the left half of a row. The
	// array is mirrored, so "3 1 2" becomes 3 1 2 1 3, with the middle value written once.
	final BufferedReader br = new BufferedReader(new FileReader(path));

	final Stack<int[]> zeilen = new Stack<int[]>();
	int z = 0;
	try {
	    for (String linie; (linie = br.readLine()) != null; z++) {
		final String[] zeileStr = linie.split(" ");
		final int[] zeile = new int[zeileStr.length * 2 - 1];
		for (int i = 0; i < zeileStr.length; i++)
		    zeile[i] = zeile[zeile.length - i - 1] = Integer.parseInt(zeileStr[i]);
		zeilen.push(zeile);
	    }
	} finally {
	    br.close();
	}

	// The lines describe the upper half down to the middle row, and the last line read is popped
	// first as the middle row. Example: 3 lines give 5 rows. Lines 1, 2 and 3 fill rows 0 and 4, 1
	// and 3, and 2. Mirrored rows share one array.
	z = z * 2 - 1;
	final int[][] feldInfo = new int[z][];
	for (int i = 0; i <= z / 2; i++)
	    feldInfo[z / 2 - i] = feldInfo[z / 2 + i] = zeilen.pop();

	final Feld[][] feld = new Feld[z][];

	for (int i = 0; i < z; i++) {
	    int sum = 0, zelle = 0;
	    for (final int j : feldInfo[i])
		sum += j;
	    feld[i] = new Feld[sum];
	    // Runs alternate between fields and gaps, starting with fields, so 2 1 2 gives field,
	    // field, gap, field, field. A leading 0 lets a row start with a gap.
	    boolean leer = false;
	    for (int j = 0; j < feldInfo[i].length; j++) {
		for (int k = 0; k < feldInfo[i][j]; k++)
		    if (leer)
			feld[i][zelle++] = null;
		    else
			feld[i][zelle++] = new Feld();
		leer = !leer;
	    }
	}

	for (int i = 0; i < z; i++)
	    for (int j = 0; j < feld[i].length; j++)
		if (feld[i][j] != null) {
		    final Feld[] umgebung = new Feld[6];
		    for (int k = 0; k < 6; k++) {
			Feld nb = null;
			try {
			    final int dir = k < 3 ? 1 : -1;
			    int len = 0, offset = 0, half = 0, parity = 0;
			    // Directions 0 and 3 stay in the row, 1 and 2 read the row below, and 4 and 5 the
			    // row above. offset places j relative to the middle of its row, and half is the
			    // middle of the target row. Example: a row of 5, j = 2, next row of 6 gives offset
			    // = -1 and half = 3, so direction 1 reads column 3 and direction 2 column 2.
			    if (k % 3 != 0) {
				len = feld[i].length;
				offset = j - len / 2 - len % 2;
				half = feld[i + dir].length / 2;
				parity = k % 2;
			    }

			    switch (k) {
			    case 0:
			    case 3:
				nb = feld[i][j + dir];
				break;
			    default:
				nb = feld[i + dir][offset + half + parity];
			    }
			} catch (final ArrayIndexOutOfBoundsException e) {
			    nb = null;
			}
			umgebung[k] = nb;
		    }
		    feld[i][j].umgebung = umgebung;
		}

	// Numbers run from 1, row by row and left to right, skipping gaps. paint draws them as labels.
	int aktNum = 1;
	for (int i = 0; i < feld.length; i++)
	    for (int j = 0; j < feld[i].length; j++)
		if (feld[i][j] != null)
		    feld[i][j].nummer = aktNum++;

	// The base fields are the first and last cell of the middle row. If that row starts or ends
	// with a gap, basisfelder holds null and setting basisfeld below throws NullPointerException.
	final int y = feld.length / 2;
	int x = feld[0].length;
	for (final Feld[] l : feld)
	    x = Math.max(x, l.length);
	final Feld[] basisfelder = new Feld[2];
	basisfelder[0] = feld[y][0];
	basisfelder[1] = feld[y][feld[y].length - 1];
	basisfelder[0].basisfeld = 1;
	basisfelder[0].zustand = 3;
	basisfelder[1].basisfeld = -1;
	basisfelder[1].zustand = 4;

	// Only the white base field receives dim and l, so position() is meant to be called on it.
	basisfelder[0].dim = new Dimension(x, feld.length);
	basisfelder[0].l = feld[y].length;
	basisfelder[0].position();

	return basisfelder;
    }

    /**
     * Z&auml;hlt die Felder ab diesem Feld in Richtung 0.
     * 
     * @return die Anzahl der Felder
     */
    private int l() {
	if (umgebung[0] == null)
	    return 1;
	else
	    return 1 + umgebung[0].l();
    }

    /**
     * Positioniert alle Felder neu.
     */
    void position() {
	// l is counted once along direction 0, up to the first gap or row end, and then kept. A value
	// of 0 means not yet counted.
	if (l == 0)
	    l = l();

	final double width = CBScreen.getWidth(), height = CBScreen.getHeight();
	final double w = dim.getWidth(), h = dim.getHeight();
	// r is the inner radius. Horizontally, w cells of width 2r fit in the width less a 12 pixel
	// margin. Vertically, rows lie r·√3 apart, and the top and bottom corners add 2r/√3 each.
	// Example: width 812 and w = 8 give 50 for the first term.
	final double r = Math.min((width - 12) / 2 / w, (height - 12) / ((h - 1) * Math.sqrt(3) + 4
		/ Math.sqrt(3)));
	// Starting at width/2 - (l - 1)·r centres the l fields of this row, spaced 2r apart. position,
	// paint, pfeil and click all share the field's code, so each pass needs a fresh random value.
	position(width / 2 - l * r + r, height / 2, r, Math.random());
	// The static radius is truncated to int and is used by click and paint for all fields.
	Feld.radius = (int) r;
    }

    /**
     * Setzt die Position dieses Felds und rekursiv aller Nachbarfelder.
     * 
     * @param x
     *            X-Koordinate des Mittelpunkts
     * @param y
     *            Y-Koordinate des Mittelpunkts
     * @param radius
     *            Innenradius des Hexagons
     * @param code
     *            Code zum Vergleich mit code, um Endlosschleifen zu vermeiden
     */
    private void position(final double x, final double y, final double radius, final double code) {
	// The neighbour graph has cycles. A field already holding this pass's code is skipped, so each
	// field is placed once.
	if (this.code == code)
	    return;
	this.code = code;

	this.x = x;
	this.y = y;
	for (int i = 0; i < 6; i++)
	    if (umgebung[i] != null) {
		// Neighbour i lies 2r away at i·60°. With screen y pointing down, i grows clockwise,
		// matching the order of umgebung.
		final double ang = Math.PI / 3 * i;
		umgebung[i].position(x + Math.cos(ang) * radius * 2, y + Math.sin(ang) * radius * 2,
			radius, code);
	    }

	eckenX = new int[6];
	eckenY = new int[6];
	final double r2 = radius * (2 / Math.sqrt(3)); // Radius eines Hexagons um
	// das Feld
	for (int i = 0; i < 6; i++) {
	    // The extra 30° puts the corners between neighbour directions, so flat sides face the
	    // neighbours.
	    final double ang = Math.PI / 3 * (i + 0.5);
	    eckenX[i] = (int) Math.round(x + Math.cos(ang) * r2);
	    eckenY[i] = (int) Math.round(y + Math.sin(ang) * r2);
	}
    }

    /**
     * Anzeigen des Felds.
     * 
     * @param g
     *            Graphics Objekt
     * @param code
     *            Code zum Vergleich mit code, um Endlosschleifen zu vermeiden
     */
    private void paint(final Graphics g, final double code) {
	// A base field reached again later in the same pass draws its outline in stone color 7. This
	// lands on top of the borders its neighbours painted meanwhile.
	if (this.code == code)
	    if (basisfeld == 0)
		return;
	    else {
		Farbe.stein(g, 7);
		g.drawPolygon(eckenX, eckenY, 6);
		return;
	    }
	this.code = code;

	Farbe.feld(g, zustand);
	g.fillPolygon(eckenX, eckenY, 6);
	Farbe.feld(g, 5);
	g.drawPolygon(eckenX, eckenY, 6);
	if (s != null)
	    s.paint(g, (int) x, (int) y, radius - 3);

	// Labels shift left by 2, 4 or 7 pixels for one, two or three digits. They sit above corner 1,
	// which lies straight below the centre.
	g.setFont(new Font("", Font.PLAIN, 9));
	Farbe.feld(g, 5);
	if (nummer < 10)
	    g.drawString(nummer + "", eckenX[1] - 2, eckenY[1] - 3);
	else if (nummer < 100)
	    g.drawString(nummer + "", eckenX[1] - 4, eckenY[1] - 3);
	else
	    g.drawString(nummer + "", eckenX[1] - 7, eckenY[1] - 3);

	for (int i = 0; i < 6; i++)
	    if (umgebung[i] != null)
		umgebung[i].paint(g, code);
    }

    /**
     * Vereinfacht das Erneuern.
     */
    void repaint() {
	paint(CBScreen.getGraphics(), Math.random());
    }

    /**
     * Verteilt von diesem Feld aus die Pfeile der Spielsteine auf die
     * Nachbarfelder und bestimmt deren Zustand. Wird via check() gestartet.
     * 
     * @param weiss
     *            ist der Spielstein wei&szlig;?
     * @param n
     *            verbleibende Reichweite des Pfeils
     * @param richtung
     *            Pfeilrichtung des Steins
     * @param code
     *            Code zum Vergleich mit code, um Endlosschleifen zu vermeiden
     * @return Anzahl der echten Steine:
     *         <li>anz[0]: Anzahl der wei&szlig;en Steine
     *         <li>anz[1]: Anzahl der schwarzen Steine
     */
    private int[] pfeil(final boolean weiss, int n, final int richtung, final double code) {
	final int[] anz = new int[2];
	// Counters are reset on the first arrival in a pass, before this call's own arrow is added
	// below, so no arrow is lost. Base fields start with one count of their own color.
	if (this.code != code) {
	    this.code = code;

	    // initialisieren
	    this.weiss = basisfeld == 1 ? 1 : 0;
	    schwarz = basisfeld == -1 ? 1 : 0;
	    vergiftung = false;
	    schutz = false;

	    for (int i = 0; i < 6; i++) {
		int[] part = new int[2];
		if (umgebung[i] != null) {
		    boolean leer = false;

		    if (s != null) {
			final int arrow = s.getPfeil(i);
			if (arrow == 0) {
			    leer = true;
			} else {
			    // The low digit is the range of the first arrow, and the high digit the range of a
			    // second arrow in the same direction, so 21 sends ranges 1 and 2. Directions
			    // without an arrow get n = 0, which only continues the traversal.
			    final int arrow1 = arrow % 10;
			    final int arrow2 = arrow / 10;
			    part = umgebung[i].pfeil(s.weiss(), arrow1, i, code);
			    if (arrow2 != 0)
				umgebung[i].pfeil(s.weiss(), arrow2, i, code);
			}
		    } else
			leer = true;
		    if (leer)
			part = umgebung[i].pfeil(weiss, 0, 0, code);
		    anz[0] += part[0];
		    anz[1] += part[1];
		}
	    }
	    // Only the first visit reaches this, so each real stone is counted once per pass.
	    if (s != null && s.echt())
		if (s.weiss())
		    anz[0]++;
		else
		    anz[1]++;
	}

	// n counts down per field. Range 1 sticks in the neighbour; range 2 passes one field further,
	// but only across a field without a stone. n = 0 becomes -1 and adds nothing.
	if (--n == 0) { // Pfeil steckt
	    int addW = weiss ? 1 : 0;
	    int addS = 1 - addW;

	    // An arrow stuck in an opposing stone with kreis -1 adds one extra count for the arrow's
	    // color. With kreis 1 it adds one extra for the stone's color. Each happens at most once
	    // per field and pass.
	    if (s != null && s.weiss() != weiss) {
		if (!vergiftung && s.kreis() == -1) {
		    vergiftung = true;
		    if (weiss)
			addW++;
		    else
			addS++;
		}
		if (!schutz && s.kreis() == 1) {
		    schutz = true;
		    if (!weiss)
			addW++;
		    else
			addS++;
		}
	    }

	    this.weiss += addW;
	    schwarz += addS;
	} else if (n > 0) // 2, 1 = Rekursion
	    if (umgebung[richtung] != null && s == null)
		umgebung[richtung].pfeil(weiss, n, richtung, code);

	// zustand is recomputed on every arrival and uses the numbering of Farbe.feld.
	if (this.weiss == 0 && schwarz == 0)
	    zustand = 1; // leeres Feld
	else if (this.weiss == schwarz)
	    zustand = 2; // ein Unentschieden
	else if (this.weiss > schwarz)
	    zustand = 3; // wei&szlig; ist vorne
	else
	    zustand = 4; // schwarz ist vorne

	return anz;
    }

    /**
     * Startet pfeil() mit Standardwerten und liefert so den aktuellen
     * Spielstand.
     * 
     * @return das Ergebnis der pfeil-Methode
     */
    public int[] check() {
	// n = 0 means no arrow lands on the start field, so the weiss argument has no effect here.
	return pfeil(true, 0, 0, Math.random());
    }

    /**
     * Sucht rekursiv das Feld an der angeklickten Position.
     * 
     * @param x
     *            X-Koordinate des Klicks
     * @param y
     *            Y-Koordinate des Klicks
     * @param code
     *            Code zum Vergleich mit code, um Endlosschleifen zu vermeiden
     * @return Das angeklickte Feld
     */
    private Feld click(final int x, final int y, final double code) {
	// Returning null lets the search go on through the other neighbours.
	if (this.code == code)
	    return null;
	this.code = code;

	// The hit test uses a circle of the inner radius, so clicks near a hexagon's corners find no
	// field.
	if (Math.sqrt(Math.pow(this.x - x, 2) + Math.pow(this.y - y, 2)) < radius)
	    return this;

	for (int i = 0; i < 6; i++)
	    if (umgebung[i] != null) {
		final Feld nachbar = umgebung[i].click(x, y, code);
		if (nachbar != null)
		    return nachbar;
	    }

	return null;
    }

    /**
     * Sucht das Feld an der angeklickten Position.
     * 
     * @param x
     *            X-Koordinate des Klicks
     * @param y
     *            Y-Koordinate des Klicks
     * @return Das angeklickte Feld
     */
    Feld click(final int x, final int y) {
	return click(x, y, Math.random());
    }

    /**
     * Liefert den Spielstein auf diesem Feld.
     * 
     * @return Der Stein auf diesem Feld, oder null, falls keiner da ist.
     */
    Stein stein() {
	return s;
    }

    /**
     * Setzt oder l&ouml;scht einen Stein.
     * 
     * @param s
     *            Der zu setzende Stein, null entfernt den Stein.
     */
    void stein(final Stein s) {
	this.s = s;
    }

}
