package control;

import model.Arco;
import model.Constantes;
import model.Posicao;
import model.Reta;
import model.Vetor;

/**
 * Static geometry helpers. Most of them absorb degenerate input by returning 0 instead of NaN or
 * an exception.
 */
public class Calculos implements Constantes {
	
	// Resolve problema da imprecisão de cálculo do Java
	// (compara as distâncias com uma tolerância)
	static public boolean distIgual(double dist1, double dist2) {
		// A difference within ±1e-6 counts as equal.
		if ((dist1 - dist2 >= -PRECISAO) && (dist1 - dist2 <= PRECISAO)) {
			return true;
		} else {
			return false;
		}
	}

	// Arredonda o valor para o inteiro mais próximo
	static public int valInt(double num) {
		return ((int) Math.round(num));
	}
	
	// Obtem a raiz quadrada do valor
	static public double raiz(double num) {
		// Zero or negative input gives 0, so a small negative rounding error never turns into NaN.
		if (num <= 0) {// raiz de um numero negativo será zero
			return 0;
		} else {
			return Math.sqrt(num);
		}
	}
	
	// Evita a divisão por zero
	static public double divisao(double num, double den) {
		// A denominator within ±1e-6 gives 0, not infinity.
		if ((den >= -PRECISAO) && (den <= PRECISAO)) {
			// Denominador nulo resulta em zero
			return 0;
		} else {
			return num / den;
		}
	}
	
	// Calcula o arco cosseno retornando zero para argumentos > 1.0 e pi para < -1.0
	static public double aCos(double num) {
		// Rounding can push the ratio just past ±1, where Math.acos would return NaN.
		if (num > 1.0) {
			return 0;
		} else if (num < -1.0) {
			return Math.PI;
		} else {
			return Math.acos(num);
		}
		
	}
	
	// Idem acima porém retornando o ângulo em graus
	static public double aCosDeg(double num) {
		return aCos(num) * (180 / Math.PI);
	}
	
	// Encontra o índice valor mínimo (diferente de -1)
	static public int indValMin(double[] vetor, int n) {
		int j = -1;
		double min = INFINITO;
		for (int i = 0; i < n; i++) {
			if ((vetor[i] != -1) && (vetor[i] < min)) {
				min = vetor[i];
				j = i;
			}
		}
		return j;
	}
	
	// Calcula a distância cartesiana entre dois pontos
	static public double distancia(double c, double d, double a, double b) {
		return (raiz((c - a) * (c - a) + (d - b) * (d - b)));
	}
	
	// Idem acima para objetos Posicao
	static public double distancia(Posicao posicao1, Posicao posicao2) {
		return (Calculos.distancia(posicao1.x, posicao1.y, posicao2.x,
				posicao2.y));
	}
	
	// Testa estar dentro ou na fronteira de um triângulo (não leva em conta a
	// deformação)
	static public boolean dentroTriang(double[] vertX, double[] vertY,
			double x, double y) {
		// A partir das inequações para cada reta/lado do triângulo e dos seus
		// vértices
		if (((x - vertX[1]) * (vertY[2] - vertY[1]) - (y - vertY[1])
				* (vertX[2] - vertX[1])) > 0) {
			return false;
		}
		if (((vertX[2] - vertX[0]) * (y - vertY[0]) - (vertY[2] - vertY[0])
				* (x - vertX[0])) > 0) {
			return false;
		}
		if (((x - vertX[0]) * (vertY[1] - vertY[0]) - (y - vertY[0])
				* (vertX[1] - vertX[0])) > 0) {
			return false;
		}
		return true;
	}
	
	// Descobre a distância de um ponto a uma reta. Fórmula:
	// distância = abs(cruz)/abs(base)
	static public double distanciaPontoReta(double x, double y, double x1,
			double y1, double x2, double y2) {
		return (Math.abs(distanciaPontoRetaSinal(x, y, x1, y1, x2, y2)));
	}
	
	// Acha a distância de um ponto a uma reta e informa de qual lado da reta o
	// ponto está com um sinal
	static public double distanciaPontoRetaSinal(double x, double y,
			double x1, double y1, double x2, double y2) {
		double a = x1 - x2;
		double b = y1 - y2;

		double u = x - x2;
		double v = y - y2;

		// A positive result means the point lies to the left of the direction from (x2,y2) to
		// (x1,y1); a zero-length line gives ±Infinity or NaN, because raiz returns 0.
		return (((a * v) - (b * u)) / (raiz((a * a) + (b * b))));
	}
	
