import java.awt.Color;
import java.awt.Graphics;

/**
 * Klasse f&uuml;r Farben, die Methoden liefern Farben f&uuml;r alle Komponenten
 * des Spiels ab.
 */
public class Farbe {

    /**
     * Altes Design aktivieren oder deaktivieren.
     */
    static boolean oldStyle = false;

    /**
     * Die zuletzt gew&auml;hlte Farbe, die an das Graphics-Objekt
     * &uuml;bergeben wird.
     */
    private static Color c = Color.white;

    /**
     * Farben f&uuml;r die Basisfelder.
     * 
     * @param g
     *            color-Methode setzen
     * @param farbe
     *            <li>1 - Wei&szlig;
     *            <li>2 - Schwarz
     *            <li>3 - Hell
     */
    static void basic(final Graphics g, final int farbe) {
	// Every method stores its pick in c before passing it to g. A number without a case leaves c
	// untouched, so g gets the color from the last earlier call of any of these methods.
	if (Farbe.oldStyle) {
	    switch (farbe) {
	    case 1:
		Farbe.c = new Color(0x00, 0x64, 0x00);
		break;
	    case 2:
		Farbe.c = new Color(0x00, 0x00, 0x00);
		break;
	    case 3:
		Farbe.c = new Color(0xff, 0xff, 0xff);
		break;
	    default:
	    }
	} else {
	    switch (farbe) {
	    case 1:
		Farbe.c = new Color(0xc8, 0xbc, 0x85);
		break;
	    case 2:
		Farbe.c = new Color(0x1e, 0x18, 0x16);
		break;
	    case 3:
		Farbe.c = new Color(0xea, 0xfa, 0xff);
		break;
	    default:
	    }
	}
	// setColor runs after the switch in both designs, so every call sets a color, even for an
	// unknown number.
	g.setColor(Farbe.c);
    }

    /**
     * Farben f&uuml;r Flaggen.
     * 
     * @param g
     *            color-Methode setzen
     * @param farbe
     *            Farbnummer von 1 bis 7
     */
    static void flagge(final Graphics g, final int farbe) {
	if (Farbe.oldStyle) {
	    switch (farbe) {
	    case 1:
		Farbe.c = new Color(0x00, 0x64, 0x00);
		break;
	    case 2:
		Farbe.c = new Color(0x8b, 0x00, 0x8b);
		break;
	    case 3:
		Farbe.c = new Color(0x00, 0x00, 0x00);
		break;
	    case 4:
		Farbe.c = new Color(0xff, 0xff, 0x00);
		break;
	    case 5:
		Farbe.c = new Color(0xca, 0x9b, 0x23);
		break;
	    case 6:
		Farbe.c = new Color(0x7f, 0xff, 0xd4);
		break;
	    case 7:
		Farbe.c = new Color(0xff, 0xff, 0xff);
		break;
	    default:
	    }
	} else {
	    // Flag colors reuse the field and basic colors in both designs. Flags 4, 5, 6 and 2 equal
	    // field states 1, 2, 3 and 4. Flags 1, 3 and 7 equal basic colors 1, 2 and 3. Change them
	    // together.
	    switch (farbe) {
	    case 1:
		Farbe.c = new Color(0xc8, 0xbc, 0x85);
		break;
	    case 2:
		Farbe.c = new Color(0x43, 0x36, 0x32);
		break;
	    case 3:
		Farbe.c = new Color(0x1e, 0x18, 0x16);
		break;
	    case 4:
		Farbe.c = new Color(0xff, 0xf0, 0xaa);
		break;
	    case 5:
		Farbe.c = new Color(0x99, 0x94, 0x58);
		break;
	    case 6:
		Farbe.c = new Color(0xbc, 0xc9, 0xcd);
		break;
	    case 7:
		Farbe.c = new Color(0xea, 0xfa, 0xff);
		break;
	    default:
	    }
	}
	g.setColor(Farbe.c);
    }

