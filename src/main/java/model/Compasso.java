/*
 * Models an on-screen drawing compass as three vertices (the dry point, the top and the graphite
 * tip) and turns mouse gestures on it into arcs and points stored in the lists it shares with the
 * Tela. destaca or posicaoDentro classify the cursor into a region kept in posicao. seleciona
 * records the press, opera handles each drag step for that region, and libera finishes the
 * gesture. Dragging moves, opens or rotates the compass, and rotating by the graphite foot grows
 * the current Arco. On release the tips snap to a nearby Esquadro edge or highlighted point, and
 * new intersection points are added.
 */
package model;

import control.Calculos;
import control.Evento;
import control.EventoOperacao;
import control.EventoSelecao;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

import view.Tela;

public class Compasso extends Instrumento implements Constantes {

	/**
	 * Key looked up in sistema.semInstrumentos; when it is listed there, desenha draws nothing.
	 */
	private String instrumento = "compass";
	
	/**
	 * Index 0 is the dry point, 1 the top and 2 the graphite tip, in the same coordinates as the
	 * mouse events; the top is recomputed from the other two by constroiCompasso or abertura.
	 */
	private double vertX[] = new double[3];
	private double vertY[] = new double[3];
	/**
	 * Active region from regiaoAtiva: -1 for none, 0 left leg and handle, 1 graphite foot, 2 right
	 * leg, 3 top; it selects the opera and libera branch and the highlight colour.
	 */
	private int posicao;
	/**
	 * Leg length, used as the equal side of the isosceles triangle in altTriIso.
	 */
	private int tamanho;
	/**
	 * Drawing unit of 0.06 times tamanho, used for part sizes and hit tolerances.
	 */
	private int largura;
	/**
	 * Tip distance captured only by calcRaio and scaled by fatorAbert in the public abertura.
	 */
	private double raio;
	
	/**
	 * When true, the next drag on region 1 starts a new Arco; otherwise it keeps extending
	 * arcoAtual, even across a release.
	 */
	private boolean novoArco;
	/**
	 * Arc bookkeeping in degrees: ai is the start angle, av the sweep, and ap and an the rotation
	 * accumulated in the positive and negative sense.
	 */
	double av = 0, ai = 0, ap = 0, an = 0;

	/**
	 * Esquadro whose edge the dry point was last aligned to by libera, or null; a move by the
	 * handle clears it.
	 */
	Esquadro esquadro;
	
	/**
	 * Heads of the shared point and arc lists; real entries start at proximo.
	 */
	Ponto apontaPontos;
	/**
	 * Point currently highlighted under a tip; its areaComp tells libera which tip to snap onto
	 * it.
	 */
	Ponto pontoDest;
	/**
	 * Mouse position of the previous event; each drag step measures its motion from here.
	 */
	Posicao cliqueAnt;
	Posicao marca;
	Arco apontaArcos;
	Arco arcoAtual;
	Folha folha;
	
	/**
	 * Places the dry point at pos and the graphite tip half of tamanho to its right, then derives
	 * the top; for example, tamanho 200 at (50,50) gives tips at (50,50) and (150,50).
	 */
	public Compasso(Posicao pos, int tamanho, Tela sistema) {
		
		this.tamanho = Calculos.valInt(1.0*tamanho);
		this.largura = Calculos.valInt(0.06*tamanho);
		
		vertX[0] = pos.x;
		vertY[0] = pos.y;
		vertX[2] = pos.x + tamanho/2;
		vertY[2] = pos.y;
		this.marca = new Posicao(0,0);
		cliqueAnt = new Posicao(0,0);
		novoArco = true;
		proximo = null;
		this.sistema = sistema;
		// Shares the Tela's list heads, so arcs and points linked here appear in the system's
		// lists.
		this.apontaPontos = sistema.listaPontos;
		this.apontaArcos = sistema.listaArcos;
		this.arcoAtual = apontaArcos;
		this.folha = sistema.folha;
		pontoDest = null;
		esquadro = null;
		posicao = -1;
	
		constroiCompasso();
		
		
	}
	
	/**
	 * Hit test that also stores the region found, so the following seleciona, opera and libera act
	 * on it.
	 */
	@Override
	public boolean posicaoDentro(Posicao pos) {
	    
		posicao = regiaoAtiva( pos );
		if( posicao != -1 ) return true;
	
		return false;
		
	}
	 
	@Override
	public void seleciona(EventoSelecao evento) {
		
		cliqueAnt.defPosicao(evento.coordenadas());
	}