	// Idem acima para objetos Posicao
	static public double distanciaPontoReta(Posicao ponto, Posicao reta2,
			Posicao reta1) {
		return (distanciaPontoReta(ponto.x, ponto.y, reta2.x, reta2.y,
				reta1.x, reta1.y));
	}
	
	// Idem acima com sinal
	static public double distanciaPontoRetaSinal(Posicao ponto, Posicao reta2,
			Posicao reta1) {
		return (distanciaPontoRetaSinal(ponto.x, ponto.y, reta2.x, reta2.y,
				reta1.x, reta1.y));
	}
	
	/***
	 * Calcula o ângulo g entre os vetores u e v em que
	 ************* u*v = ||u||||v||.cos g
	 ***** u*v = (u1;u2).(v1;v2) = u1v1 + u2v2
	 *** Calcula um ângulo de no máximo +-180 graus ou PI radianos
	 ***/
	// O sinal do ângulo depende do sentido de rotação de vet2 em relação a vet
	static public double anguloVetores(Vetor vet, Vetor vet2) {
		// Returns a value in [0, π], negated when the cross product is positive, so the result
		// spans -π to π.
		double angulo = aCos(Calculos.divisao(vet.prodEscalar(vet2), (vet.norma()
				* vet2.norma())));
		// To determine the orientation, you can use the z-coordinate of the
		// cross product vector of v and v'.
		if ((vet.x * vet2.y - vet.y * vet2.x) > 0) {
			angulo = -angulo;
		}
		return angulo;
	}

	// Idem acima a partir das coordenadas dos vetores
	static public double anguloVetores(double a, double b, double m, double n) {
		return (anguloVetores(new Vetor(a, b), new Vetor(m, n)));
	}
	
	// Ajusta o ângulo em graus para o intervalo de -90º a 90º
	static public double ang90(double angGraus) {
		double ang = angGraus;
		if (ang > 90) {
			ang -= 180;
		} else if (ang < -90) {
			ang += 180;
		}
		return (ang);
	}

	// Idem acima em radianos
	static public double ang90rad(double angRad) {
		double ang = angRad;
		if (ang > Math.PI / 2) {
			ang -= Math.PI;
		} else if (ang < -(Math.PI / 2)) {
			ang += Math.PI;
		}
		return (ang);
	}
	
	// Ajusta o ângulo em radianos para o intervalo de -90º a 90º
	// refletindo-o em vez de deslocá-lo
	static public double ang90radSinal(double angRad) {
		double ang = angRad;
		if (ang > Math.PI / 2) {
			ang = Math.PI - ang;
		} else if (ang < -(Math.PI / 2)) {
			ang = -Math.PI - ang;
		}
		return (ang);
	}
	
	// Calcula o ângulo de rotação g (em graus, 0-360) de um vetor para
	// sobrepor outro
	static public double anguloVetores360(Vetor vet, Vetor vet2) {
		double angulo = aCos(Calculos.divisao(vet.prodEscalar(vet2), (vet.norma()
				* vet2.norma())));
		angulo *= 180 / Math.PI;
		// A positive cross product maps the angle to 360 minus it, so for example 90 becomes 270.
		if ((vet.x * vet2.y - vet.y * vet2.x) > 0) {
			angulo = 360 - angulo;
		}
		return angulo;
	}

	// Idem a partir das coordenadas dos vetores
	static public double anguloVetores360(double a, double b, double m,
			double n) {
		return (anguloVetores360(new Vetor(a, b), new Vetor(m, n)));
	}

	// Corresponde a cos g = |a*m + b*n| / SQRT((a²+b²)(m²+n²))
	static public double anguloRetas(double a, double b, double m, double n) {
		// The absolute value means the angle between lines never goes above 90°.
		return (aCos(Calculos.divisao(Math.abs(a * m + b * n), raiz((a * a + b * b)
				* (m * m + n * n)))));
	}

