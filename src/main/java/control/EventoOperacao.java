/*
 * Evento subtype built from the same two coordinates; it adds only its distinct type.
 */
package control;

public class EventoOperacao extends Evento {
	public EventoOperacao(double x, double y) {
		super(x, y);
	}
}