	@Override
	public void opera(EventoOperacao evento) {

		Posicao cliqueAtual;
		Ponto ponto = null;
		double angulo;
		double anguloPonta = 0;
		
		

		cliqueAtual = new Posicao(evento.coordenadas());
		
		switch (posicao) {
		
		case 0: //compasso
			// Moving the whole compass drops the Esquadro alignment and the highlight, and forces
			// a fresh arc.
			esquadro = null;
			novoArco = true;
			
			if(pontoDest != null) {
				pontoDest.estado = NORMAL;
				pontoDest = null;
			}
			moveCompasso(cliqueAtual.x - cliqueAnt.x, cliqueAtual.y - cliqueAnt.y);
			
			// The dry point is checked first, so a point near both tips is taken for the dry
			// point.
			if((ponto = pontoNaPontaSeca()) != null)
				ponto.areaComp = 0;
			else if((ponto = pontoNaPontaGraf()) != null) 
				ponto.areaComp = 1;
			
			sistema.repaint();
			break;
			
		case 1://aste direita
			
			// No drawing happens while the graphite tip, in pan coordinates, lies outside the
			// sheet.
			if (!folha.posicaoDentro( folha.posPan(vertX[2], vertY[2]) ) ) break; 
				
			// Direction of the dry-to-graphite leg in degrees, passed to the new Arco.
			anguloPonta = Calculos.anguloVetores(1.0,0.0, vertX[2] - vertX[0], vertY[2] - vertY[0]);
			anguloPonta *= 180/Math.PI;	
			
			// Drawing an arc clears the Esquadro contact, so destEscEsqGraf does nothing until
			// ajustePontaGrafEsq sets distCompasso back to 0.
			if(esquadro != null)
				esquadro.distCompasso = -1;
			
			// On the first rotation step after a move or opening, builds an Arco from the unzoomed
			// dry point, the unzoomed tip distance and the leg angle, and links it right after the
			// list head.
			if(novoArco) {
				
				novoArco = false;
				ai = Calculos.anguloVetores360(1.0,0.0, vertX[2] - vertX[0], vertY[2] - vertY[0]);
				av = 0;
				ap = 0;
				an = 0;
				Posicao pseca = folha.posSemZoom(vertX[0],vertY[0]);
				Posicao pgraf = folha.posSemZoom(vertX[2],vertY[2]);
				double raio = Calculos.distancia(pseca,pgraf);
				
				
				Arco arco = new Arco(pseca, raio, anguloPonta, 0, folha);				
				arco.proximo = apontaArcos.proximo;
				apontaArcos.proximo = arco;
				arcoAtual = arco;
			}
			
			
			// Signed angle in radians swept around the dry point between the previous and current
			// mouse positions; the compass turns by it, and the same value feeds the sweep
			// bookkeeping.
			angulo = Calculos.anguloVetores(cliqueAnt.x - vertX[0], cliqueAnt.y - vertY[0],
											cliqueAtual.x - vertX[0], cliqueAtual.y - vertY[0]);
			
			giraCompasso( -angulo);
			
			//incrementa o ângulo de varredura

			if(av < 360)
			{
				// Whichever sense leads sets the sweep. From rest, +0.1 rad adds about 5.73 to ap
				// and makes av 5.73. A later -0.05 rad only raises an to about 2.86, so av stays
				// 5.73: going back over swept ground never shrinks the arc.
				if(angulo>=0)
				{
					// Forward motion first pays back the backward motion recorded in an.
					if(an>0 && an < ap)
						an -= angulo*180/Math.PI;
					else
					{
						ap += angulo*180/Math.PI;
						// An overshoot left negative by the payback branch is moved into ap.
						if(an < 0)
						{
							ap -= an;
							an = 0;
						}
						if(ap > an)
						{
							an = 0;
							av = ap;
						}
					}
				}
				else
				{
					// Mirror of the positive case: backward motion first pays back ap.
					if(ap>0 && ap < an)
						ap += angulo*180/Math.PI;
					else
					{
						an -= angulo*180/Math.PI;
						if(ap < 0)
						{
							an -= ap;
							ap = 0;
						}
						if(an > ap) {
							// A lead in the negative sense moves the start angle back by the
							// extra, so the far end stays put; from rest, -0.1 rad gives an of
							// about 5.73, lowers ai by 5.73 and sets av to 5.73.
							ai = ai + av -an;
							av = an;
							ap = 0;
						}
					}
				}

			}
			else av = 360;
				
			// Once av has reached 360 it is pinned there as a full circle; the Arco is updated on
			// every step so each repaint shows it growing.
			arcoAtual.defAnguloInicial(ai);
			arcoAtual.defAnguloVarredura(av);
			
			sistema.repaint();
			break;
			
		case 2:	//ponta grafite
			
			// Opening the legs ends the current arc, and only the graphite tip is checked for a
			// point.
			novoArco = true;
			
			abertura(cliqueAtual);

			ponto = pontoNaPontaGraf();
			
			if(ponto != null) ponto.areaComp = 1;
			
			if(esquadro != null) 
				destEscEsqGraf(esquadro, esquadro.bordaCompasso);
			
			sistema.repaint();
			
			break;
			
		case 3: //gira compasso
			
			// Turning by the top rotates like region 1 but draws nothing and makes the next region
			// 1 drag start a new arc.
			novoArco = true;
			
			angulo = Calculos.anguloVetores(cliqueAnt.x - vertX[0], cliqueAnt.y - vertY[0],
											cliqueAtual.x - vertX[0], cliqueAtual.y - vertY[0]);
			
			giraCompasso( -angulo);
			
			if((ponto = pontoNaPontaGraf()) != null) ponto.areaComp = 1;
			sistema.repaint();
			
			break;
		}
		
		
		// Keeps at most one highlighted target point: estado DESTACADO marks the point under a tip
		// during a drag, NORMAL clears it, and libera sets VINCULADO after snapping to it.
		if(pontoDest == null) {
			if(ponto != null) {
				pontoDest = ponto;
				ponto.estado = DESTACADO;
				sistema.repaint();
				
			}
		}
		else {
			
			if(ponto != null) {
				if(ponto != pontoDest ) {
					pontoDest.estado = NORMAL;
					pontoDest = ponto;
					ponto.estado = DESTACADO;
					sistema.repaint();
				}
			}
			else {
				pontoDest.estado = NORMAL;
				pontoDest = null;
				sistema.repaint();				
			}
		}
		
		// Must come last, so the next step measures motion from this event.
		cliqueAnt.defPosicao(cliqueAtual);
		
	}

