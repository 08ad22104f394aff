package cbge.physics;

/**
 * Vektor beliebiger Dimension. Jede Rechnung liefert einen neuen Vektor, die Werte eines Vektors
 * ändern sich nie.
 */
public class CBVector {
	private final double[] werte;

	public CBVector(double... werte) {
		this.werte = werte.clone();
	}

	public double get(int i) {
		return werte[i];
	}

	/**
	 * @return i-ter Wert, gerundet
	 */
	public int getInt(int i) {
		return (int) Math.round(werte[i]);
	}

	public CBVector add(CBVector v) {
		double[] erg = new double[werte.length];
		for (int i = 0; i < erg.length; i++) {
			erg[i] = werte[i] + v.werte[i];
		}
		return new CBVector(erg);
	}

	public CBVector sub(CBVector v) {
		return add(v.scale(-1));
	}

	public CBVector scale(double f) {
		double[] erg = new double[werte.length];
		for (int i = 0; i < erg.length; i++) {
			erg[i] = werte[i] * f;
		}
		return new CBVector(erg);
	}
}
