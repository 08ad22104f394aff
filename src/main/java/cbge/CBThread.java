package cbge;

/**
 * Ruft work in einem eigenen Thread mit gleichmäßiger Bildrate auf, bis stop() gerufen wird.
 */
public abstract class CBThread {
	/**
	 * Angestrebte Bilder pro Sekunde
	 */
	private static final int FPS = 60;

	private volatile boolean laeuft;

	/**
	 * @param fps tatsächliche Rate, 1/fps sind die Sekunden seit dem letzten Aufruf
	 */
	public abstract void work(double fps);

	public void start() {
		laeuft = true;
		new Thread(() -> {
			long takt = 1000000000L / FPS;
			long letzter = System.nanoTime();
			while (laeuft) {
				try {
					Thread.sleep(Math.max(0, (letzter + takt - System.nanoTime()) / 1000000));
				} catch (InterruptedException e) {
					CBError.error("cbge.CBThread.start(): Thread unterbrochen", e);
				}
				long jetzt = System.nanoTime();
				work(1e9 / (jetzt - letzter));
				letzter = jetzt;
			}
		}).start();
	}

	public void stop() {
		laeuft = false;
	}
}