	@Override
	public void libera(Evento evento) {
		
		Arco arco;
		Reta reta;
		Ponto ponto;
		int n;
		// Buffer for up to two intersection positions, filled by the Calculos intersection
		// routines.
		Posicao intersecao[]  = new Posicao[2];
		intersecao[0] = new Posicao(0,0);
		intersecao[1] = new Posicao(0,0);
		
		switch (posicao) {
		
		case 0: //manopla do compasso

			// Looks for an Esquadro edge within 6 units of the dry point and, if one is found,
			// shifts the compass against it.
			esquadro = esqAjuste();
			if(esquadro != null) {
				ajustePontaSecaEsq(esquadro);
				sistema.repaint();
			}
			
			
			break;
			
		case 1: //criação dos pontos de intersecção do arco atual
			
			// Intersects the finished arc with every other arc and then with every line, adding a
			// Ponto after the list head for each crossing that igual matches to no existing point.
			arco = apontaArcos;
			
			while(arco.proximo != null) {
				arco = arco.proximo;
				// The current arc is in this list too, so it is skipped.
				if(arco == arcoAtual) 
					continue;
				n = Calculos.intersecaoArcos(arcoAtual, arco, intersecao);

				// n is the count of crossings written into intersecao, walked 1-based here.
				for(int i = 1; i <= n; i++) {
					for(ponto = sistema.listaPontos.proximo;
						ponto != null;
						ponto = ponto.proximo) {
						if(ponto.igual(intersecao[i-1])) break;
					}
					// The search loop leaves ponto null only when no existing point matched.
					if(ponto == null) {
						ponto = new Ponto(intersecao[i-1], folha);
						
						ponto.proximo = sistema.listaPontos.proximo;
						sistema.listaPontos.proximo = ponto;
						sistema.repaint();
						
					}							
				} 
			}
			
			reta = sistema.listaRetas;
			
			while(reta.proximo != null) {
				reta = reta.proximo;
				n = Calculos.intersecaoRetaArco(reta, arcoAtual, intersecao);

				for(int i = 1; i <= n; i++) {
					for(ponto = sistema.listaPontos.proximo;
						ponto != null;
						ponto = ponto.proximo) {
						if(ponto.igual(intersecao[i-1])) break;
					}
					if(ponto == null) {
						ponto = new Ponto(intersecao[i-1], folha);
						
						ponto.proximo = sistema.listaPontos.proximo;
						sistema.listaPontos.proximo = ponto;
						sistema.repaint();
						
					}							
				} 
			}
			
			
			break;
			
			
		case 2: //ponta de grafite
		case 3: //topo - giro compasso

			// After opening or turning, the graphite tip snaps to the aligned Esquadro edge if it
			// is within tolerance.
			if(esquadro != null) {
				ajustePontaGrafEsq(esquadro);
				sistema.repaint();
			}
			break;
			
		}
		
		
		// Snaps the tip recorded in areaComp onto the highlighted point. For the dry point the
		// whole compass moves; for the graphite tip only that tip moves and the top is rebuilt.
		if(pontoDest != null) {
			if(pontoDest.areaComp == 0) 
				ajustaPontaSeca(pontoDest.pontoRel());
			else if(pontoDest.areaComp == 1)
					ajustaPontaGraf(pontoDest.pontoRel());
			pontoDest.estado = VINCULADO;
			sistema.repaint();
		}
		
		// Leaves the handle region selected until the next destaca recomputes it.
		posicao = 0;
		
	}

	/**
	 * Lets other code force the next graphite-foot drag to start a new arc.
	 */
	public void defNovoArco() {
		novoArco = true;
	}
		
