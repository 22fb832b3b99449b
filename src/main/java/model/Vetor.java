package model;

import control.Calculos;

public class Vetor {
	public double x, y;
	
// Criadores
	public Vetor(double x, double y) {
		defCoords(x, y);
	}
	public Vetor(Posicao posIni, Posicao posFim) {
		defCoords(posFim.x - posIni.x, posFim.y - posIni.y);
	}
	public Vetor(double x1, double y1, double x2, double y2) {
		defCoords(x2 - x1, y2 - y1);
	}
	
// Funcoes de sets
	public void defCoords(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
// Funcoes de Vetor
	// Produto Escalar
	public double prodEscalar(Vetor vet) {
		return (this.x * vet.x + this.y * vet.y);
	}
	// Norma do Vetor
	public double norma() {
		return Calculos.raiz(this.x * this.x + this.y * this.y);
	}
	// Norma da projecao do Vetor com relacao a outro Vetor
	public double normaProj(Vetor vet) {
		// Signed length of this vector's projection onto vet. It is negative when the angle
		// between them is more than 90 degrees.
		return Calculos.divisao(prodEscalar(vet), vet.norma());
	}
	// Retorna Vetor de projecao nao unitaria
	public Vetor proj(Vetor vet) {
		// Scalar factor dot/|vet|^2. Example: (2,2) onto (4,0) gives 0.5, so the result is (2,0).
		double norma = Calculos.divisao(prodEscalar(vet), vet.prodEscalar(vet));
		return new Vetor(norma * vet.x, norma * vet.y);
	}
	// Distancia do Vetor com relacao a Posicao, Vetor eh centrizado na Posicao origem
	public double distPos(Posicao origem, Posicao pos) {
		Vetor vet = new Vetor(origem, pos);
		// Signed perpendicular distance through a 2D cross product. The sign tells which side of
		// the vector pos lies on.
		return Calculos.divisao(this.x * vet.y - this.y * vet.x, norma());
	}
	// Retorna um Vetor normal (perpendicular) ao Vetor com Norma indicado
	public Vetor vetorNormal(double norma) {
		// Rotating (x,y) to (y,-x) is a quarter turn. Example: (0,2) with norma 3 gives (3,0).
		double nx = Calculos.divisao(y * norma, norma());
		double ny = Calculos.divisao(-x * norma, norma());
		return new Vetor(nx, ny);
	}
	// Retorna um Vetor com direcao igual, porem com norma fixa
	public Vetor vetorPar(double norma) {
		// With a zero vector the direction is undefined, so the result depends on what
		// Calculos.divisao returns for a zero divisor.
		return new Vetor(norma * Calculos.divisao(x, norma()), norma * Calculos.divisao(y, norma()));
	}
	// Retorna Vetor resultante da soma de outro Vetor
	public Vetor soma(Vetor vet) {
		return new Vetor(x + vet.x, y + vet.y);
	}
	// Retorna Vetor com sinais invertidos
	public Vetor invert() {
		return new Vetor(-x, -y);
	}
	// Retorna Vetor rotacionado, em torno da origem
	public Vetor gira(double angulo) {
		// The angle is in radians. Positive angles rotate from +x toward +y.
		double s = Math.sin(angulo);
		double c = Math.cos(angulo);
		double xtemp = x * c - y * s;
		double ytemp = x * s + y * c;
		return new Vetor(xtemp, ytemp);
	}
	
// Gets de Inteiros
	int intX() {return (int)Math.round(x);}
	int intY() {return (int)Math.round(y);}
}
