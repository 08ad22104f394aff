/*
 * Keeps one window as static state for the whole program. build makes the frame, an off-screen
 * image and the listener sets. Callers draw into the image through getGraphics and call draw to
 * copy it to the frame through a two-buffer strategy. AWT key, mouse and wheel events are passed
 * on to the registered listeners and also kept as pressed flags and a cursor position that can be
 * polled. Listeners, getGraphics and draw need build to have run first.
 */
package cbge;

import cbge.event.CBKeyListener;
import cbge.event.CBMouseListener;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.imageio.ImageIO;

/**
 * Bildschirm, Tastatur und Maus
 *
 */
public class CBScreen {

	/**
	 * Maße des Bildschirms
	 */
	private static int width, height;
	/**
	 * Null before build and after destroy.
	 */
	private static Frame f;
	private static Graphics2D screen;
	private static BufferStrategy bs;
	/**
	 * All drawing lands in this image; draw and the frame's update copy it to the window.
	 */
	private static BufferedImage bi;
	private static CopyOnWriteArraySet<CBMouseListener> ml;
	private static CopyOnWriteArraySet<CBKeyListener> kl;
	/**
	 * Indexed by key code, with 256 entries.
	 */
	private static boolean[] isPressed;
	/**
	 * One flag for all buttons: while any button is held, a further press is not passed on.
	 */
	private static boolean mousePressed;

	private static boolean  isBuilt  = false;
	/**
	 * Set only by move and drag events, not by presses.
	 */
	private static int      mx, my;

	public static Frame getObserver() {
	    return f;
	}

	/**
	 * Erzeugt einen Bildschirm mit einer Auflösung von 800x600
	 */
	public static void build() {
		build(true);
	}
	
	/**
	 * Erzeugt einen Bildschirm mit einer Auflösung von 800x600
	 * 
	 * @param fullscreen Vollbild
	 */
	public static void build(boolean fullscreen) {
		build(fullscreen, false);
	}
	
	/**
	 * Erzeugt einen Bildschirm
	 * 
	 * @param fullscreen Vollbild
	 * @param fullRes Maximale Auflösung, anstatt 800x600
	 */
	public static void build(boolean fullscreen, boolean fullRes) {
		if (isBuilt) {
			// A second build only reports the error; if the user continues, the screen is built
			// again in a new frame and keeps its listeners.
			CBError.error("cbge.CBScreen.build(int, int): Screen ist schon geöffnet");
			f.dispose();
		} else {
			// The listener sets exist only after build; registering earlier fails. They are made
			// before the frame can receive input. Duplicates are ignored, and a listener added or
			// removed while an event is passed on takes effect from the next event.
			ml = new CopyOnWriteArraySet<CBMouseListener>();
			kl = new CopyOnWriteArraySet<CBKeyListener>();
		}

		if (fullRes) {
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			width = size.width;
			height = size.height;
		} else {
			width = 800;
			height = 600;
		}

		bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_BGR);
		screen = bi.createGraphics();
		isPressed = new boolean[256];
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();