	@SuppressWarnings("unused")
	private Arco arcoEditavel() {
		
		Arco arco;
		Posicao pSeca = folha.posSemZoom(vertX[0],vertY[0]);
		Posicao pGraf = folha.posSemZoom(vertX[2],vertY[2]);
		double dist = Calculos.distancia(pSeca,pGraf);
		Arco arcoRet = null;
		
		arco = apontaArcos;
		while(arco.proximo != null) {
			arco = arco.proximo;
						
			if(Calculos.distIgual(arco.raio, dist))
				if(arco.centro.igual(pSeca))
					if(arco.interceptaPosicao(pGraf)){ 
						arcoRet = arco;
						break;
					}
			
		}
		return arcoRet;
	}
	
	/**
	 * Translates all three vertices so the dry point lands on pos, keeping the opening.
	 */
	private void ajustaPontaSeca(Posicao pos)  {
		
		moveCompasso(pos.x - vertX[0], pos.y - vertY[0]);
	}
	
	/**
	 * Moves only the graphite tip and rebuilds the top, so the opening changes.
	 */
	private void ajustaPontaGraf(Posicao pos) {
		
		vertX[2] = pos.x;
		vertY[2] = pos.y;
		constroiCompasso();
	}
	
	/**
	 * Calls destEsc only when borda is the Esquadro's bordaEsc, the compass sits on that edge
	 * (distCompasso 0) and the graphite tip lies within the edge's limits.
	 */
	private void destEscEsqGraf(Esquadro esq, int borda) {
		
		Posicao pontaGraf;
		Reta retaBorda;
		
		if (borda == esq.bordaEsc)
			if(esq.distCompasso == 0) {
				pontaGraf = new Posicao(vertX[2],vertY[2]);
				retaBorda = esq.retaBorda(esq.bordaCompasso);
				
				if(retaBorda.dentroLimites(pontaGraf))
					esq.destEsc(borda, pontaGraf);
				}
	}
	
	/**
	 * Shifts the compass perpendicular to the chosen edge by the negated signed distance that
	 * esqAjuste stored; on bordaEsc it also applies vetAjEsc and calls destEsc.
	 */
	private void ajustePontaSecaEsq(Esquadro esq) {
	    
		Posicao pontaSeca = new Posicao(vertX[0],vertY[0]);
		
		Vetor vetBorda = esq.vetBorda(esq.bordaCompasso);
		Vetor vetNormal = vetBorda.vetorNormal(-esq.distCompasso);
		moveCompasso(vetNormal); 
		
		if(esq.bordaCompasso == esq.bordaEsc) {
			moveCompasso(esq.vetAjEsc(pontaSeca));
		    esquadro.destEsc(esquadro.bordaCompasso, pontaSeca);
		}
	}
	
	/**
	 * Snaps the graphite tip onto the edge only within 6 units: a signed distance of 4 gives 16 <=
	 * 36 and snaps, while 7 gives 49 and leaves the tip alone. On success, distCompasso becomes 0.
	 */
	private void ajustePontaGrafEsq(Esquadro esq) {
	    
		double distTol = 6.0;
		Posicao pontaGraf = new Posicao(vertX[2],vertY[2]);
		Reta retaBorda = esq.retaBorda(esq.bordaCompasso);
		
		if(retaBorda.dentroLimites(pontaGraf)) {
			
			double dist = retaBorda.distanciaPosSinal(pontaGraf);
			
			if(dist*dist <= distTol*distTol) {
				
		    	
				Vetor vetBorda = esq.vetBorda(esq.bordaCompasso);
		    	Vetor vetNormal = vetBorda.vetorNormal(-dist);
		    	pontaGraf = pontaGraf.soma(vetNormal);
		    	
		    	if(esq.bordaCompasso == esq.bordaEsc) {
		    		pontaGraf = pontaGraf.soma(esq.vetAjEsc(pontaGraf));
		    		esquadro.destEsc(esquadro.bordaCompasso, pontaGraf);
		    	}
		    		
		    	vertX[2] = pontaGraf.x;
		    	vertY[2] = pontaGraf.y;
				constroiCompasso(); 
				esq.distCompasso = 0;
				
			}
		}
	}
	
	/**
	 * Scans the three edges of each Esquadro for which posPerto holds, keeping the edge with the
	 * smallest absolute signed distance below 6; the second square wins only if it is strictly
	 * closer. distCompasso and bordaCompasso are written on a square whenever a closer edge is
	 * found. Returns the chosen square, or null.
	 */
	private Esquadro esqAjuste() {
		
		Posicao pontaSeca = new Posicao(vertX[0],vertY[0]);
		double dmin = 6;
		Esquadro esq = null;
		
		Esquadro esq1 = sistema.esquadro45;
		Esquadro esq2 = sistema.esquadro60;
		Reta retaBorda;
		
		if(esq1.posPerto(pontaSeca)) {
		
			for(int i = 1; i <= 3; i++) {
				
				retaBorda = esq1.retaBorda(i);
				if(retaBorda.dentroLimites(pontaSeca)) {
					double dist = retaBorda.distanciaPosSinal(pontaSeca);
					if(dist*dist < dmin*dmin) {
						// dmin keeps the sign, but every comparison squares it.
						dmin = dist;
						esq1.distCompasso = dist;
						esq1.bordaCompasso = i;
						esq = esq1;
					}
				}
				
			}
		}
		
		
		if (esq2.posPerto(pontaSeca)) {
			for(int i = 1; i <= 3; i++) {
				retaBorda = esq2.retaBorda(i);
				if(retaBorda.dentroLimites(pontaSeca)) {
					double dist = retaBorda.distanciaPosSinal(pontaSeca);
					if(dist*dist < dmin*dmin) {
						dmin = dist;
						esq2.distCompasso = dist;
						esq2.bordaCompasso = i;
						esq = esq2;
						
					}
				}
				
			}
			
			return esq; 
		}
		
		return esq;
	}
	
