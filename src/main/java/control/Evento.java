/*
 * Holds an event's x and y coordinates and returns them as a new Posicao on each call.
 */
package control;

import model.Posicao;

public class Evento {
	double coordX;
	double coordY;

	public Evento(double x, double y) {
		coordX = x;
		coordY = y;
	}

	public Posicao coordenadas() {
		return new Posicao(coordX, coordY);
	}
}