		// update draws the image without clearing first, so a repaint request shows the last drawn
		// frame.
		f = new Frame(gd.getDefaultConfiguration()) {
			@Override
			public void update(Graphics g) {
				g.drawImage(bi, 0, 0, this);
			}
		};
		f.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int k = e.getKeyCode();
				// Key codes of 256 or more are dropped here, which keeps the array index in range.
				if (k >= isPressed.length) return;
				// A held key sends repeated presses; the flag lets only the first reach listeners
				// until release. Each listener gets the event first and then the code.
				if (!isPressed[k]) {
					isPressed[k] = true;
					for (CBKeyListener l : kl) {
						l.keyPressed(e);
						l.keyPressed(k);
					}
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
				int k = e.getKeyCode();
				if (k >= isPressed.length) return;
				if (isPressed[k]) {
					isPressed[k] = false;
					for (CBKeyListener l : kl) {
						l.keyReleased(e);
						l.keyReleased(k);
					}
				}
			}
		});
		f.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Example: press left, then right; the right press is ignored, but releasing right
				// clears the flag and reports that release.
				if (mousePressed) return;
				mousePressed = true;
				int x = e.getX();
				int y = e.getY();
				for (CBMouseListener l : ml) {
					l.mousePressed(e);
					l.mousePressed(x, y);
				}
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				if (!mousePressed) return;
				mousePressed = false;
				int x = e.getX();
				int y = e.getY();
				for (CBMouseListener l : ml) {
					l.mouseReleased(e);
					l.mouseReleased(x, y);
				}
			}
		});
		f.addMouseMotionListener(new MouseMotionListener() {
			
			@Override
			public void mouseMoved(MouseEvent e) {
				mx = e.getX();
				my = e.getY();
			}
			
			@Override
			public void mouseDragged(MouseEvent e) {
				mx = e.getX();
				my = e.getY();
			}
		});
		f.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Wheel events are not filtered; each listener gets the rotation count first and
				// then the event.
				for (CBMouseListener l : ml) {
					l.mouseWheel(e.getWheelRotation());
					l.mouseWheel(e);
				}
			}
		});

		// AWT allows these settings only while the frame is not yet displayable, so they come
		// before it is shown or made displayable.
		f.setUndecorated(true);
		f.setIgnoreRepaint(true);
		f.setResizable(false);

		if (fullscreen) {
			gd.setFullScreenWindow(f);

			try {
				// Switches the display to the chosen size at 32 bits; a failure is reported and
				// the build goes on.
				gd.setDisplayMode(new DisplayMode(width, height, 32, DisplayMode.REFRESH_RATE_UNKNOWN));
			} catch (Exception e) {
				CBError.error("cbge.CBScreen.build(): Vollbild kann nicht geöffnet werden", e);
			}
		} else {
			f.setSize(width, height);
			f.setLocationRelativeTo(null);
			// createBufferStrategy below needs a displayable frame; in full screen,
			// setFullScreenWindow already makes it one.
			f.addNotify();
		}
		
		f.createBufferStrategy(2);
		bs = f.getBufferStrategy();

		f.setVisible(true);
		// Set last, so a failure earlier leaves the screen marked as not built.
		isBuilt = true;
	}

	public static void destroy() {
		// Calling this before build reports the error, and the null check keeps the rest from
		// failing.
		if (!isBuilt) {
			CBError.error("cbge.CBScreen.destroy(): Screen ist noch nicht geöffnet");
		}

		if (f != null) {
			f.dispose();
		}
		// Because isBuilt goes false, the next build takes the first-time branch and makes new,
		// empty listener sets.
		f = null;
		isBuilt = false;
	}
	
	public static void surpressCursor() {
		if (!isBuilt()) {
			CBError.error("cbge.CBScreen.surpressCursor(): Der Bildschirm muss geöffnet sein, bevor der Cursor unterdrückt werden kann");
		}
		// A new 1x1 ABGR image starts fully transparent, so the cursor shows nothing.
		f.setCursor(Toolkit.getDefaultToolkit().createCustomCursor(
		new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR), new Point(0, 0), "NOCURSOR"));
	}

	public static Graphics2D getGraphics() {
		return screen;
	}

	public static void draw() {
		Graphics g = bs.getDrawGraphics();
		g.drawImage(bi, 0, 0, f);

		// If the buffer contents were lost, this frame is not shown; the image is kept, so the
		// next draw shows it in full.
		if (!bs.contentsLost()) {
			bs.show();
		}

		g.dispose();
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	public static boolean isPressed(int k) {
		// Key codes outside 0 to 255 throw an index exception.
		return isPressed[k];
	}

	public static void addKeyListener(CBKeyListener l) {
		kl.add(l);
	}
	
	public static void removeKeyListener(CBKeyListener l) {
		kl.remove(l);
	}

	public static void addMouseListener(CBMouseListener l) {
		ml.add(l);
	}
	
	public static void removeMouseListener(CBMouseListener l) {
		ml.remove(l);
	}

	public static int getMouseX() {
		return mx;
	}

	public static int getMouseY() {
		return my;
	}

	public static boolean isMousePressed() {
		return mousePressed;
	}

	public static boolean isBuilt() {
		return isBuilt;
	}
	
	public static void screenShot(String path) {
		// The extension is added here, so "shot" becomes "shot.png".
		try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(path + ".png"))) {
			ImageIO.write(bi, "PNG", out);
		} catch (IOException e) {
			CBError.error("cbge.CBScreen.screenShot(String): IOException", e);
		}
	}
}
