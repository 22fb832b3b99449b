/*
 * Prints the drawing on a page by mapping sheet coordinates to printer points. print reads the
 * page's imageable area, sets the scale and computes the shift that moves the sheet centre onto
 * the centre of the printable area. Tela.imprime then draws, using posRelativa for each point.
 * posRelativa and centroPapel depend on fields set in print. Only page 0 is reported as existing.
 */
package control;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import model.Constantes;
import model.Posicao;
import model.Vetor;

import view.Tela;

public class Impressao implements Printable, Constantes {
	double largPapel = 0, altPapel = 0; // printer paper dimension
	double largUtil = 0, altUtil = 0; // user space dimension
	double escala;
	Posicao origemUtil = null;
	Vetor desloc = null;
	Tela sistema;

	public Impressao(Tela risko) {
		sistema = risko;
	}

	public double escala() {
		return escala;
	}

	public Posicao centroPapel() {
		Vetor vet = new Vetor(largUtil / 2, altUtil / 2);
		Posicao centro = origemUtil.soma(vet);

		return centro;
	}

	public Posicao posRelativa(Posicao pos) {
		return posRelativa(pos.x, pos.y);
	}

	public Posicao posRelativa(double x, double y) {
		Posicao centro = sistema.folha.centro();

		Posicao pos = new Posicao(x, y);
		Vetor vet = new Vetor(centro, pos);
		// Scales the point's offset from the sheet centre. For example, if escala were 0.5, a
		// point 100 px right of centre would land 50 points right, then be shifted by desloc.
		vet = vet.vetorPar(vet.norma() * escala);
		pos = centro.soma(vet);
		pos = pos.soma(desloc);

		return pos;
	}

	// Implement Printable interface and print method
	public int print(Graphics g, PageFormat pageFormat, int page) {

		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setPaint(Color.BLACK);

		origemUtil = new Posicao(Calculos.valInt(pageFormat.getImageableX()), Calculos
				.valInt(pageFormat.getImageableY()));
		altPapel = pageFormat.getHeight();
		largPapel = pageFormat.getWidth();
		altUtil = pageFormat.getImageableHeight();
		largUtil = pageFormat.getImageableWidth();
		escala = 72 / POLEGADA / UNIDADE; // pontos de impressao (72 por polegada) por pixel da folha (UNIDADE por cm)
		desloc = new Vetor(sistema.folha.centro(), centroPapel());

		sistema.imprime(g, this);
		g2d.dispose();

		if (page == 0) {
			return PAGE_EXISTS;
		} else
			return NO_SUCH_PAGE;
	}

}