	// Obtem a magnitude da projeção de um vetor sobre outro:
	// |x*a + y*b| / sqrt(a²+b²)
	static public double normaProjecao(Posicao vetor, Posicao vetorDirecao) {
		if (vetorDirecao.x == 0 && vetorDirecao.y == 0) {
			return 0;
		} else {
			double x = vetor.x;
			double y = vetor.y;
			double a = vetorDirecao.x;
			double b = vetorDirecao.y;
			return (Calculos.divisao(Math.abs(a * x + b * y), raiz(a * a
					+ b * b))); // projeta
		}
	}

	// Verifica se o produto vetorial sai da tela ou entra nela
	// exemplo: v(x,y,0)˄v’(x´,y´,0)= (0,0,xy´-yx´)
	static public boolean prodVetSaindo(Vetor vet1, Vetor vet2) {
		double a = vet1.x;
		double b = vet1.y;
		double x = vet2.x;
		double y = vet2.y;
		double z = a * y - b * x;
		if (z < 0) {
			return true;
		} else {
			return false;
		}
	}

	// Extrai o ponto de interseção entre dois segmentos de reta
	static public Posicao intersecaoRetas(Reta reta1, Reta reta2) {
		// Os segmentos só se cruzam se as extremidades de cada um estiverem
		// em lados opostos do outro
		if (((ladoEsquerdo(reta2, reta1.inicio) && !ladoEsquerdo(reta2,
				reta1.fim)) || (ladoEsquerdo(reta2, reta1.fim) && !ladoEsquerdo(
				reta2, reta1.inicio)))
				&& ((ladoEsquerdo(reta1, reta2.inicio) && !ladoEsquerdo(reta1,
						reta2.fim)) || (ladoEsquerdo(reta1, reta2.fim) && !ladoEsquerdo(
						reta1, reta2.inicio)))) {

			// Se a primeira reta for vertical
			if (Calculos.distIgual((reta1.inicio.x - reta1.fim.x), 0)) {
				double k = reta1.inicio.x;
				double a2 = reta2.coeficienteAngular();
				double b2 = reta2.coeficienteLinear();

				Posicao intersecao = new Posicao(0d, 0d);
				intersecao.x = k;
				intersecao.y = (a2 * k) + b2;
				return (intersecao);
				// Ou se a segunda reta for vertical
			} else if (Calculos.distIgual((reta2.inicio.x - reta2.fim.x), 0)) {
				double k = reta2.inicio.x;
				double a1 = reta1.coeficienteAngular();
				double b1 = reta1.coeficienteLinear();

				Posicao intersecao = new Posicao(0d, 0d);
				intersecao.x = k;
				intersecao.y = (a1 * k) + b1;
				return (intersecao);

			} else {
				// Obtendo intersecao caso não coincidentes
				double a1 = reta1.coeficienteAngular();
				double b1 = reta1.coeficienteLinear();

				double a2 = reta2.coeficienteAngular();
				double b2 = reta2.coeficienteLinear();

				Posicao intersecao = new Posicao(0d, 0d);
				// Equating a1x+b1 with a2x+b2; parallel lines fall back to the point (0,0) through
				// divisao.
				intersecao.x = Calculos.divisao((b2 - b1), (a1 - a2));
				intersecao.y = Calculos.divisao((a1 * b2 - b1 * a2), (a1 - a2));
				return (intersecao);
			}
		} else {
			return null;
		}
	}
	
