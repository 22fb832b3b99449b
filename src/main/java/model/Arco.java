package model;

import control.Calculos;
import control.Impressao;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Objeto Arco.
 */
public class Arco implements Constantes {

	public int serialUID; // numero de serie do objeto no aplicativo
	public double anguloInicial;
	public double anguloArco;
	public double raio;
	public Posicao centro;
	// Posicao de controle na LinkedList
	public Arco proximo;
	private Folha folha;
	private int tolerancia;

	// indica se esta elemento esta destacado
	public boolean destaque;
	// definicao do tipo de traco da linha
	public int tipoLinha;
	// definicao da espessura da linha
	public float espessuraLinha;
	// definicao da cor do arco
	// ver valores padrao em Cor.java
	public Color corLinha;
	// definicao do passo da geracao do arco
	// o objeto existe para este passo e maiores
	public int passo;

	// Construtor utilizado pelos demais

	public Arco(Folha folha) {
		this.folha = folha;
		// VAZIO is -1, which marks that no serial number has been assigned yet.
		serialUID = VAZIO;
		destaque = false;
		proximo = null;
		// This is the pixel margin dentroRegiao adds to the radius. The intercepta methods use
		// their own fixed tolerance of 6.0.
		tolerancia = 6;
		tipoLinha = Cor.tipoLinha;
		espessuraLinha = Cor.espessuraLinha;
		corLinha = Cor.arcNormal;
		passo = folha.passo;
	}

	// Construtor

	public Arco(double x, double y, double raioArco, double inicial, double varredura, Folha folha) {
		this(folha);
		// Every constructor path allocates a new Posicao here, so the arc never shares the center
		// object it was given.
		centro = new Posicao(x, y);
		centro.x = x;
		centro.y = y;
		raio = raioArco;
		anguloInicial = inicial;
		anguloArco = varredura;
		tipoLinha = Cor.tipoLinha;
		passo = folha.passo;
	}

	// Construtor

	public Arco(Posicao centro, double raio, double inicial, double varredura, Folha folha) {
		this(centro.x, centro.y, raio, inicial, varredura, folha);
	}

	// Posiciona o arco na folha atual criando um
	// novo arco ja com posicao e tamanho relativos
	// na folha de trabalho atual.
	// Nao cria copia do objeto proximo referenciado
	// pelo objeto

	public Arco arcoRel() {
		// The radius is rounded to an int after zooming, so the copy's raio is a whole number in
		// sheet pixels. For example, a radius of 2.5 at zoom 3 becomes 8 (7.5 rounded), assuming
		// valInt rounds.
		int raioInt = Calculos.valInt(this.raio() * folha.zoom());
		// This arc keeps its original angles and the same folha, so calling arcoRel on the result
		// applies the zoom a second time.
		return new Arco(this.folha.posComZoom(this.centro), raioInt, this.anguloInicial, this.anguloArco, this.folha);
	}

	// Define angulo inicial

	public void defAnguloInicial(double angulo) {
		this.anguloInicial = angulo;
	}

	// Define angulo de varredura

	public void defAnguloVarredura(double angulo) {
		this.anguloArco = angulo;
	}

	// Enderecos do canto do retangulo envolvente

	public double cantoEsquerdo() {
		return (centro.x - raio);
	}

	public double cantoSuperior() {
		return (centro.y - raio);
	}

	public double raio() {
		return raio;
	}

	public int angIniInt() {
		return (int) Math.round(anguloInicial);
	}

	public int angVarrInt() {
		return (int) Math.round(anguloArco);
	}

	public double anguloInicial() {
		return anguloInicial;
	}

	public double anguloVarredura() {
		return anguloArco;
	}

	public double anguloFinal() {
		return anguloInicial + anguloArco;
	}

	// Verifica se o objeto e' um circulo fechado
	// ou nao

	public boolean fechado() {
		// This is an exact comparison. Only a sweep of exactly 360.0 counts as closed, so a sweep
		// of 359.9999 or -360 is treated as an open arc.
		if (anguloArco == 360.0) {
			return true;
		}
		return false;
	}

	// Retorna a posicao do extremo inicial do arco

