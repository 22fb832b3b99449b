/*
 * Provides a floating step-player panel: a box holding five image buttons, the middle one showing
 * the current step from sistema.passo. desenha recomputes the box corners and button spots from
 * posicaoCaixa, and posicaoDentro hit-tests against those stored values, so hits reflect the last
 * draw. A press on one of four buttons or on the box sets regiao, which is passed to
 * sistema.player, and a drag that began on the box moves it. possuiFoco records whether the
 * pointer is over the panel or the box is being dragged, and switches the box to its highlight
 * color.
 */
package model;

import control.Evento;
import control.EventoOperacao;
import control.EventoSelecao;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.util.ResourceBundle;

import view.Tela;

public class Player extends Instrumento implements Constantes {
	
		private String instrumento = "player";
	
		private int altura;
		private int largura;
		private int regiao;

		public double[] vertX = new double[4];
		public double[] vertY = new double[4];
		
		Folha folha;
		
		public Posicao posicaoCaixa;
		
		public int[] botX = new int[5];
		public int[] botY = new int[5];
		
		private boolean possuiFoco;
		
		Posicao cliqueIni;
		Posicao cliqueAnt;

		private ButtonImage button_backward;
		private ButtonImage button_back;
		private ButtonImage button_forward;
		private ButtonImage button_count;
		private ButtonImage button_next;
		
		

	/**
	 * The box size is fixed at 220 by 50, and the five buttons are built from images together with
	 * the message bundle.
	 */
	public Player( Posicao posicao, Tela sistema, ResourceBundle messages ) {
		
		proximo = null;
					
		this.altura = 50;
		this.largura = 220;
		this.sistema = sistema;
		folha = sistema.folha;
		this.possuiFoco = false;
		this.posicaoCaixa = new Posicao(posicao);
		
		button_backward = new ButtonImage(messages, "/assets/backward.png");
		button_back = new ButtonImage(messages, "/assets/back.png");
		button_count = new ButtonImage(messages, "/assets/count.png");
		button_next = new ButtonImage(messages, "/assets/next.png");
		button_forward = new ButtonImage(messages, "/assets/forward.png");
	}
	
		
	public boolean posicaoDentro( Posicao clique ) {

		final double x = clique.x;
		final double y = clique.y;

		// Both flags are reset first so a miss leaves no stale region or focus.
		regiao = -1;
		this.possuiFoco = false;
		// Os botoes guardam onde foram desenhados, com o pan; a caixa e testada sem ele
		Posicao cliquePan = folha.posPan(clique);
		
		// Buttons are tried in the order backward, back, next, forward; the middle count button is
		// not tested, so a click on it falls through to the box test.
		if (this.button_backward.mouseUp(cliquePan)) {
			regiao = BACKWARD;
			return true;
		} else
		if (this.button_back.mouseUp(cliquePan)) {
			regiao = BACK;
			return true;
		} else
		if (this.button_next.mouseUp(cliquePan)) {
			regiao = NEXT;
			return true;
		} else
		if (this.button_forward.mouseUp(cliquePan)) {
			regiao = FORWARD;
			return true;
		} else
		if ((x >= vertX[0]) && (x <= vertX[1]) && (y >= vertY[2]) && (y <= vertY[1])) {
			regiao = PLAYER;
			return true;
		} else {
			return false;
		}
	}


	public void seleciona( EventoSelecao evento ) {
		Posicao cliqueAtual = new Posicao(evento.coordenadas());
		this.cliqueIni = new Posicao(evento.coordenadas());
		this.cliqueAnt = new Posicao(this.cliqueIni);
		
		// posicaoDentro also sets regiao, which is the value sistema.player receives.
		if (this.posicaoDentro(cliqueAtual)) {
			sistema.repaint();
			sistema.player(this.regiao);
		};
	}

	
	
	public void opera( EventoOperacao evento ) {
		
		Posicao cliqueAtual = new Posicao(evento.coordenadas());
		Vetor vetMov = new Vetor(this.cliqueAnt, cliqueAtual);
		// Only a drag that started on the box body moves the panel; drags begun on buttons do
		// nothing.
		if ( this.regiao == PLAYER ) {
				movePlayer(vetMov);
		}
		// cliqueAnt is updated in place after each step, so seleciona must have set it first.
		this.cliqueAnt.defPosicao(cliqueAtual);
	}
	