    /**
     * Farben f&uuml;r das Hauptfeld, Hintergrundfarben.
     * 
     * @param g
     *            color-Methode setzen
     * @param farbe
     *            <li>1 - frei
     *            <li>2 - Unentschieden
     *            <li>3 - Wei&szlig; vorne
     *            <li>4 - Schwarz vorne
     *            <li>5 - Rand und Text
     */
    static void feld(final Graphics g, final int farbe) {
	// Numbers 1 to 4 match the values of Feld.zustand. Number 5 is used for borders and field
	// numbers.
	if (Farbe.oldStyle) {
	    switch (farbe) {
	    case 1:
		Farbe.c = new Color(0xff, 0xff, 0x00);
		break;
	    case 2:
		Farbe.c = new Color(0xca, 0x9b, 0x23);
		break;
	    case 3:
		Farbe.c = new Color(0x7f, 0xff, 0xd4);
		break;
	    case 4:
		Farbe.c = new Color(0x8b, 0x00, 0x8b);
		break;
	    case 5:
		Farbe.c = new Color(0x00, 0x00, 0x00);
		break;
	    default:
	    }
	} else {
	    switch (farbe) {
	    case 1:
		Farbe.c = new Color(0xff, 0xf0, 0xaa);
		break;
	    case 2:
		Farbe.c = new Color(0x99, 0x94, 0x58);
		break;
	    case 3:
		Farbe.c = new Color(0xbc, 0xc9, 0xcd);
		break;
	    case 4:
		Farbe.c = new Color(0x43, 0x36, 0x32);
		break;
	    case 5:
		Farbe.c = new Color(0x1e, 0x18, 0x16);
		break;
	    default:
	    }
	}
	g.setColor(Farbe.c);
    }

    /**
     * Hintergrundfarbe f&uuml;r den Setzbereich.
     * 
     * @param g
     *            color-Methode setzen
     */
    static void satz(final Graphics g) {
	// satz sets g directly and does not update c. An unknown number in a later call therefore
	// falls back to the color from before satz, not to this background.
	if (Farbe.oldStyle)
	    g.setColor(new Color(0x8b, 0x5a, 0x22));
	else
	    g.setColor(new Color(0xb2, 0x9c, 0x43));
    }

    /**
     * Farben f&uuml;r die Spielsteine.
     * 
     * @param g
     *            color-Methode setzen
     * @param farbe
     *            <li>1 - Rechts
     *            <li>2 - Links
     *            <li>3 - Oben
     *            <li>4 - Wei&szlig;
     *            <li>5 - Schwarz
     *            <li>6 - Unentschieden
     *            <li>7 - Purpur (Markierung)
     *            <li>8 - Ungef&auml;hres Gr&uuml;n (Markierung)
     *            <li>9 - Dunkles Braun (Markierung)
     */
    static void stein(final Graphics g, final int farbe) {
	// Number 7 is also used by Feld.paint to outline the base fields.
	if (Farbe.oldStyle) {
	    switch (farbe) {
	    case 1:
		Farbe.c = new Color(0x00, 0x00, 0xcd);
		break;
	    case 2:
		Farbe.c = new Color(0x22, 0x8b, 0x22);
		break;
	    case 3:
		Farbe.c = new Color(0xff, 0x00, 0x00);
		break;
	    case 4:
		Farbe.c = new Color(0xff, 0xff, 0xff);
		break;
	    case 5:
		Farbe.c = new Color(0x00, 0x00, 0x00);
		break;
	    case 6:
		Farbe.c = new Color(0x80, 0x80, 0x80);
		break;
	    case 7:
		Farbe.c = new Color(255, 0, 255);
		break;
	    case 8:
		Farbe.c = new Color(0x96, 0xd4, 0x1a);
		break;
	    case 9:
		Farbe.c = new Color(0x40, 0x20, 0x00);
		break;
	    default:
	    }
	} else {
	    switch (farbe) {
	    case 1:
		Farbe.c = new Color(0x1e, 0x1e, 0xb4);
		break;
	    case 2:
		Farbe.c = new Color(0x1e, 0xb4, 0x1e);
		break;
	    case 3:
		Farbe.c = new Color(0xb4, 0x1e, 0x1e);
		break;
	    case 4:
		Farbe.c = new Color(0xea, 0xfa, 0xff);
		break;
	    case 5:
		Farbe.c = new Color(0x1e, 0x18, 0x16);
		break;
	    case 6:
		// In the new design the tie color equals the setting area background from satz.
		Farbe.c = new Color(0xb2, 0x9c, 0x43);
		break;
	    case 7:
		Farbe.c = new Color(0x63, 0x00, 0xaf);
		break;
	    case 8:
		Farbe.c = new Color(0x9c, 0xff, 0x50);
		break;
	    case 9:
		Farbe.c = new Color(0x40, 0x20, 0x00);
		break;
	    default:
	    }
	}
	g.setColor(Farbe.c);
    }

}