	public Posicao posicaoInicio() {
		Posicao inicio = new Posicao(0, 0);
		// graus para radianos
		inicio.x = centro.x + raio * Math.cos(anguloInicial * (Math.PI / 180));
		// The sine is subtracted because screen y grows downward, so 90 degrees points up. For
		// example, center (0,0), radius 10 and an angle of 90 give (0,-10).
		inicio.y = centro.y - raio * Math.sin(anguloInicial * (Math.PI / 180));
		return inicio;
	}

	// Retorna a posicao do extremo final do arco

	public Posicao posicaoFim() {
		Posicao fim = new Posicao(0, 0);
		// graus para radianos
		fim.x = centro.x + raio * Math.cos((anguloInicial + anguloArco) * (Math.PI / 180));
		fim.y = centro.y - raio * Math.sin((anguloInicial + anguloArco) * (Math.PI / 180));
		return fim;
	}

	// Verifica se esta na regiao proximo do arco

	public boolean dentroRegiao(Posicao pos) {
		// Distancia maxima do centro do arco em x ou y
		double distancia = raio + tolerancia;
		// This tests only the square around the circle, widened by the tolerance, not the arc
		// itself. It serves as a cheap pre-filter.
		Posicao vertSupEsq = new Posicao(centro.x - distancia, centro.y - distancia);
		Posicao vertInfDir = new Posicao(centro.x + distancia, centro.y + distancia);

		if ((pos.x >= vertSupEsq.x) && (pos.y >= vertSupEsq.y) && (pos.x <= vertInfDir.x) && (pos.y <= vertInfDir.y)) {
			return true;
		}

		return false;
	}

	// Verifica se o ponto (pos) esta proximo ao arco,
	// dentro de uma determinada tolerancia

	public boolean interceptaPosicao(Posicao pos) {
		// tolerancia
		double tol = 6.0;
		// Vetor referencia para posicionamento angular
		Vetor vet1 = new Vetor(1.0, 0.0);
		// Vetor do centro do arco ao (ponto)
		Vetor vet2 = new Vetor(centro, pos);

		// The point must lie in a ring of width 2*tol around the circumference. With a radius of
		// 50, distances from 44 to 56 pass.
		if ((vet2.norma() < raio - tol) || (vet2.norma() > raio + tol)) {
			return false;
		} else {
			// Se o arco e' um circulo fechado retorna
			// true, ja que o ponto se encontra na circunferencia
			if (this.fechado()) {
				return true;
			}
			double angulo = Calculos.anguloVetores360(vet1, vet2);
			// Desconta-se o angulo inicial
			angulo = angulo - anguloInicial;
			// Garante angulo entre 0.0 e 360.0 graus
			// em circunferencia trigonometrica
			if (angulo < 0) {
				// A single wrap is enough only while anguloInicial stays within one turn of the
				// measured angle. If anguloInicial can go beyond 360 or below -360, the result can
				// fall outside 0 to 360.
				angulo = angulo + 360.0;
			} else if (angulo > 360.0) {
				angulo = angulo - 360.0;
			}

			// Verifica se angulo esta na abertura amplitude
			// do arco, no sentido trigonometrico
			if ((angulo >= 0.0) && (angulo <= anguloArco)) {
				return true;
			}
		}
		return false;
	}

	// Verifica se o ponto (pos), relativo a folha
	// esta proximo ao arco, dentro de uma determinada
	// tolerancia

	public boolean interceptaPosRel(Posicao pos) {
		// Tolerancia
		double tol = 6.0;
		// Vetor referencia para posicionamento angular
		Vetor vet1 = new Vetor(1.0, 0.0);
		// Vetor do centro do arco ao (ponto)
		Vetor vet2 = new Vetor(folha.posComZoom(centro), pos);

		// In this variant the point is in zoomed sheet coordinates, so both the center and the
		// radius are zoomed here, while the tolerance stays at 6 screen pixels whatever the zoom.
		if ((vet2.norma() < raio * folha.zoom() - tol) || (vet2.norma() > raio * folha.zoom() + tol)) {
			return false;
		} else {
			// Se o arco e' um circulo fechado retorna
			// true, ja que o ponto se encontra na circunferencia
			if (this.fechado()) {
				return true;
			}
			double angulo = Calculos.anguloVetores360(vet1, vet2);
			// Desconta-se o angulo inicial
			angulo = angulo - anguloInicial;
			// Garante angulo entre 0.0 e 360.0 graus
			// em circunferencia trigonometrica
			if (angulo < 0) {
				angulo = angulo + 360.0;
			} else if (angulo > 360.0) {
				angulo = angulo - 360.0;
			}

			// Verifica se angulo esta na abertura amplitude
			// do arco, no sentido trigonometrico
			if ((angulo >= 0.0) && (angulo <= anguloArco)) {
				return true;
			}
		}
		return false;
	}