	/**
	 * Nearest listed point to the dry point within 4 units, measured to each point's pontoRel;
	 * null if there is none.
	 */
	private Ponto pontoNaPontaSeca() {
		
		Ponto pontoRet = null;
		double dmin = 4;
		
		Posicao pSeca = new Posicao( vertX[0], vertY[0] );
		Ponto ponto = apontaPontos;
		
		while(ponto.proximo != null) {
			
			ponto = ponto.proximo;
			
			Ponto pontoRel = ponto.pontoRel();
			
			double dist = Calculos.distancia(pontoRel, pSeca);
			
			if( dist < dmin ) {
				dmin = dist;
				pontoRet = ponto;				
			}
			
		}
				
		return pontoRet;	
	}
	
	/**
	 * Same search as pontoNaPontaSeca, around the graphite tip.
	 */
	private Ponto pontoNaPontaGraf() {
		
		Ponto pontoRet = null;
		double dmin = 4;
		
		Posicao pGraf = new Posicao( vertX[2], vertY[2] );
		Ponto ponto = apontaPontos;

		
		while(ponto.proximo != null) {
			
			ponto = ponto.proximo;
			
			Ponto pontoRel = ponto.pontoRel();
			
			double dist = Calculos.distancia(pontoRel, pGraf);
		
			if( dist < dmin ) {
				dmin = dist;
				pontoRet = ponto;				
			}
			
		}
				
		return pontoRet;
	}
	
	private void moveCompasso(double dx, double dy) {
		
		for(int n = 0; n <= 2; n++)   {
			vertX[n] = vertX[n] + dx; 
			vertY[n] = vertY[n] + dy;
		}
	}
	
	public void moveCompasso(Vetor mov) {
		
			Posicao pos = new Posicao(0,0);
		
			for(int n = 0; n <= 2; n++) {
				pos.defPosicao(vertX[n], vertY[n]);
				pos = pos.soma(mov);
				vertX[n] = pos.x;
				vertY[n] = pos.y;
			}
	}

	/**
	 * Rotates the top and graphite tip about the fixed dry point by angulo radians with the
	 * standard rotation matrix, so the radius is preserved.
	 */
	private void giraCompasso(double angulo) {
		
		double s = Math.sin(angulo);
		double c = Math.cos(angulo);
		double x, y;
		
		for (int n = 1; n <= 2; n++) {
			x = vertX[n] - vertX[0];
			y = vertY[n] - vertY[0];
			
			double xtemp = x*c - y*s;      
			double ytemp = x*s + y*c ;  
		 
			x = xtemp;
		 
			y = ytemp;
		 		 
			vertX[n] = x + vertX[0];
			vertY[n] = y + vertY[0];
		}
	}
	
