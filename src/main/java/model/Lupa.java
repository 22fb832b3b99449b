/*
 * Models a draggable magnifier made of a round lens and a handle, both placed on the drawing
 * sheet. A hit test (posicaoDentro or destaca) stores its result in the shared regiao field, and
 * seleciona, opera and desenha then act on that value, so a hit test must come before selection.
 * Dragging the handle moves the tool, while dragging the lens vertically rescales the sheet's zoom
 * and updates the compass and both set squares. Selecting the lens may also re-pan the sheet and
 * shift the pencil, compass and set squares by one shared vector.
 */
package model;

import control.Calculos;
import control.Evento;
import control.EventoOperacao;
import control.EventoSelecao;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Polygon;

import view.Tela;

public class Lupa extends Instrumento implements Constantes {

	private String instrumento = "magnifier";
	
	private Folha folha;
			
	public Posicao pontaCabo;
	public Posicao centroLente;
	private int tamCabo;
	private int largura;
	private int raioLente;

		/**
		 * -1 means no hit, 1 the handle and 2 the lens; libera sets it back to -1.
		 */
		private int regiao = -1;
		
		/**
		 * The zoom captured at selection; each drag step multiplies this value, so the factor is
		 * measured from the drag start and does not compound.
		 */
		private double zoomIni;
		
		/**
		 * The panned click where the drag started, the fixed anchor for the zoom factor.
		 */
		Posicao cliqueIni;
		
		/**
		 * The panned position from the previous drag step, used for incremental moves of the
		 * handle.
		 */
		Posicao cliqueAnt;

	
	public Lupa( Posicao posicao, Tela sistema ) {
		tamCabo = 30;
		largura = 4;
		raioLente = 17;
		centroLente = new Posicao(posicao);
		// The tip starts 32 units right of and below the lens center, about 45 units away and
		// outside the 17-unit lens.
		pontaCabo = centroLente.soma(new Vetor(32.0, 32.0));
		
		proximo = null;
		
		this.sistema = sistema;
		folha = sistema.folha;
	}

	
	public boolean posicaoDentro( Posicao clique ) {
		regiao = regiaoAtiva(clique);
		if( regiao != -1 )
			return true;
		else
			return false;
	}
	
	public int regiaoAtiva( Posicao posCursor ) {
		int regiao = -1;
		// The lens is tested first, so a point inside both shapes counts as lens.
		if( Calculos.distancia(centroLente, posCursor) <= raioLente )
			regiao = 2;
		else {
			Reta cabo = new Reta(pontaCabo, centroLente, null);
			// Both the distance test and dentroLimites must pass for the handle to count.
			if( cabo.distanciaPos(posCursor) <= largura  &&  cabo.dentroLimites(posCursor) )
				regiao = 1;
		}
		return regiao;
	}

	
	public void seleciona( EventoSelecao evento ) {
		
		zoomIni = folha.zoom();
		
		cliqueIni = new Posicao(evento.coordenadas());
		// The click is converted by posPan so it is comparable with later drag positions, which
		// get the same conversion.
		cliqueIni = folha.posPan(cliqueIni);
		
		sistema.compasso.calcRaio();
		
		// This is a copy rather than a shared object, because opera updates cliqueAnt in place and
		// cliqueIni must stay fixed.
		cliqueAnt = new Posicao(cliqueIni);
		
		if( regiao == 2 ) {
			Cursor cursor = new Cursor(Cursor.S_RESIZE_CURSOR);
			sistema.setCursor(cursor);
			
			if( folha.posSemZoom(centroLente) != folha.focoAtual() ) {
				Vetor mov = new Vetor(folha.posSemZoom(centroLente), centroLente);
				// The pan shift and each instrument's move use the same vector, with the
				// instruments getting its inverse.
				folha.atualizaPanSimples(mov);
				folha.alteraFoco(folha.posSemZoom(centroLente));
				moveLupa(mov.invert());
				sistema.esquadro45.movEsqDir(mov.invert());
				sistema.esquadro60.movEsqDir(mov.invert());
				sistema.lapis.moveLapis(mov.invert());
				sistema.compasso.moveCompasso(mov.invert());
			}
			
			sistema.repaint();			
		}
	}

	
	public void opera( EventoOperacao evento ) {
		
		Posicao cliqueAtual = new Posicao(evento.coordenadas());
		cliqueAtual = folha.posPan(cliqueAtual);
		
		Vetor mov = new Vetor(cliqueAnt, cliqueAtual);
		
		switch(regiao) {
			case 0 :
				break;
			case 1 :
				moveLupa(mov);
				sistema.repaint();
				break;
			case 2 :
				// Dragging up raises the zoom: with zoomIni 2 and the pointer 50 units above the
				// start, fator is 1 + 50/100 = 1.5 and the zoom becomes 3; back at the start it
				// returns to 2.
				double fator = 1 + (cliqueIni.y-cliqueAtual.y)/100;
				folha.alteraZoom(fator*zoomIni);
				sistema.compasso.defNovoArco();
				// The compass gets both the new absolute zoom and the relative factor.
				sistema.compasso.abertura(fator*zoomIni, fator);
				sistema.esquadro45.desfazVincs();
				sistema.esquadro60.desfazVincs();
				sistema.esquadro45.limpaEscala();
				sistema.esquadro60.limpaEscala();
				sistema.repaint();
				break;
		}
		// Updated after every step so the next move vector covers only the newest motion.
		cliqueAnt.defPosicao(cliqueAtual);
	}
	
	
	public void libera( Evento evento ) {
		Cursor cursor = new Cursor(Cursor.HAND_CURSOR);
		sistema.setCursor(cursor);

		regiao = -1;
	}

	
	private void moveLupa(Vetor mov) {
		pontaCabo = pontaCabo.soma(mov);
		centroLente = centroLente.soma(mov);
	}
	
	
	public boolean destaca( Posicao posCursor ) {
		int regAnt = regiao;
		// Repaints only when the highlighted region changes, so hovering within one region does
		// not redraw.
		regiao = regiaoAtiva(posCursor);
		if( regiao != regAnt )
			sistema.repaint();
		if( regiao != -1 )
			return true;
		else
			return false;
	}