	// Obtem as coordenadas dos pontos de intersecao entre uma reta e um
	// arco
	// Retorna um inteiro como saída nas seguintes situações: 0- para não
	// intersecao,
	// 1- para intersecao única, 2- para intersecao dupla
	static public int intersecaoRetaArco(Reta reta, Arco arco,
			Posicao[] intersecao) {
		int i = 0;
		Posicao pos1 = null;
		Posicao pos2 = null;

		double d = reta.distanciaPosSinal(arco.centro);
		Vetor vet1 = reta.vetorDiretor();
		// The normal is scaled by -d so that centro plus vet2 lands on the foot of the
		// perpendicular on the line.
		Vetor vet2 = vet1.vetorNormal(-d);
		d = Math.abs(d);

		if (Calculos.distIgual(arco.raio(), d)) {
			// reta tangente: apenas um ponto
			pos1 = arco.centro.soma(vet2);
		}
		else if (d < (arco.raio + PRECISAO)) {
			// meia corda ao longo da reta a partir do pé da perpendicular
			double h = raiz((arco.raio * arco.raio) - (d * d));

			Vetor vet = (vet1.vetorPar(h));
			Posicao pos = arco.centro.soma(vet2);
			pos1 = pos.soma(vet);
			pos2 = pos.soma(vet.invert());
		}

		if (pos1 != null && reta.dentroLimites(pos1)
				&& arco.interceptaPosicao(pos1)) {
			// The caller must supply at least two already-built Posicao slots, because results are
			// written into them.
			intersecao[i].defPosicao(pos1);
			i++;
		}
		if (pos2 != null && reta.dentroLimites(pos2)
				&& arco.interceptaPosicao(pos2) && !pos1.igual(pos2)) {
			intersecao[i].defPosicao(pos2);
			i++;
		}

		return i;
	}

	// Calcula os pontos de interseção de dois círculos.
	// Retorna o número de pontos de interseção encontrados (0, 1 ou 2)
	static public int intersecaoArcos(Arco arco1, Arco arco2, Posicao[] intersec) {
		int i = 0;
		Posicao P0 = new Posicao(arco1.centro); // primeiro centro e Raio
		Posicao P1 = new Posicao(arco2.centro);
		Posicao P2 = new Posicao(0d, 0d);
		Posicao P3 = new Posicao(0d, 0d);
		Posicao P4 = new Posicao(0d, 0d);

		double r0 = arco1.raio, r1 = arco2.raio;
		double d = distancia(P0, P1);

		// Centros coincidentes ou círculos sem interseção
		if ((d <= PRECISAO) || (d > (r0 + r1 + PRECISAO))
				|| (d < (Math.abs(r0 - r1) - PRECISAO))) {
			return (0);
		}
		// distância do primeiro centro até a corda comum
		double a = ((r0 * r0) - (r1 * r1) + (d * d)) / (2 * d);
		if (((r0 * r0) - (a * a)) < 0) {
			return (0);
		}
		double h = Math.sqrt((r0 * r0) - (a * a));

		P2.x = P0.x + (a * (P1.x - P0.x) / d);
		P2.y = P0.y + (a * (P1.y - P0.y) / d);

		P3.x = P2.x + (h * (P1.y - P0.y) / d);
		P3.y = P2.y - (h * (P1.x - P0.x) / d);

		if (arco1.interceptaPosicao(P3) && arco2.interceptaPosicao(P3)) {
			intersec[i].defPosicao(P3);
			i++;
		}

		P4.x = P2.x - (h * (P1.y - P0.y) / d);
		P4.y = P2.y + (h * (P1.x - P0.x) / d);

		if (arco1.interceptaPosicao(P4) && arco2.interceptaPosicao(P4)) {
			intersec[i].defPosicao(P4);
			i++;
		}
		// círculos tangentes externa ou internamente: os dois pontos coincidem
		if ((i == 2) && (distIgual(d, r0 + r1) || distIgual(d, Math.abs(r0 - r1)))) {
			return (1);
		}

		return i;
	}

	// Verifica se a posição está à esquerda da reta (produto vetorial)
	static public boolean ladoEsquerdo(Reta reta, Posicao posicao) {
		double a = posicao.x - reta.inicio.x;
		double b = posicao.y - reta.inicio.y;
		double m = reta.fim.x - reta.inicio.x;
		double n = reta.fim.y - reta.inicio.y;

		// Points within 1e-6 of the line count as not on the left.
		if (((a * n) - (b * m)) < -PRECISAO)
			return (true);
		else
			return (false);
	}
	
	// Combina os elementos de um array em uma só linha, utilizado para transformar vários códigos em um só
	static public String joinStr(String[] str) {
		// An empty array throws; each null entry becomes "EMPTY LINE !".
		if (str.length < 1) {
			throw new IllegalArgumentException();
		}
		String joined = "";
		for (int i = 0; i < str.length; i++) {
			if (str[i] == null) {
				joined += "EMPTY LINE !\n";
			} else
			if (str[i].endsWith("\n")) {
				joined += str[i];
			} else {
				joined += str[i] + "\n";
			}
		}
		return joined;
	}

}