	/**
	 * Tests the cursor against strips built from the vertices: the left leg and handle for region
	 * 0, the first 2*largura of the right leg from the graphite tip for 1, the rest of that leg
	 * for 2, and a strip beside the top for 3. A region 0 hit wins outright; otherwise
	 * Calculos.indValMin chooses among the distances, and callers treat -1 as no hit.
	 */
	private int regiaoAtiva(Posicao pos) {
		
		//arranjo que guarda as distâncias        
		double dist[] = new double[4];
		
		//Posições das pontas do compasso
		Posicao pSeca = new Posicao( vertX[0], vertY[0] );
		Posicao pTopo = new Posicao( vertX[1], vertY[1] );
		Posicao pGraf = new Posicao( vertX[2], vertY[2] );

		//Região da manopla
		Vetor vet = new Vetor(pTopo, pSeca);
		dist[0] = proximidade( pTopo, pos, vet, largura);
		
		//Plugue que prende a meia polia
		vet = new Vetor(pGraf, pSeca);
		// When the tips are under 2 units apart, a direction perpendicular to the graphite-to-top
		// leg is used instead of their direction.
		if( vet.norma( ) < 2 ) {
			vet = new Vetor(pGraf, pTopo);
			vet = vet.vetorNormal( 1 );
		}
		vet = vet.vetorNormal(4.5*largura);
		Vetor vet2 = vet.vetorPar(-1.5*largura);
		Vetor vet3 = vet.vetorNormal(1.4*largura);
		
		Posicao origem = pTopo.soma(vet2).soma(vet3);
		
		double distancia = proximidade( origem, pos, vet, 2.8*largura);
		
		if( distancia != -1) {
			
			if( dist[0] == -1 )
				dist[0] = distancia;
			else
				dist[0] = Math.min(dist[0], distancia);
		}
		
		//haste já pegando a perna grafite
		vet = new Vetor(pGraf, pTopo);
		vet = vet.vetorPar(2*largura);
		dist[1] = proximidade(pGraf, pos, vet, largura);
		
		origem = pGraf.soma(vet);
		vet = new Vetor(pGraf, pTopo);
		vet2 = vet.vetorPar(vet.norma( )-2*largura);

		dist[2] = proximidade(origem, pos, vet2, largura);
		
		vet = new Vetor(pGraf, pSeca);
		if( vet.norma( ) < 2 ) {
			vet = new Vetor(pGraf, pTopo);
			vet = vet.vetorNormal( 1 );
		}
		vet = vet.vetorNormal(3.0*largura);
		vet2 = vet.vetorPar(-4.5*largura);
		vet3 = vet.vetorNormal(0.5*largura);
		origem = pTopo.soma(vet2).soma(vet3);
		
		dist[3] = proximidade( origem, pos, vet, 1.0*largura);
		
		int regiao;
		
		if( dist[0] == -1) 
			regiao = Calculos.indValMin(dist, 4);
		else regiao = 0;
		
		return regiao;
	}
	
	
	/**
	 * Returns the signed distance of pos from the line through origem along vet when its
	 * projection falls on the segment and the distance is between 0 and tol, otherwise -1;
	 * negative distances are rejected, so only one side counts.
	 */
	private double proximidade(Posicao origem, Posicao pos, Vetor vet, double tol) {
		
		double proj, dist;
		Vetor vet2 = new Vetor( origem, pos);
		
		proj = vet2.normaProj(vet);
		if((proj > vet.norma( )) || (proj < 0)) return -1;
			
		dist = vet.distPos(origem, pos);
		
		if( (dist < 0) || (Math.abs(dist) > tol) ) return -1;
		
		return dist;	
	}
	
	private void constroiCompasso() {
		
		Vetor base = new Vetor(vertX[0], vertY[0], vertX[2], vertY[2]);
		constroiCompasso(base);
		
	}
	
	/**
	 * Puts the top at the midpoint of base, measured from the dry point, offset perpendicular by
	 * the height from altTriIso.
	 */
	private void constroiCompasso(Vetor base) {
		
		Posicao pSeca = new Posicao(vertX[0], vertY[0]);
		double h = altTriIso(base, tamanho);
		
		Posicao pTopo = pSeca.soma( base.vetorPar( 0.5 * base.norma( ) ) ).soma( base.vetorNormal( h ) );
		
		vertX[1] = pTopo.x;
		vertY[1] = pTopo.y;
	}
	
	/**
	 * Stores the current tip distance for the public abertura; calling it before a series of
	 * abertura calls makes each factor scale the same radius instead of compounding.
	 */
	public void calcRaio() {
		
		Posicao pSeca = new Posicao(vertX[0], vertY[0]);
		Posicao pGraf = new Posicao(vertX[2], vertY[2]);
		
		Vetor base = new Vetor(pSeca, pGraf);
		raio = base.norma( );
	}

	/**
	 * Places the graphite tip raio*fatorAbert from the dry point along the current leg and
	 * rebuilds the top; raio 100 with factor 1.5 puts it 150 away. A zoom outside 0.1 to 8.0
	 * changes nothing.
	 */
	public void abertura(double zoom, double fatorAbert) {
		
		if(!(zoom >= 0.1 && zoom <= 8.0)) return;
		
		Posicao pSeca = new Posicao(vertX[0], vertY[0]);
		Posicao pGraf = new Posicao(vertX[2], vertY[2]);
		
		Vetor base = new Vetor(pSeca, pGraf);
		
		base = base.vetorPar(raio*fatorAbert);
		pGraf = pSeca.soma( base );
	  
		vertX[2] = pGraf.x;
		vertY[2] = pGraf.y;
	 
		constroiCompasso(base);	
	}
	 
	/**
	 * Moves the graphite tip by the component of the mouse motion along the dry-to-graphite
	 * direction; with tips at (0,0) and (100,0), a motion of (10,5) puts the tip at (110,0).
	 */
	private void abertura(Posicao pos) {
		
		Posicao pSeca = new Posicao(vertX[0], vertY[0]);
		Posicao pGraf = new Posicao(vertX[2], vertY[2]);
		
		Posicao origem = new Posicao(cliqueAnt);
		
		Vetor base = new Vetor(vertX[0], vertY[0], vertX[2], vertY[2]);
		Vetor mov = new Vetor(origem, pos);
		Vetor proj = mov.proj(base);
		
		pGraf = pGraf.soma(proj);
		Vetor base2 = new Vetor(pSeca, pGraf);
		
		// If the step would land the tip exactly on the dry point, the two stored tips are
		// exchanged instead and the top is left as it was.
		if(base2.norma( ) == 0) {
			double  x = vertX[0], y = vertY[0];
			vertX[0] = vertX[2]; vertY[0] = vertY[2];
			vertX[2] = x; vertY[2] = y;
		}
		
		else {
			double h = altTriIso(base2, tamanho);
			Posicao pTopo = pSeca.soma( base2.vetorPar( 0.5 * base2.norma( ) ) ).soma( base2.vetorNormal( h ) );
			
			vertX[1] = pTopo.x;
			vertY[1] = pTopo.y;
			
			vertX[2] = pGraf.x;
			vertY[2] = pGraf.y;
			
		}
	}
	