	public void desenha( Graphics g ) {
		
		final int tamX = 4;
		final int tamY = 4;
		int[] X = new int[tamX];
		int[] Y = new int[tamY];
		

		// Nothing is drawn while this tool's name is listed in semInstrumentos.
		if( sistema.semInstrumentos.indexOf(instrumento) == -1) {
			
			double larguraCabo = largura;
			double comprimentoCabo = tamCabo;
					
			Vetor vet1 = new Vetor(pontaCabo, centroLente);
			vet1 = vet1.vetorPar(comprimentoCabo);
			Vetor vet2 = vet1.vetorNormal(larguraCabo);
	
			Posicao pos;

			// The handle's corners are the tip and the tip plus vet1, each offset both ways by
			// vet2, giving a four-sided shape.
			pos = pontaCabo.soma(vet2);
				X[0] = pos.intX();
				Y[0] = pos.intY();
			pos = pontaCabo.soma(vet1).soma(vet2);
				X[1] = pos.intX();
				Y[1] = pos.intY();
			pos = pontaCabo.soma(vet1).soma(vet2.invert());
				X[2] = pos.intX();
				Y[2] = pos.intY();
			pos = pontaCabo.soma(vet2.invert());
				X[3] = pos.intX();
				Y[3] = pos.intY();
			Polygon cabo = sistema.folha.poligono(X,Y,tamX);
	
			Color cor = g.getColor();
	
			if( regiao == 1 )
				g.setColor(Cor.lupCaboDest);
			else
				g.setColor(Cor.lupCabo);
			g.fillPolygon(cabo);
			g.setColor(Cor.lupContorno);
			g.drawPolygon(cabo);
	
			// The lens circle is placed with posPan, while the handle goes through folha.poligono.
			pos = sistema.folha.posPan(centroLente);
			g.setColor(Cor.lupAro);
			// The layers are the rim at full radius, the lens inset by 3, the reflection inset by
			// 5, then the lens color again, shifted so a crescent of reflection stays visible.
			g.fillOval(pos.intX()-raioLente, pos.intY()-raioLente, 2*raioLente, 2*raioLente);
			if( regiao == 2 )
				g.setColor(Cor.lupLenteDest);
			else
				g.setColor(Cor.lupLente);	
			g.fillOval(pos.intX()-raioLente+3, pos.intY()-raioLente+3, 2*raioLente-6, 2*raioLente-6);
			g.setColor(Cor.lupReflexo);
			g.fillOval(pos.intX()-raioLente+5, pos.intY()-raioLente+5, 2*raioLente-10, 2*raioLente-10);
			if( regiao == 2 )
				g.setColor(Cor.lupLenteDest);
			else
				g.setColor(Cor.lupLente);
			g.fillOval(pos.intX()-raioLente+5, pos.intY()-raioLente+4, 2*raioLente-13, 2*raioLente-8);
			// Restores the caller's color.
			g.setColor(cor);
		}
	}


}
