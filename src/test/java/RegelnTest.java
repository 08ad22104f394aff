/*
 * Checks the rules of Feld and Stein directly, without starting the game. JUnit builds CBScreen
 * once before all tests and destroys it after them. Boards are written as text files in the
 * working folder and built with Feld.build. Fields are reached by clicking their pixel centres,
 * and their states are read after check().
 */
import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import cbge.CBScreen;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Regeln von Feld und Stein. Auf 800x600 liegen die Felder der Reihe "4" bei x = 105, 302, 499,
 * 696 und y = 300.
 */
class RegelnTest extends Bedienung {

	@BeforeAll
	static void bildschirm() {
		CBScreen.build(false);
	}

	@AfterAll
	static void zu() {
		CBScreen.destroy();
	}

	/**
	 * w passes true and s passes false as the first constructor argument. The six ints are the
	 * arrows in the order toString prints them.
	 */
	static Stein w(int... p) {
		return new Stein(true, p);
	}

	static Stein s(int... p) {
		return new Stein(false, p);
	}

	/** Baut die Reihe A B C D, setzt die Steine auf B, C, D und liefert die Zustände nach check(). */
	static int[] reihe(Stein b, Stein c, Stein d) throws Exception {
		// Each call overwrites reihe.txt and builds a new row, so stones from an earlier call do
		// not carry over.
		Files.writeString(Path.of("reihe.txt"), "4");
		Feld a = Feld.build("reihe.txt")[0];
		// Only A comes from build; B, C and D are looked up by clicking from A, so the lookup by
		// position is exercised as well.
		Feld[] f = { a, a.click(302, 300), a.click(499, 300), a.click(696, 300) };
		f[1].stein(b);
		f[2].stein(c);
		f[3].stein(d);
		// check is called on A alone, yet all four states are returned; the test expects one check
		// to reach the whole row.
		a.check();
		return new int[] { f[0].zustand, f[1].zustand, f[2].zustand, f[3].zustand };
	}

	@Test
	void nachbarnUndBasisfelder() throws Exception {
		// Two rows, 2 and 3; the asserts treat b[0] and b[1] as the fields at x = 196 and 604.
		Files.writeString(Path.of("brett.txt"), "2\n3");
		Feld[] b = Feld.build("brett.txt");
		assertSame(b[0], b[0].click(196, 300));
		assertSame(b[1], b[0].click(604, 300));
		assertEquals(4, b[1].zustand);
		// A white stone with all six arrows 1 sits on the centre. After check, four neighbours and
		// the field at 196/300 expect state 3, and b[1] drops from 4 to 2.
		b[0].click(400, 300).stein(w(1, 1, 1, 1, 1, 1));
		b[0].check();
		for (int[] p : new int[][] { { 298, 124 }, { 502, 124 }, { 298, 476 }, { 502, 476 }, { 196, 300 } }) {
			assertEquals(3, b[0].click(p[0], p[1]).zustand);
		}
		assertEquals(2, b[1].zustand);
	}

	@Test
	void reichweitenUndZweiterPfeil() throws Exception {
		// Only B holds a stone. First arrow 1 gives C 3 and D 4; 2 gives C 1 and D 2; 12 keeps C
		// at 3 but still gives D 2. A black stone on C with arrow 2 leaves D at 4.
		assertArrayEquals(new int[] { 3, 1, 3, 4 }, reihe(w(1, 0, 0, 0, 0, 0), null, null));
		assertArrayEquals(new int[] { 3, 1, 1, 2 }, reihe(w(2, 0, 0, 0, 0, 0), null, null));
		assertArrayEquals(new int[] { 3, 1, 3, 2 }, reihe(w(12, 0, 0, 0, 0, 0), null, null));
		assertArrayEquals(new int[] { 3, 1, 1, 4 }, reihe(w(2, 0, 0, 0, 0, 0), s(0, 0, 0, 0, 0, 0), null));
	}

	@Test
	void schutzUndVergiftung() throws Exception {
		// The same black stone c is reused. One down() moves C's state from 2 to 3, and two up()
		// calls then give 4.
		Stein c = s(0, 0, 0, 0, 0, 0);
		Stein b = w(1, 0, 0, 0, 0, 0), d = s(0, 0, 0, 1, 0, 0);
		assertEquals(2, reihe(b, c, d)[2]);
		c.down();
		assertEquals(3, reihe(b, c, d)[2]);
		c.up();
		c.up();
		assertEquals(4, reihe(b, c, d)[2]);
	}

	@Test
	void drehenUndSpiegeln() {
		// turn(1) shifts right with wrap-around. turn(-7) shifts left by one, as -7 is one step
		// short of a full turn of six. turn(0) keeps slot 0 and reverses the rest: 1 2 3 0 0 0
		// becomes 1 0 0 0 3 2.
		Stein s = w(1, 2, 3, 0, 0, 0);
		s.turn(1);
		assertEquals("0 1 2 3 0 0", s.toString());
		s.turn(-7);
		assertEquals("1 2 3 0 0 0", s.toString());
		s.turn(0);
		assertEquals("1 0 0 0 3 2", s.toString());
	}

	@Test
	void gleichInJederLage() {
		// Each listed array is 1 2 0 3 0 0 turned or mirrored; for example {1,0,0,3,0,2} keeps 1
		// and reverses the rest.
		Stein s = w(1, 2, 0, 3, 0, 0);
		for (int[] p : new int[][] { { 0, 1, 2, 0, 3, 0 }, { 0, 3, 0, 0, 1, 2 }, { 0, 2, 1, 0, 0, 3 }, { 1, 0, 0, 3, 0, 2 } }) {
			assertTrue(s.equals(w(p)));
		}
		Stein t = w(2, 1, 0, 3, 0, 0);
		t.turn(1);
		assertFalse(w(1, 2, 3, 0, 0, 0).equals(t));
		assertEquals("0 2 1 0 3 0", t.toString());
	}

	@Test
	void schutzGrenzenUndUmfaerben() {
		// From arrow 1, up succeeds once and down twice; kreis then reads -1, and after flip it
		// reads 0.
		Stein s = w(1, 0, 0, 0, 0, 0);
		assertTrue(s.up());
		assertFalse(s.up());
		assertTrue(s.down());
		assertTrue(s.down());
		assertFalse(s.down());
		assertEquals(-1, s.kreis());
		s.flip();
		assertFalse(s.weiss() || s.echt());
		assertEquals(0, s.kreis());
	}

	@Test
	void bearbeitenOrdnetDiePfeile() throws Exception {
		// bearbeiten waits for keys, so it runs on its own thread while the test sends them. This
		// key sequence yields 1 0 0 0 0 13, and Enter makes it return true.
		Stein s = w(0, 0, 0, 0, 0, 0);
		boolean[] behalten = new boolean[1];
		Thread t = new Thread(() -> behalten[0] = s.bearbeiten());
		t.start();
		pause();
		for (int k : new int[] { VK_LEFT, VK_LEFT, VK_LEFT, VK_RIGHT, VK_UP, VK_LEFT, VK_ENTER }) {
			taste(k);
		}
		t.join(5000);
		assertTrue(behalten[0]);
		assertEquals("1 0 0 0 0 13", s.toString());
	}
}
