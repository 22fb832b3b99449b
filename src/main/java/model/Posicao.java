/*
 * Holds a mutable point with double coordinates plus a link for chaining positions in lists; soma
 * returns new objects, while defPosicao edits in place.
 */
package model;

import control.Calculos;

public class Posicao implements Constantes {

	public double x;
	
	public double y;
	

	public Posicao proximo;
	
		
	/**
	 * The link is not copied, so a copy starts unlinked.
	 */
	public Posicao(Posicao posicao) {
		this.x = posicao.x;
		this.y = posicao.y;
		this.proximo = null;
	}
	
	
	
	public Posicao(double posX, double posY ) {
		this.x = posX;
		this.y = posY;
		this.proximo = null;
	}

	
	public Posicao posRel(Folha folha) {
		return folha.posComZoom(x, y);
	}
	
	
	public void defPosicao( Posicao posicao ) {
		this.x = posicao.x;
		this.y = posicao.y;
	}
	
	public void defPosicao(double x, double y) {
		this.x = x;
		this.y = y;
	}

	void defPosicao(int x, int y) {
		this.x = x;
		this.y = y;
	}
	

	public Posicao soma( Vetor vet ) {
		return new Posicao(this.x + vet.x,this.y + vet.y);
	}
	

	/**
	 * A tolerant match within PRECISAO, unlike exatamenteIgual.
	 */
	public boolean igual(Posicao pos) {
		if( Calculos.distancia(x, y, pos.x, pos.y) <= PRECISAO )
			return true;
		else
			return false;
	}
	

	public boolean exatamenteIgual(Posicao pos) {
		if( x == pos.x  &&  y == pos.y  )
			return true;
		else
			return false;
	}

	
	int intX() {
		// Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
		return (int) Math.round(x);
	}

	int intY() {
		return (int) Math.round(y);
	}
	
}