	public void movePlayer( Vetor desloca ) {
		// Focus stays on while dragging so the box keeps its highlight.
		this.possuiFoco = true;
		this.posicaoCaixa = this.posicaoCaixa.soma(desloca);
		
		sistema.repaint();
	}
	

	/**
	 * There is nothing to undo here; posicaoDentro clears regiao at the next hit test.
	 */
	public void libera( Evento evento ) {
		
	}
	

	
	public boolean destaca( Posicao posCursor ) {

		int estAnt = regiao;
		
		// Repaints only when the hovered region changes.
		this.possuiFoco = posicaoDentro(posCursor);
		if( this.regiao != estAnt )
			sistema.repaint();
		
		return this.possuiFoco;
	}
	
	public void desenha( Graphics g ) {

		final int tamX = 4;
		final int tamY = 4;
		int[] X = new int[tamX];
		int[] Y = new int[tamY];
		// A copy of the context is used so the stroke set below does not leak to the caller; the
		// copy is disposed on both paths.
		Graphics2D g2d = (Graphics2D) g.create();
		
		
		if( this.sistema.semInstrumentos.indexOf(this.instrumento) == -1) {
			
			// Vertices 0 and 1 form the edge at y + altura, and vertices 2 and 3 the edge at
			// posicaoCaixa.y.
			this.vertX[0] = this.posicaoCaixa.x;
			this.vertY[0] = this.posicaoCaixa.y + altura;
			this.vertX[1] = this.posicaoCaixa.x + largura;
			this.vertY[1] = this.posicaoCaixa.y + altura;
			this.vertX[2] = this.posicaoCaixa.x + largura;
			this.vertY[2] = this.posicaoCaixa.y;
			this.vertX[3] = this.posicaoCaixa.x;
			this.vertY[3] = this.posicaoCaixa.y;			
				
			Posicao	pExt0 = new Posicao(this.vertX[0],this.vertY[0]);
			Posicao pExt1 = new Posicao(this.vertX[1],this.vertY[1]);
			Posicao pExt2 = new Posicao(this.vertX[2],this.vertY[2]);
			Posicao pExt3 = new Posicao(this.vertX[3],this.vertY[3]);
			
			X[0] = pExt0.intX();
			Y[0] = pExt0.intY();
			X[1] = pExt1.intX();
			Y[1] = pExt1.intY();
			X[2] = pExt2.intX();
			Y[2] = pExt2.intY();
			X[3] = pExt3.intX();
			Y[3] = pExt3.intY();
			Polygon caixa = folha.poligono(X, Y, tamX);

			Color cor = g2d.getColor();
			
			g2d.setStroke(new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 20.0f));
			g2d.setColor(Cor.player);

			if( this.regiao == PLAYER  && this.possuiFoco == true)
				g2d.setColor(Cor.playerDest);
			else
				g2d.setColor(Cor.player);
			g2d.fillPolygon(caixa);
			g2d.setColor(Cor.playerContorno);
			g2d.drawPolygon(caixa);
						
			// The buttons sit 44 units apart, starting 10 past the first polygon vertex, at x
			// offsets 10, 54, 98, 142 and 186.
			this.botX[0] = caixa.xpoints[0] + 10;
			this.botX[1] = caixa.xpoints[0] + 54;
			this.botX[2] = caixa.xpoints[0] + 98;
			this.botX[3] = caixa.xpoints[0] + 142;
			this.botX[4] = caixa.xpoints[0] + 186;
					
			// All buttons share one row 40 units above vertex 0, which lies on the y + altura
			// edge.
			this.botY[0] = caixa.ypoints[0] - 40;
			this.botY[1] = caixa.ypoints[0] - 40;
			this.botY[2] = caixa.ypoints[0] - 40;
			this.botY[3] = caixa.ypoints[0] - 40;
			this.botY[4] = caixa.ypoints[0] - 40;
						
			// The count button shows the system's current step.
			this.button_count.text = String.valueOf(this.sistema.passo);
			this.button_backward.draw(g2d, this.botX[0], this.botY[0]);
			this.button_back.draw(g2d, this.botX[1], this.botY[1]);
			this.button_count.draw(g2d, this.botX[2], this.botY[2]);
			this.button_next.draw(g2d, this.botX[3], this.botY[3]);
			this.button_forward.draw(g2d, this.botX[4], this.botY[4]);
			
			g2d.setColor(cor);
			g2d.dispose();

			// Returns early after disposing, so the copy is not disposed twice.
			return;
		}
		g2d.dispose();
	}
	
	
}
