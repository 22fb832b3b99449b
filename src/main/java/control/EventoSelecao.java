/*
 * Evento subtype built from the same two coordinates; it adds only its distinct type.
 */
package control;

public class EventoSelecao extends Evento {
	public EventoSelecao(double x, double y) {
		super(x, y);
	}
}
