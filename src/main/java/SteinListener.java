/**
 * Empfängt die Steine, die im Satz angeklickt werden.
 */
public interface SteinListener {

    /**
     * @param s
     *            Der angeklickte Stein
     */
    default void stein(final Stein s) {
    }

    /**
     * @param s
     *            Der angeklickte Stein
     * @param button
     *            Die Maustaste des Klicks
     */
    default void stein(final Stein s, final int button) {
    }

}