	/**
	 * Height of an isosceles triangle with equal sides lado, equal to 0.5*sqrt(4*lado^2 -
	 * |base|^2); lado 200 and base 100 give about 193.6. A base longer than 2*lado falls back to
	 * 2*largura.
	 */
	private double altTriIso(Vetor base, int lado) {
		
		double h;
		double x;
		
		x = 4*lado*lado - base.prodEscalar(base);
		
		if(x < 0) h = 2*largura;
		else h = 0.5*Calculos.raiz(x);
		return h;
		
	}

	/**
	 * Recomputes the region under the cursor and repaints only when it changed, so the highlight
	 * follows the mouse.
	 */
	@Override
	public boolean destaca(Posicao posCursor) {
		
		int regAnt = posicao;
		
		posicao = regiaoAtiva(posCursor);
		
		if(posicao != regAnt) 
			sistema.repaint();

		if( posicao != -1 ) return true;
	
		return false;
		
	}
	
	/**
	 * Builds each part as a polygon from the vertices in largura units through folha.poligono,
	 * fills it with colours chosen by posicao, outlines it and restores the caller's colour.
	 */
	@Override
	public void desenha(Graphics g) {
	
		int X[] = new int[6];
		int Y[] = new int[6];
		
		if(sistema.semInstrumentos.indexOf(instrumento) != -1) return;
		
		Vetor vet1, vet2, vet3, vet4, vet5, vet6;
		Posicao pos, posPino1, posPino2;
		int escala = largura, diametro = Calculos.valInt(0.5*escala);
		Posicao pSeca = new Posicao(vertX[0], vertY[0]);
		Posicao pTopo = new Posicao(vertX[1], vertY[1]);
		Posicao pGraf = new Posicao(vertX[2], vertY[2]);
	
		//desenho da face horizontal da aste esquerda
		vet1 = new Vetor(pSeca,pTopo);
		vet2 = vet1.vetorPar(1.0*escala);
		vet3 = vet1.vetorNormal(0.2*escala);
		pos = new Posicao(pSeca); X[0] = pos.intX(); Y[0] = pos.intY();
		pos = pSeca.soma(vet2); X[1] = pos.intX(); Y[1] = pos.intY();
		pos = pSeca.soma(vet2).soma(vet3); X[2] = pos.intX(); Y[2] = pos.intY();
		pos = pSeca.soma(vet3); X[3] = pos.intX(); Y[3] = pos.intY();
		Polygon seca = folha.poligono(X,Y,4);
		
		//desenho da face vertical da aste esquerda
		vet3 = vet1.vetorNormal(1.0*escala);
		pos = pSeca.soma(vet2); X[0] = pos.intX(); Y[0] = pos.intY();
		pos = pSeca.soma(vet2).soma(vet3); X[1] = pos.intX(); Y[1] = pos.intY();
		pos = pTopo.soma(vet3); X[2] = pos.intX(); Y[2] = pos.intY();
		pos = new Posicao(pTopo); X[3] = pos.intX(); Y[3] = pos.intY();
		Polygon aste1 = folha.poligono(X,Y,4);
		
		//desenho da face horizontal da aste direita. Pega a perna grafite
		vet1 = new Vetor(pGraf, pTopo);
		vet2 = vet1.vetorPar(2.0*escala);
		vet3 = vet1.vetorNormal(-0.52*escala);
		vet4 = vet1.vetorPar(0.6*escala);
		pos = new Posicao(pGraf); X[0] = pos.intX(); Y[0] = pos.intY();
		pos = pGraf.soma(vet2); X[1] = pos.intX(); Y[1] = pos.intY();
		pos = pGraf.soma(vet2).soma(vet3); X[2] = pos.intX(); Y[2] = pos.intY();
		pos = pGraf.soma(vet4).soma(vet3); X[3] = pos.intX(); Y[3] = pos.intY();
		Polygon graf = folha.poligono(X,Y,4);
	
		//desenho da face vertical da aste direita. Pega a perna grafite
		vet3 = vet1.vetorNormal(-1.0*escala);
		pos = pGraf.soma(vet2); X[0] = pos.intX(); Y[0] = pos.intY();
		pos = pGraf.soma(vet2).soma(vet3); X[1] = pos.intX(); Y[1] = pos.intY();
		pos = pTopo.soma(vet3); X[2] = pos.intX(); Y[2] = pos.intY();
		pos = new Posicao(pTopo); X[3] = pos.intX(); Y[3] = pos.intY();
		Polygon aste2 = folha.poligono(X,Y,4);
	
		//desenho do topo do compasso (retângulo)
		vet1 = new Vetor(pSeca,pGraf);
		// With the tips nearly together, the top rectangle follows the reversed bisector of the
		// angle at the top.
		if( vet1.norma( ) < 2 ) {
			vet1 = new Vetor(pTopo, pSeca);
			vet2 = new Vetor(pTopo, pGraf);
			double ang = Calculos.anguloVetores(vet1,vet2);
			vet1 = vet1.gira(ang/2);
			vet1 = vet1.vetorPar(-1.0);
		}
			
		else vet1 = vet1.vetorNormal( 1 );
		
		vet2 = vet1.vetorPar(4.5*escala);
		vet3 = vet1.vetorNormal(0.5*escala);
		pos = pTopo.soma(vet3); X[0] = pos.intX(); Y[0] = pos.intY();
		pos = pTopo.soma(vet2).soma(vet3); X[1] = pos.intX(); Y[1] = pos.intY();
		pos = pTopo.soma(vet2).soma(vet3.invert()); X[2] = pos.intX(); Y[2] = pos.intY();
		pos = pTopo.soma(vet3.invert()); X[3] = pos.intX(); Y[3] = pos.intY();
		Polygon topo = folha.poligono(X,Y,4);
	
		//desenho da manopla
		vet2 = vet1.vetorPar(1.5*escala);
		vet3 = vet1.vetorNormal(1.4*escala);
		vet4 = vet1.vetorPar(-0.5*escala);
		vet5 = vet1.vetorPar(-3.0*escala);
		vet6 = vet1.vetorNormal(0.8*escala);
		
		pos = pTopo.soma(vet2).soma(vet3); X[0] = pos.intX(); Y[0] = pos.intY();
		pos = pTopo.soma(vet2).soma(vet3.invert()); X[1] = pos.intX(); Y[1] = pos.intY();
		pos = pTopo.soma(vet4).soma(vet3.invert()); X[2] = pos.intX(); Y[2] = pos.intY();
		pos = pTopo.soma(vet5).soma(vet6.invert()); X[3] = pos.intX(); Y[3] = pos.intY();
		pos = pTopo.soma(vet5).soma(vet6); X[4] = pos.intX(); Y[4] = pos.intY();
		pos = pTopo.soma(vet4).soma(vet3); X[5] = pos.intX(); Y[5] = pos.intY();
		
		Polygon retang = folha.poligono(X,Y,6);
		
		//posicionamento dos pinos
		vet1 = new Vetor(pSeca, pGraf);
		
		if( vet1.norma( ) < 2 ) {
			vet1 = new Vetor(pTopo, pSeca);
			vet1 = vet1.vetorNormal( 1 );
		}
		
		vet2 = vet1.vetorPar(0.5*escala);
		vet3 = new Vetor(-0.5*diametro, -0.5*diametro);
		
		// vet3 offsets by half a diameter because fillOval takes the corner of its bounding box,
		// so each pin is centred.
		posPino1 = pTopo.soma(vet2.invert()).soma(vet3);
		posPino1 = folha.posPan( posPino1);

		posPino2 = pTopo.soma(vet2).soma(vet3);
		posPino2 = folha.posPan( posPino2);
	
		Color cor = g.getColor();
	
		if(posicao == 1) g.setColor(Cor.compGrafDest);
		else g.setColor(Cor.compGraf);
		g.fillPolygon(graf);
		g.setColor(Cor.compAste);
		g.fillPolygon(seca);
	
		if(posicao == 0) g.setColor(Cor.compAsteDest);
		else g.setColor(Cor.compAste);
		g.fillPolygon(aste1);
		
		if(posicao == 2) g.setColor(Cor.compAsteDest);
		else g.setColor(Cor.compAste);
		g.fillPolygon(aste2);
		
		if(posicao == 3) g.setColor(Cor.compTopoDest);
		else g.setColor(Cor.compTopo);
		g.fillPolygon(topo);
	
		g.setColor(Cor.compContorno);
		g.drawPolygon(graf);
		g.drawPolygon(seca);
		g.drawPolygon(aste1);
		g.drawPolygon(aste2);
		g.drawPolygon(topo);
	
		if(posicao == 0) g.setColor(Cor.compManoplaDest);
		else g.setColor(Cor.compManopla);
		
		g.fillPolygon(retang);
	
		g.setColor(Cor.compParafuso);
		g.fillOval(posPino1.intX(), posPino1.intY(),diametro,diametro);
		g.fillOval(posPino2.intX(), posPino2.intY(),diametro,diametro);
		
		g.setColor(Cor.compContorno);
		g.drawPolygon(retang);
		g.setColor(cor);
	}
}
