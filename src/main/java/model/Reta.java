package model;

import control.Calculos;
import control.Impressao;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class Reta implements Constantes {
	public int serialUID; // ID Unico usado para Salvar/Carregar
	public Folha folha; // Folha em que a reta esta
	public int tolerancia; // Tolerancia de captura da reta
	public Posicao inicio; // Ponto inicial
	public Posicao fim; // Ponto final
	public Reta proximo; // Proxima reta da lista
	public double angBordaEsq; // Angulo da borda esquerda
	public boolean destaque; // Quando reta estiver destacada (Selecionada)
	public int tipoLinha; // Tipo de Linha: Continua = 0, Pontilhada = 1, Tracejada = 2, Tracejado/Pontilhado = 3
	public float espessuraLinha; // Espessura da linha
	public Color corLinha; // Cor de desenho da Reta
	public int passo; // Numero do passo em que a reta nasceu

// Criadores
	// Cria reta com coordenadas
	public Reta(double x1, double y1, double x2, double y2, Folha folha) {
		this.folha = folha;
		this.serialUID = VAZIO;
		this.inicio = new Posicao(x1, y1);
		this.fim = new Posicao(x2, y2);
		this.proximo = null;
		// Capture tolerance is in the same units as the coordinates it is compared with.
		this.tolerancia = 4;
		this.angBordaEsq = 0;
		this.destaque = false;
		this.tipoLinha = Cor.tipoLinha;
		this.espessuraLinha = Cor.espessuraLinha;
		this.corLinha = Cor.retNormal;
		// Lines created without a sheet, such as temporary hit-test lines, keep passo at 0.
		if (folha != null) this.passo = folha.passo;
	}
	// Cria reta com Posicao e Posicao
	public Reta(Posicao inicio, Posicao fim, Folha folha) {
		this(inicio.x, inicio.y, fim.x, fim.y, folha);
	}
	// Cria reta zerada
	public Reta(Folha folha) {
		this(0, 0, 0, 0, folha);
	}
// Gets and Sets
	// Retorna reta com valores com zoom (Fracionado)
	public Reta retaRelativa() {
		// Builds a new line from the zoomed endpoints. It gets default style and the sheet's
		// current step, not this line's style or step.
		return new Reta(folha.posComZoom(inicio), folha.posComZoom(fim), folha);
	}
	
	// Gets de Integers
	public int inicioInteiroX() {return (int)Math.round(inicio.x);}
	public int inicioInteiroY() {return (int)Math.round(inicio.y);}
	public int fimInteiroX() {return (int)Math.round(fim.x);}
	public int fimInteiroY() {return (int)Math.round(fim.y);}
		
	// Sets de Posicao
	public void defInicio(Posicao pos) {this.inicio = new Posicao(pos);}
	public void defFim   (Posicao pos) {this.fim    = new Posicao(pos);}
	
// Funcoes de Posicao e Reta
	// Computa distancia entre a posicao e a reta
	public double distanciaPos(Posicao pos) {
		return Calculos.distanciaPontoReta(pos, inicio, fim);
	}
	// Computa distancia entre a posicao e a reta
	public double distanciaPosSinal(Posicao pos) {
		return Calculos.distanciaPontoRetaSinal(pos, inicio, fim);
	}
	// Computa distancia entre a posicao e a reta (Relativo ao ZOOM)
	public double distPosRel(Posicao pos) {
		return Calculos.distanciaPontoReta(pos, folha.posComZoom(inicio), folha.posComZoom(fim));
	}
	// Retorna verdadeiro de a posicao indicada esta dentro dos limites da reta
	public boolean dentroLimites(Posicao pos) {
		double dx = fim.x - inicio.x;
		double dy = fim.y - inicio.y;
		double px = pos.x - inicio.x;
		double py = pos.y - inicio.y;
		// Projection of the point onto the segment direction, in the same units as the segment
		// length. A point is inside the limits when 0 <= proj <= length. Example: segment
		// (0,0)-(4,0) and point (2,5) give proj 2, so it is inside. A zero-length segment divides
		// by zero and gives NaN, and then neither comparison holds, so it returns true.
		double proj = (dx * px + dy * py) / Math.sqrt(dx*dx + dy*dy);
		if (proj > Math.sqrt(dx*dx + dy*dy) || proj < 0)
			return false;
		return true;
	}
	// Retorna verdadeiro de a posicao indicada esta dentro dos limites da reta
	public boolean dentroLimitesRel(Posicao pos) {
		double dx = fimRel().x - inicioRel().x;
		double dy = fimRel().y - inicioRel().y;
		double px = pos.x - inicioRel().x;
		double py = pos.y - inicioRel().y;
		// Same projection test as dentroLimites, but done on the zoomed endpoints, so pos must
		// already be in zoomed coordinates.
		double proj = (dx * px + dy * py) / Math.sqrt(dx*dx + dy*dy);
		if (proj > Math.sqrt(dx*dx + dy*dy) || proj < 0)
			return false;
		return true;
	}
	// Retorna o coeficiente angular da reta
	public double coeficienteAngular() {return Calculos.divisao((fim.y - inicio.y), (fim.x - inicio.x));}
	// Retorna o coeficiente linear da reta
	public double coeficienteLinear() {return Calculos.divisao((inicio.x * fim.y - inicio.y * fim.x), (inicio.x - fim.x));}
	// Verifica se um ponto esta dentro da regiao de um segmento de reta
	public boolean dentroRegiao(Posicao pos) {
		Posicao vertSupEsq = new Posicao(inicio);
		Posicao vertInfDir = new Posicao(inicio);
		// Bounding box widened by tolerancia on every side. This lets a click near a horizontal or
		// vertical line, whose box would otherwise be flat, still fall inside.
		vertSupEsq.x = Math.min(inicio.x, fim.x) - tolerancia;
		vertSupEsq.y = Math.min(inicio.y, fim.y) - tolerancia;
		vertInfDir.x = Math.max(inicio.x, fim.x) + tolerancia;
		vertInfDir.y = Math.max(inicio.y, fim.y) + tolerancia;
		if (pos.x >= vertSupEsq.x && pos.y >= vertSupEsq.y &&
			pos.x <= vertInfDir.x && pos.y <= vertInfDir.y)
			return true;
		else
			return false;
	}
	// Verifica se um ponto esta dentro da regiao de um segmento de reta (Relativo ao ZOOM)
	public boolean dentroRegiaoRel(Posicao pos) {
		Posicao vertSupEsq = new Posicao(inicioRel());
		Posicao vertInfDir = new Posicao(inicioRel());
		// The tolerance is added after zoom, so the capture margin stays constant on screen
		// whatever the zoom level.
		vertSupEsq.x = Math.min(inicioRel().x, fimRel().x) - tolerancia;
		vertSupEsq.y = Math.min(inicioRel().y, fimRel().y) - tolerancia;
		vertInfDir.x = Math.max(inicioRel().x, fimRel().x) + tolerancia;
		vertInfDir.y = Math.max(inicioRel().y, fimRel().y) + tolerancia;
		if (pos.x >= vertSupEsq.x && pos.y >= vertSupEsq.y &&
			pos.x <= vertInfDir.x && pos.y <= vertInfDir.y)
			return true;
		else
			return false;
	}
	// Retorna posicao relativa (ZOOM) do inicio da reta
	public Posicao inicioRel() {return folha.posComZoom(inicio);}
	// Retorna posicao relativa (ZOOM) do fim da reta
	public Posicao fimRel() {return folha.posComZoom(fim);}
	// Quebra a reta, gerando uma reta anterior, e uma posterior
	public Reta quebra(Posicao pos) {
		// The new line runs from pos to the old end, and this line is cut to end at pos. The new
		// line keeps this line's passo; serialUID and style come from the defaults, not from this
		// line.
		Reta reta = new Reta(pos, fim, folha);
		reta.passo = passo;
		fim = new Posicao(pos);
		return reta;
	}
	// Retorna vetor diretor da reta
	public Vetor vetorDiretor() {
		return new Vetor(inicio, fim);
	}
	
// Funcoes de Desenho
	// Desenha uma reta na tela
	public void desenha(Graphics g) {
		Graphics2D g2d = (Graphics2D)g.create();
		// Cria objeto Stroke por Linha, Escala, InicioPontos, JuncaoLinhas, LimiteEscala, PadraoTraco (Array de float), InicioPadraoTraco
		// Cria um BasicStroke baseado em espessura e tipo de linha
		if (folha.passo >= this.passo) {
			if (tipoLinha == 0) {
				// A tipoLinha outside 0..3 sets no stroke, so the stroke already on the copied
				// Graphics is used.
				g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f));
			} else if (tipoLinha == 1) {
				float[] pontilhado = {3.0f,3.0f};
				g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, pontilhado, 0.0f));
			} else if (tipoLinha == 2) {
				float[] pontilhado = {10.0f,10.0f};
				g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, pontilhado, 0.0f));
			} else if (tipoLinha == 3) {
				// Dash-dot pattern: a 21 dash, a 9 gap, a 3 dot and a 9 gap. The phase of 10
				// starts the pattern partway into the first dash.
				float[] pontilhado = {21.0f, 9.0f, 3.0f, 9.0f};
				g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, pontilhado, 10.0f));
			}
			// Screen coordinates come from posRelativa. The hit tests use posComZoom instead, so
			// the two conversions must agree for clicks to match what is drawn.
			Posicao inicioRel = folha.posRelativa(inicio);
			Posicao fimRel = folha.posRelativa(fim);
			// The color is restored afterwards. The stroke is not, but it was only set on the copy
			// made by create().
			Color cor = g2d.getColor(); // Guarda cor de desenho anterior
			if (destaque)
				g2d.setColor(Cor.retDest); // Cor de reta destacada
			else 
				// Cria um Color baseado em cor da linha
				g2d.setColor(corLinha);
			g2d.drawLine(inicioRel.intX(), inicioRel.intY(), fimRel.intX(), fimRel.intY());
			g2d.setColor(cor);
		}
		g2d.dispose();
	}
	// Imprime a reta na folha
	public void imprime(Graphics g, Impressao impressao) {
		// The print path ignores passo and destaque, so every line is printed in its own color
		// whatever the current step.
		Graphics2D g2d = (Graphics2D)g.create();
		// Cria objeto Stroke por Linha, Escala, InicioPontos, JuncaoLinhas, LimiteEscala, PadraoTraco (Array de float), InicioPadraoTraco
		// Cria um BasicStroke baseado em espessura e tipo de linha
		if (tipoLinha == 0) {
			g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f));
		} else if (tipoLinha == 1) {
			float[] pontilhado = {3.0f,3.0f};
			g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, pontilhado, 0.0f));
		} else if (tipoLinha == 2) {
			float[] pontilhado = {10.0f,10.0f};
			g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, pontilhado, 0.0f));
		} else if (tipoLinha == 3) {
			float[] pontilhado = {21.0f, 9.0f, 3.0f, 9.0f};
			g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, pontilhado, 10.0f));
		}
		Posicao inicioRel = impressao.posRelativa(inicio);
		Posicao fimRel = impressao.posRelativa(fim);
		Color cor = g2d.getColor(); // Guarda cor de desenho anterior
		// Cria um Color baseado em cor da linha
		g2d.setColor(corLinha);
		g2d.drawLine(inicioRel.intX(), inicioRel.intY(), fimRel.intX(), fimRel.intY());
		g2d.setColor(cor);
		g2d.dispose();
	}
	
// Funcoes de Salvar
	// Retorna string de reta prepara para salvar
	public String salva() {
		// Save format is "R x1 y1 x2 y2 CL r g b TL tipo EL espessura STEP passo !" followed by a
		// newline. Color alpha is not saved.
		String result = "R " + inicio.x + " " + inicio.y + " " + fim.x + " " + fim.y;
		result += " CL " + corLinha.getRed() + " " + corLinha.getGreen() + " " + corLinha.getBlue();
		result += " TL " + tipoLinha;
		result += " EL " + espessuraLinha;
		result += " STEP " + (passo);
		result += " !" + '\n';
		return result;
	}
}
