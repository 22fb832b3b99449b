/*
 * Represents a drawn point of the construction, extending Posicao with its sheet, color, state and
 * the step it belongs to. It draws itself only once the sheet reaches that step, offers a
 * zoom-aware comparison, and writes itself out as a single line of text.
 */
package model;

import control.Calculos;
import control.Impressao;

import java.awt.Color;
import java.awt.Graphics;

public class Ponto extends Posicao implements Constantes {

	public int serialUID;

	private Folha folha;
	
	public Ponto proximo = null;
	
	public Esquadro esqVinc;
	public Ponto proxVinc;
	public Vetor vetAjEsq;

	public int estado;
		
	public int bordaEsq;
	public int areaComp;
	public double distEsq;
	
	public float espessuraPonto;
	public Color corPonto;

	public int passo;
	
	public Ponto(double x, double y, Folha folha) {
		
		super(x,y);

		this.folha = folha;
		
		serialUID = VAZIO;
		
			esqVinc = null;
			proxVinc = null;
			vetAjEsq = null;
			distEsq = 0.0;
			bordaEsq = 0;
			areaComp = 0;
		
			estado = NORMAL;

			corPonto = Cor.ptoNormal;
			espessuraPonto = Cor.espessuraLinha;
			
		// Without a sheet, passo keeps Java's default of 0, so the point shows at every step.
		if( folha != null )
			passo = folha.passo;
	}
	
	
	public Ponto(Posicao pos, Folha folha) {
		this(pos.x,pos.y,folha);
	}
	
	
	public Ponto(Folha folha) {
		this(0,0,folha);
	}

	
	public Ponto pontoRel() {
		
		// The copy is in zoomed coordinates; only distEsq and bordaEsq are carried over, and other
		// fields take the constructor defaults.
		Ponto ponto = new Ponto(folha.posComZoom(this.x, this.y), folha);
		ponto.distEsq = distEsq;
		ponto.bordaEsq = bordaEsq;
		
		return ponto;
	}
	

	public boolean igualRel(Posicao pos) {
		// Compares this point after zoom against pos, which must already be in zoomed coordinates.
		if( Calculos.distancia(folha.posComZoom(this.x, this.y), pos) <= PRECISAO )
			return true;
		else
			return false;
	}

	
	public void desenha( Graphics g ) {

		// Points from later steps stay hidden: a point with passo 3 is drawn only once folha.passo
		// reaches 3.
		if( folha.passo >= passo ) {
			
			Color cor = g.getColor();
			
			// Any other state keeps the current color.
			switch( estado ) {
				case NORMAL :
					g.setColor(corPonto);
					break;
				case DESTACADO :
					g.setColor(Cor.ptoDest);
					break;
				case VINCULADO :
					g.setColor(Cor.ptoVinc);
					break;
			}
			
			Posicao local = folha.posRelativa(x, y);
			
			// Draws a 4-by-4 dot centered on the rounded position.
			g.fillOval(local.intX()-2,local.intY()-2,4,4);
			g.setColor(cor);
		}
	}

	
	public void imprime( Graphics g, Impressao impressao ) {
		Posicao local = impressao.posRelativa(x, y);
		Color cor = g.getColor();
		g.setColor(corPonto);
		g.fillOval(local.intX()-2, local.intY()-2, 4, 4);
		g.setColor(cor);
	}
	
	
	public String salva() {

		String result;

		// Produces, for example, "P 1.5 2.0 CP 255 0 0 STEP 3 !" for a red point at step 3.
		result = "P "+x+" "+y;

		result += " CP " + corPonto.getRed() + " " + corPonto.getGreen() + " " + corPonto.getBlue();

		result += " STEP " + passo;

		result += " !\n";
		
		return result;
	}
	
}