	// Desenha o arco na tela, atraves da classe Graphics

	public void desenha(Graphics g) {
		// Necessario fazer-se copia do Graphics para nao
		// conflitar com a transformacao afim WorldToWindow
		Graphics2D g2d = (Graphics2D) g.create();
		// Elements belonging to later steps are hidden until the sheet advances to their step.
		if (folha.passo >= passo) {
			// The top-left corner of the bounding square is what drawOval and drawArc expect, not
			// the center.
			Posicao local = folha.posRelativa(cantoEsquerdo(), cantoSuperior());
			int raioInt = Calculos.valInt(this.raio() * folha.zoom());
			// Define tipo de tracado da linha
			if (tipoLinha == 0) {
				g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f));
			} else if (tipoLinha == 1) {
				g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
						new float[] { 3f, 3f }, 0f));
			} else if (tipoLinha == 2) {
				g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
						new float[] { 10f, 10f }, 0f));
			} else if (tipoLinha == 3) {
				g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
						new float[] { 21f, 9f, 3f, 9f }, 10f));
			}
			Color cor = g2d.getColor();
			// verifica se elemento selecionado: altera cor
			// de exibicao
			if (destaque) {
				g2d.setColor(Cor.arcDest);
			} else {
				// Define a cor de exibicao do arco
				g2d.setColor(corLinha);
			}
			if (this.fechado()) {
				g2d.drawOval(local.intX(), local.intY(), 2 * raioInt, 2 * raioInt);
			} else {
				// The angles are rounded to whole degrees because drawArc takes ints.
				g2d.drawArc(local.intX(), local.intY(), 2 * raioInt, 2 * raioInt, angIniInt(), angVarrInt());
			}
			g2d.setColor(cor);
		}
		g2d.dispose();
	}

	// Imprime o objeto Arco atraves da classe Graphics

	public void imprime(Graphics g, Impressao impressao) {
		// Necessario fazer-se copia do Graphics para nao
		// conflitar com a transformacao afim WorldToWindow
		Graphics2D g2d = (Graphics2D) g.create();
		Posicao local = impressao.posRelativa(cantoEsquerdo(), cantoSuperior());
		// Printing uses the printer's own scale rather than the screen zoom, and it ignores both
		// destaque and passo, so every step is printed.
		int raioInt = Calculos.valInt(this.raio() * impressao.escala());
		// Define tipo de tracado da linha
		if (tipoLinha == 0) {
			g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f));
		} else if (tipoLinha == 1) {
			g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 3f, 3f }, 0f));
		} else if (tipoLinha == 2) {
			g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 10f, 10f }, 0f));
		} else if (tipoLinha == 3) {
			g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f,
					new float[] { 21f, 9f, 3f, 9f }, 10f));
		}
		Color cor = g2d.getColor();
		// Define a cor de exibicao do arco para impressao
		g2d.setPaint(corLinha);
		if (this.fechado()) {
			g2d.drawOval(local.intX(), local.intY(), 2 * raioInt, 2 * raioInt);
		} else {
			g2d.drawArc(local.intX(), local.intY(), 2 * raioInt, 2 * raioInt, angIniInt(), angVarrInt());
		}
		g2d.setColor(cor);
		g2d.dispose();
	}

	// Grava em formato texto os dados do objeto
	// mantem a posicao relativa do elemento
	// texto a ser gravado no formato METAARQUIVO

	public String salva() {
		// The record is laid out as "A cx cy r start sweep CL r g b TL type EL width STEP passo
		// !". Any reader has to follow the same token order. The values are in model coordinates,
		// not zoomed.
		String result = "A " + centro.x + " " + centro.y + " " + raio + " " + anguloInicial + " " + anguloArco;
		result += " CL " + corLinha.getRed() + " " + corLinha.getGreen() + " " + corLinha.getBlue();
		result += " TL " + tipoLinha;
		result += " EL " + espessuraLinha;
		result += " STEP " + passo;
		result += " !\n";
		return result;
	}
}
