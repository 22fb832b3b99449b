/*
 * Models a draggable 45- or 60-degree set square with a measuring scale: three vertices in
 * vertX/vertY, edge n running from vertex n-1 to vertex n%3, and a hollow frame of even width
 * around an inner triangle. Mouse press, drag and release arrive through seleciona, opera and
 * libera. opera moves the square under the limits of its current state and then recomputes that
 * state, while libera commits links and snaps the square to points, lines, sheet margins, the
 * horizontal or the other square's scale. Up to two sheet points can be linked to an edge through
 * a list hanging off the sentinel pontosVincs, and candidates are marked through their estado.
 * Contact with the other square lives in static fields shared by both instances, so the two
 * squares must be paired with defOutroEsq before dragging, and the one being dragged rewrites that
 * shared collision state.
 */
package model;

import control.Calculos;
import control.Evento;
import control.EventoOperacao;
import control.EventoSelecao;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Polygon;

import view.Tela;

public class Esquadro extends Instrumento implements Constantes
{
	/**
	 * Name looked up in sistema.semInstrumentos by desenha; it stays empty when tipoGraus is
	 * neither 45 nor 60.
	 */
	private String instrumento = "";
	/**
	 * Vertex coordinates in sheet space, indexed 0 to 2; moves and rotations rewrite these arrays
	 * in place, and every edge, vector and test is rebuilt from them on demand.
	 */
	public double vertX[] = new double[3];
	public double vertY[] = new double[3];
	double tipoGraus;
	/**
	 * altura is the leg from vertex 0 to vertex 1; comprimento is the leg from vertex 0 to vertex
	 * 2, which carries the scale.
	 */
	double altura;
	double comprimento;
	double distCentVert;		// distância do centro ao vértice 2
	/**
	 * Frame width, chosen so all three inner sides lie this far inside the outer ones; for a
	 * 45-degree square with altura 100, altInterna is 40 and distInterna = 60 / (1 + 1.414 + 1) ≈
	 * 17.6.
	 */
	double distInterna;
	double altInterna;
	double compInterno;
	/**
	 * Signed distance to the edge found by intercepta, or 6 when it found none.
	 */
	double distLapis;
	double distCompasso;
	Folha folha;
	/**
	 * cliqueAnt is reset on press and advanced at the end of each opera, so each drag step sees
	 * only the motion since the previous event.
	 */
	Posicao cliqueAnt, cliqueAtual;
	/**
	 * Heads of the sheet's point and line lists; every loop here steps to proximo before testing,
	 * so the head itself is never examined.
	 */
	Ponto apontaPontos;
	Reta apontaRetas;
	Font fonte;
	public int subUnidDest;		// subunidade da escala em destaque (-1 se nenhuma)
	/**
	 * Edge that carries the scale; edge 3 runs from vertex 2 to vertex 0, and ticks are counted
	 * from vertex 0.
	 */
	public int bordaEsc;
	public int bordaCompasso;
	/**
	 * Number of linked sheet points (0, 1 or 2); it must match the length of the list after
	 * pontosVincs.
	 */
	private int numVincs;
	/**
	 * Sentinel whose proxVinc starts the list of linked points, newest first.
	 */
	private Ponto pontosVincs;
	/**
	 * Candidate point currently marked DESTACADO, which libera links on release.
	 */
	private Ponto pontoDest;
	private Ponto pontoAj3Dest;	// 3o ponto perto de uma borda, para onde o esquadro deve ser ajustado.
	/**
	 * Whether the cursor is over the frame; set by destaca and used to pick the body colour.
	 */
	private boolean possuiFoco;
	/**
	 * Collision state shared by both squares: 0 is free, 1 means a vertex of esqVert touches edge
	 * bordaContato of esqBorda, and 2 means edge bordaContato2 of esqVert also lies along that
	 * edge.
	 */
	public static int numColisoes = 0;
	public static int bordaContato;
	public static int bordaContato2;
	public static int vertContato;
	/**
	 * Rotation found by contatoBordas that ajusteBordas applies to close the gap between the two
	 * edges.
	 */
	public static double angBordas;
	/**
	 * Signed distance from the contact vertex to the contact edge, written by vertColide and used
	 * to push the squares into contact.
	 */
	public static double distBorda;
	public static Esquadro esqBorda;
	public static Esquadro esqVert;
	Esquadro outroEsq;		// o outro esquadro, com o qual pode haver colisão.

	/**
	 * Vertex 1 is placed at vert0, vertex 0 is offset from it by altura in y, and vertex 2 is
	 * offset from vertex 0 by comprimento in x, so the right angle is at vertex 0.
	 */
	public Esquadro(Posicao vert0, double altura, int tipoGraus, Tela sistema)
	{
	  
		double angRad = tipoGraus * (Math.PI / 180.);
		this.tipoGraus = tipoGraus;
		if (tipoGraus == 45)
			instrumento = "triangle_45";
		else
			if (tipoGraus == 60)
				instrumento = "triangle_60";
		this.altura = altura;
		// For a 60-degree square with altura 100 this is 100·tan 60° ≈ 173.2; for 45 degrees it
		// equals altura.
		comprimento = comprimento(altura, tipoGraus);
		altInterna = altura * 0.4;
		// Dividing the spare height by 1 + 1/sin + 1/tan makes the frame equally wide along both
		// legs and the hypotenuse; triangInt places the inner triangle from this value.
		distInterna = Calculos.divisao(altura - altInterna, 1 + Calculos.divisao(1.,Math.sin(angRad)) + Calculos.divisao(1.,Math.tan(angRad)));
		compInterno = comprimento(altInterna, tipoGraus);
		numVincs = 0;
		subUnidDest = -1;
		pontosVincs = new Ponto(folha);
		pontoDest = null;
		pontoAj3Dest = null;
		fonte = new Font("Serif", Font.PLAIN, 8);
		bordaEsc = 3;
		vertX[0] = vert0.x;
		vertY[0] = vert0.y + altura;
		vertX[1] = vert0.x;
		vertY[1] = vert0.y;
		vertX[2] = vertX[0] + comprimento;
		vertY[2] = vertY[0];
		// Radius of a circle around the centroid that holds the whole triangle: vertex 2 is at
		// least as far as any other vertex (for 60° and altura 100, about 120.2 against 88.2 for
		// vertex 1), so esqPerto can use it as a quick bound.
		distCentVert = Calculos.distancia(centro(), new Posicao(vertX[2],vertY[2]));
		possuiFoco = false;
		cliqueAnt = new Posicao(0.,0.);
		apontaPontos = sistema.listaPontos;
		apontaRetas = sistema.listaRetas;
		this.proximo = null;
		this.sistema = sistema;
		folha = sistema.folha;

	}

	/**
	 * Press handler: anchors the drag at the pressed position and drops any scale highlight.
	 */
	public void seleciona(EventoSelecao evento)
	{
		cliqueAnt.defPosicao(evento.coordenadas());
		liberaEscala();
	}

	/**
	 * Drag handler: it moves the square for this step under the current collision or link state,
	 * then updates that state. Collisions come first, and while one is active every link is
	 * dropped. Link candidates and third-point candidates are tracked separately, and their
	 * DESTACADO marks are swapped so at most one of each is marked.
	 */
	public void opera(EventoOperacao evento)
	{
		Ponto ponto, pontoAj3 = null;
		int n;

		cliqueAtual = new Posicao(evento.coordenadas());
		// Motion since the last event; cliqueAnt still holds the previous position here and is
		// only advanced at the end.
		Vetor vetMov = new Vetor(cliqueAnt,cliqueAtual); 
		// Moving before the state checks means every test below sees the square at its new place.
		move(cliqueAtual, vetMov);
		switch (numColisoes) 
		{
			case 0:
				// A cheap bounding-circle test runs first, so the vertex and edge tests only run
				// when the squares can touch.
				if (esqPerto())
				{
					// This square's vertices are tried against the other's edges first; on a hit
					// this square is the vertex side and is pushed so the vertex lands on the
					// edge.
					if (vertColide())
					{
						numColisoes++;
						esqVert = this;
						esqBorda = outroEsq;
						ajusteVertBorda(vertContato,bordaContato);
					}
					else
						if (bordaColide())
						{
							numColisoes++;
							esqBorda = this;
							esqVert = outroEsq;
							ajusteBordaVert(bordaContato,vertContato);
						}
				}
				break;
			case 1:
				// One-point contact: if an edge at the vertex has closed enough on the contact
				// edge, rotate it onto that edge; if the contact is lost, fall back to 0.
				if (colisaoValida())
				{
					if (contatoBordas())
					{
						numColisoes++;
						ajusteBordas();
					}
				}
				else
					numColisoes--;
				break;
			case 2:
				// Two edges lie together: highlight the other square's scale step under this
				// square's edge end, or, when there is none, look for a third point to slide onto.
				if (colisoesValidas())
				{
					outroEsq.subUnidDest = subUnidDest();
					if (outroEsq.subUnidDest == -1)
					{
						int borda;
						// This square's own contact edge is passed: bordaContato belongs to
						// esqBorda and bordaContato2 to esqVert.
						if (esqBorda == this)
							borda = bordaContato;
						else
							borda = this.bordaContato2;
						pontoAj3 = ajustePonto3(borda);
					}
				}
				else
				{
					// An invalid two-edge contact drops straight to the free state, not back to 1.
					numColisoes = 0;
					outroEsq.subUnidDest = -1;
				}
				break;
		}
		// Links and collisions exclude each other, so any collision releases every linked point
		// and the pending candidate.
		if (numColisoes > 0)
		{
			desfazVincs();
			if (pontoDest != null)
			{
				pontoDest.estado = NORMAL;
				pontoDest.esqVinc = null;
				pontoDest = null;
			}
		}
		else
		{
			Ponto ponto2;
	
			ponto = null;
			// With no link, every edge is searched. With one link, it is kept unless the drag
			// pulls straight off the point, and its edge is searched for a second point. With two
			// links, a point that has left its edge is dropped, and both are dropped if the drag
			// leaves the edge direction.
			switch (numVincs) 
			{
			case 0:
				ponto = pontoAVincular();
				break;
			case 1:
				ponto2 = pontosVincs.proxVinc;
				if (vinculoValido(ponto2,cliqueAnt,cliqueAtual))
				{
					// The second candidate must lie on the same edge as the first; without one,
					// the scale is highlighted at the linked point.
					ponto = pontoAVincular(ponto2.bordaEsq);
					if (ponto == null)
						destEsc(ponto2.bordaEsq,ponto2.pontoRel());
				}
				else
				{
					// Breaking the only link unmarks it and clears the list, so numVincs and the
					// list stay in step.
					ponto2.estado = NORMAL; 
					ponto2.esqVinc = null;
					pontosVincs.proxVinc = null;
					numVincs--;
					liberaEscala();
				}
				break;
			case 2:
				ponto2 = pontosVincs.proxVinc;
				// Whichever linked point has slid off its edge is unlinked; the other stays and
				// keeps the square constrained.
				if (!vinculoValido(ponto2))
				{
					ponto2.estado = NORMAL; 
					ponto2.esqVinc = null;
					pontosVincs.proxVinc = ponto2.proxVinc;
					ponto2.proxVinc = null;
					numVincs--;
				}
				else
					if (!vinculoValido(ponto2.proxVinc))
					{
						ponto2.proxVinc.estado = NORMAL; 
						ponto2.proxVinc.esqVinc = null;
						ponto2.proxVinc = null;
						numVincs--;
					}
					else
						if (!vinculoValido(ponto2,ponto2.proxVinc,vetMov))
							desfazVincs();
						else
						{
							// Both links hold: bordaEsq of the head point names the edge they
							// share, and the third point is searched against that edge.
							n = pontosVincs.proxVinc.bordaEsq;
							pontoAj3 = ajustePonto3(n);
						}
				break;
			}
			// pontoDest holds the single candidate point highlighted with estado DESTACADO. The old
			// one is reset to NORMAL only when a different point replaces it.
			if (pontoDest == null)
			{
				if (ponto != null)
				{
					pontoDest = ponto;
					ponto.estado = DESTACADO;
				}
			}
			else
				if (ponto != null)
				{
					if (ponto != pontoDest)
						pontoDest.estado = NORMAL;
					pontoDest = ponto;
					ponto.estado = DESTACADO;
				}
				else
				{
					pontoDest.estado = NORMAL;
					pontoDest = null;
				}
		}
		
		// Same swap for the third-point candidate; its vetAjEsq is applied on release only while
		// it stays marked.
		if (pontoAj3Dest == null)
		{
			if (pontoAj3 != null)
			{
				pontoAj3Dest = pontoAj3;
				pontoAj3.estado = DESTACADO;
			}
		}
		else
			if (pontoAj3 != null)
			{
				if (pontoAj3 != pontoAj3Dest)
					pontoAj3Dest.estado = NORMAL;
				pontoAj3Dest = pontoAj3;
				pontoAj3.estado = DESTACADO;
			}
			else
			{
				pontoAj3Dest.estado = NORMAL;
				pontoAj3Dest = null;
			}
		// Advance the anchor so the next event measures from here.
		cliqueAnt.defPosicao( cliqueAtual.x,cliqueAtual.y);
		sistema.repaint();
	}

	/**
	 * Release handler. It commits the highlighted point as a link (estado VINCULADO) and snaps the
	 * triangle to it. With no candidate, it tries a line, then a sheet margin, then leveling.
	 */
	public void libera(Evento evento)
	{
		Ponto ponto, pontoVinc;
		Reta reta;
		// Links and snaps apply only when there is no collision; during a collision the release
		// only applies the third-point shift or the scale snap below.
		if (numColisoes == 0)
		{
			switch (numVincs) 
			{
			case 0:
				if (pontoDest != null)
				{
					// The candidate is pushed onto the head of the link list. The square is then
					// shifted so the edge passes through the point, slid so a scale tick sits on
					// it, the tick is highlighted, and the square is levelled about the point if
					// that edge is within 2° of horizontal.
					numVincs++;
					Ponto pontoRel = pontoDest.pontoRel();
					pontoDest.estado = VINCULADO;
					pontoDest.esqVinc = this;
					pontoDest.proxVinc = pontosVincs.proxVinc;
					pontosVincs.proxVinc = pontoDest;
					ajusteComPonto(pontoRel);
					ajusteEscPos(pontoDest.bordaEsq,pontoRel);
					destEsc(pontoDest.bordaEsq,pontoRel);
					ajusteHor(pontoDest.bordaEsq,pontoRel);
					pontoDest = null;
				}
				else
					if (!ajusteBordaReta() && !ajusteComFolha())
						ajusteHor(centro());
				sistema.repaint();
				break;
			case 1:
				if (pontoDest != null)
				{
					// Second link: rotate about the first point so the edge direction matches the
					// line through both points.
					numVincs++;
					Ponto pontoRel1 = pontosVincs.proxVinc.pontoRel();
					Ponto pontoRel2 = pontoDest.pontoRel();
					pontoDest.estado = VINCULADO;
					pontoDest.esqVinc = this;
					pontoDest.proxVinc = pontosVincs.proxVinc;
					pontosVincs.proxVinc = pontoDest;
					ajusteComPontos(pontoRel1,pontoRel2);
					pontoDest = null;
				}
				else
				{
					// One link and no new candidate: slide a scale tick onto the point, then turn
					// the edge onto a line through some sheet point within 5°, or level the edge
					// if no line qualifies.
					ponto = pontosVincs.proxVinc;
					pontoVinc = ponto.pontoRel();
					ajusteEscPos(ponto.bordaEsq,pontoVinc);
					reta = retaAVincular(ponto);
					if (reta == null)
						ajusteHor(ponto.bordaEsq,pontoVinc);
					else
						ajusteComReta(reta,pontoVinc);
				}
				sistema.repaint();
				break;
			case 2:
				break;
			}
		}
		
		// A marked third point takes priority over the scale snap: the square moves by the shift
		// ajustePonto3 stored on that point.
		if (pontoAj3Dest != null)
		{
			movEsqDir(pontoAj3Dest.vetAjEsq);
			pontoAj3Dest.estado = NORMAL;
			pontoAj3Dest = null;
			sistema.repaint();
		}
		else
			if (numColisoes == 2)
			{
				// Two edges in contact: slide so this square's edge end falls on the nearest tick
				// of the other square's scale.
				ajusteEscala();
				sistema.repaint();
			}
	}

	/**
	 * Must be called before any drag, because every collision test dereferences outroEsq.
	 */
	public void defOutroEsq(Esquadro esq)
	{
		outroEsq = esq;
	}

	/**
	 * Clears the highlighted scale step.
	 */
	public void limpaEscala()
	{
		subUnidDest = -1;
	}

	/**
	 * Two circles around the centroids, each of radius distCentVert; their overlap is needed for
	 * contact but does not prove it.
	 */
	public boolean esqPerto()
	{
		double dist;
		dist = Calculos.distancia(outroEsq.centro(), centro());
		if (dist <= (distCentVert + outroEsq.distCentVert))
			return true;
		else
			return false;
		
	}

	/**
	 * A position counts as near when it is within distCentVert + 20 of the centroid.
	 */
	public boolean posPerto(Posicao pos)
	{
		double dist;
		dist = Calculos.distancia(centro(), pos); 
		if (dist <= (distCentVert + 20))
			return true;
		else
			return false;
	}

	/**
	 * Sign of the cross product of the edge vector and the vector from the edge start to the
	 * point; interior points give a negative value, and the PRECISAO margin makes points on the
	 * line count as outside. For edge 1 of a square built with vert0 at (0,0) and altura =
	 * comprimento = 100, the centroid gives a = 33.3, b = −33.3, m = 0, n = −100, so a·n − b·m =
	 * −3333 and the result is true.
	 */
	public boolean ladoDeDentro(int borda, double x, double y)
	{
		double a = x - vertX[borda - 1];
		double b = y - vertY[borda - 1];
		double m = vertX[borda % 3] - vertX[borda - 1];
		double n = vertY[borda % 3] - vertY[borda - 1];
		if ((a*n - b*m) < -PRECISAO)
			return true;
		else
			return false;
	}

	public boolean ladoDeDentro(int borda, Posicao posicao)
	{
		 return ladoDeDentro(borda, posicao.x, posicao.y);
	}

	/**
	 * Scans every vertex of this square against every edge of the other and keeps the last pair
	 * whose signed distance falls in a window set by the previous hit. Starting from dmin = 2 the
	 * window is [−80, 2]; after a hit at −10 it becomes [−400, 10]. The chosen pair and its
	 * distance go to the shared statics.
	 */
	public boolean vertColide()
	{
		int v, b;
		double dist, dmin;
		boolean resp = false;
		Reta retaBorda;
		Posicao pVert;

		dmin = 2.;
		for (v = 0; v <= 2; v++)
		{
			for (b = 1; b <= 3; b++)
			{
				// Verifica se o contato entre o vértice e a borda é permitido,
				// isto é, se não houverá penetração de um esquadro nele próprio.
				if (colisaoPermitida(v,b))
				{
					retaBorda = outroEsq.retaBorda(b);
					pVert = posVert(v);
					// Only vertices that project onto the edge's extent are considered.
					if (retaBorda.dentroLimites(pVert))
					{
						dist = retaBorda.distanciaPosSinal(pVert);
						if ((dist >= -40.*Math.abs(dmin)) && (dist <= Math.abs(dmin)))
						{	
							dmin = dist;
							distBorda = dist;
							bordaContato = b;
							vertContato = v;
							resp = true;
						}	
					}
				}
			}
		}
		return resp;
	}

	/**
	 * Roles are swapped here: afterwards vertContato is a vertex of the other square and
	 * bordaContato an edge of this one.
	 */
	private boolean bordaColide()
	{
		return outroEsq.vertColide();
	}
	/**
	 * Rejects a vertex-edge contact when either of the vertex's two neighbours already lies on the
	 * inner side of that edge of the other square, which would mean the bodies overlap; posVert
	 * wraps vert + 1 and vert + 2 modulo 3.
	 */
	private boolean colisaoPermitida(int vert, int borda)
	{
		Posicao pVert1, pVert2;

		pVert1 = posVert(vert + 1);
		pVert2 = posVert(vert + 2);
		if (outroEsq.ladoDeDentro(borda,pVert1))
			return false;
		if (outroEsq.ladoDeDentro(borda,pVert2))
			return false;
		return true;
	}

	/**
	 * Keeps a one-point contact only while the vertex still projects onto the edge, the drag is
	 * not within ANGTOL degrees of the line from the vertex to the previous cursor position, and
	 * at least one of the vertex's other two vertices is off the edge's inner side.
	 */
	private boolean colisaoValida()
	{
		double angTol = ANGTOL;
		Reta retaBorda;
		Esquadro esqBorda, esqVert;
		int borda, vert;
		Posicao pos, pVert1, pVert2;
		Vetor vetRadial, vetMov;
		double ang;

		vetMov = new Vetor(cliqueAnt,cliqueAtual);
		esqBorda = Esquadro.esqBorda;
		esqVert = Esquadro.esqVert;
		borda = bordaContato;
		vert = vertContato;
		pos = esqVert.posVert(vert);
		retaBorda = esqBorda.retaBorda(borda);
		// Radial vector from the contact vertex to the previous cursor; dragging along it pulls
		// straight along that line.
		vetRadial = new Vetor(pos,cliqueAnt);
		if (!retaBorda.dentroLimites(pos))
			return false;
		ang = Calculos.anguloVetores(vetRadial,vetMov);
		ang *= 180 / Math.PI;
		if (ang*ang <= angTol*angTol)
			return false;
		// Se a nova colisão é considerada válida, verificar penetração do esquadro em si mesmo.
		pVert1 = esqVert.posVert(vert + 1);
		pVert2 = esqVert.posVert(vert + 2);
		if (!esqBorda.ladoDeDentro(borda,pVert1))
			return true;
		if (!esqBorda.ladoDeDentro(borda,pVert2))
			return true;
		return false;
	}

	/**
	 * Keeps a two-edge contact unless the drag runs within ANGTOL degrees of the chosen edge
	 * normal, or the edges stop overlapping, meaning no end of either lies within the other's
	 * extent.
	 */
	private boolean colisoesValidas()
	{
		double angTol = ANGTOL;
		Esquadro esq1, esq2;
		int borda1, borda2;
		Reta retaBorda1, retaBorda2;
		Vetor vetMov, vetBorda, vetColisao;
		double ang;


		borda1 = bordaContato;
		borda2 = bordaContato2;
		esq1 = esqBorda;
		esq2 = esqVert;
		vetMov = new Vetor(cliqueAnt,cliqueAtual);
		vetBorda = esq1.vetBorda(borda1);
		// The normal is flipped when this square holds the edge, so the same test applies to
		// either role.
		if (esqBorda == this)
			vetColisao = vetBorda.vetorNormal(-10.);
		else
			vetColisao = vetBorda.vetorNormal(10.);
		ang = Calculos.anguloVetores(vetColisao,vetMov);
		ang *= 180 / Math.PI;
		if (ang*ang <= angTol*angTol)
			return false;
		retaBorda1 = esq1.retaBorda(borda1);
		retaBorda2 = esq2.retaBorda(borda2);
		if (retaBorda1.dentroLimites(retaBorda2.inicio))
			return true;
		if (retaBorda1.dentroLimites(retaBorda2.fim))
			return true;
		if (retaBorda2.dentroLimites(retaBorda1.inicio))
			return true;
		if (retaBorda2.dentroLimites(retaBorda1.fim))
			return true;
		return false;
		
	}

	/**
	 * Measures the angle between the contact edge and each of the two edges meeting at the contact
	 * vertex, both taken as pointing away from that vertex. The smaller signed angle from
	 * Calculos.ang90radSinal is accepted when it lies between −80° and 2°, and its edge and folded
	 * angle are saved for ajusteBordas.
	 */
	private boolean contatoBordas()
	{
		boolean resp = false;
		int borda, vert, bordaCont, borda1, borda2;
		Esquadro esqBorda, esqVert;
		Vetor vetBorda, vet1, vet2;
		double ang1, ang2, ang, angS1, angS2, angS, angGraus;

		borda = bordaContato;
		vert = vertContato;
		esqBorda = Esquadro.esqBorda;
		esqVert = Esquadro.esqVert;
		vetBorda = esqBorda.vetBorda(borda);
		// Vertex v starts edge v+1 and ends edge v; vertex 0 starts edge 1 and ends edge 3.
		if (vert == 0)
		{
			borda1 = 1;
			borda2 = 3;
		}
		else
		{
			borda1 = vert + 1;
			borda2 = vert;
		}
		vet1 = esqVert.vetBorda(borda1);
		// Reversed so that both vectors leave the contact vertex.
		vet2 = esqVert.vetBorda(borda2).invert();
		ang1 = Calculos.anguloVetores(vetBorda, vet1);
		ang2 = Calculos.anguloVetores(vetBorda, vet2);
		angS1 = Calculos.ang90radSinal(ang1);
		angS2 = Calculos.ang90radSinal(ang2);
		ang1 = Calculos.ang90rad(ang1);
		ang2 = Calculos.ang90rad(ang2);
		if (angS1 <= angS2)
		{
			angS = angS1;
			ang = ang1;
			bordaCont = borda1;
		}
		else
		{
			angS = angS2;
			ang = ang2;
			bordaCont = borda2;
		}
			
		angGraus = angS * (180 / Math.PI);
		if ((angGraus >= -80.) && (angGraus <= 2.))
		{
			resp = true;
			angBordas = ang;
			bordaContato2 = bordaCont;
		}
		return resp;
	}

	/**
	 * Finds the nearest unlinked sheet point within 4 units of any edge whose extent it projects
	 * onto, comparing squared signed distances. The winner's distEsq and bordaEsq are written for
	 * ajusteComPonto and later link checks; a point that led earlier and then lost keeps the
	 * values it was given.
	 */
	private Ponto pontoAVincular()
	{
		Ponto ponto, pontoVinc;
		double dmin, dist;
		int n;
		Posicao pontoRel;
		Reta retaBorda;

		pontoVinc = null;
		dmin = 4.;
		ponto = apontaPontos;
		while (ponto.proximo != null)
		{
			ponto = ponto.proximo;
			if (ponto.estado != VINCULADO)
			{
				pontoRel = ponto.pontoRel(); // Converte para o SC do esquadro.
				for (n = 1; n <= 3; n++)
				{
					retaBorda = retaBorda(n);
					if (retaBorda.dentroLimites(pontoRel))
					{
						dist = retaBorda.distanciaPosSinal(pontoRel);
						if (dist*dist < dmin*dmin)
						{
							dmin = dist;
							ponto.distEsq = dist;
							ponto.bordaEsq = n;
							pontoVinc = ponto;
						}
					}
				}
			}
		}
		return pontoVinc;
	}

	/**
	 * Same search restricted to one edge, using unsigned distance. With one link held, points
	 * within 10 units of the linked point are skipped so the two links differ; for any numVincs
	 * other than 0 or 1, null is returned.
	 */
	private Ponto pontoAVincular(int borda)
	{
		Ponto ponto, pontoVinc;
		Posicao pontoRel;
		int n = borda;
		double dmin, dist, dist2;
		Reta retaBorda;

		pontoVinc = null;
		dmin = 4.;
		ponto = apontaPontos;
		while (ponto.proximo != null)
		{
			ponto = ponto.proximo;
			if (ponto.estado != VINCULADO)
			{
				pontoRel = ponto.pontoRel(); // Converte para o SC do esquadro.
				{
					retaBorda = retaBorda(n);
					if (retaBorda.dentroLimites(pontoRel))
					{
						dist = retaBorda.distanciaPos(pontoRel);
						if (dist < dmin)
						{
							if (numVincs == 0)
							{
								dmin = dist;
								ponto.distEsq = dist;
								ponto.bordaEsq = n;
								pontoVinc = ponto;
							}
							else
								if (numVincs == 1)
								{
									dist2 = Calculos.distancia(pontosVincs.proxVinc.pontoRel(),pontoRel);
									if (dist2 > 10)
									{
										dmin = dist;
										ponto.distEsq = dist;
										ponto.bordaEsq = n;
										pontoVinc = ponto;
									}
								}
						}
					}
				}
			}
		}
		return pontoVinc;
	}

	/**
	 * Looks for a drawn line that passes through some sheet point (distance at most 1e-6, inside
	 * the line's region and extent) and runs within 5° of the given point's edge. The smallest
	 * folded angle wins and is stored in angBordaEsq for ajusteComReta; the work grows with points
	 * times lines.
	 */
	private Reta retaAVincular(Ponto ponto)
	{
		Reta retaVinc, retaAtual;
		double angMin, angRad, angGraus, dist;
		Vetor vetBorda, vetReta;
		Ponto pontoAtual;

		retaVinc = null;
		angMin = 5.;
		vetBorda = vetBorda(ponto.bordaEsq);
		pontoAtual = apontaPontos;
		while (pontoAtual.proximo != null)
		{										// Varrer os pontos da mesa.
			pontoAtual = pontoAtual.proximo;
			retaAtual = apontaRetas;
			while (retaAtual.proximo != null)
			{									// Varrer as retas da mesa.
				retaAtual = retaAtual.proximo;
				if (retaAtual.dentroRegiao(pontoAtual))
				{								// Se o ponto está na região da reta
					dist = retaAtual.distanciaPos(pontoAtual);
					if (dist <= 1.E-6)
					{							// Se o ponto está sobre a reta
						if (retaAtual.dentroLimites(pontoAtual))
						{
							vetReta = retaAtual.vetorDiretor();
							angRad = Calculos.anguloVetores(vetReta, vetBorda);
							angRad = Calculos.ang90rad(angRad);
							angGraus = (180 / Math.PI) * angRad;
							if (angGraus*angGraus < angMin*angMin)
							{
								angMin = angGraus;
								retaAtual.angBordaEsq = angRad;
								retaVinc = retaAtual;
							}
						}
					}
				}
			}
		}
		return retaVinc;
	}
	
	/**
	 * Keeps a single link unless the drag is within 20° of both the edge normal and the line from
	 * the point to the previous cursor, which is a straight pull off the point. Moves of 2 units
	 * or less keep it once the collision and extent checks pass. The parameters shadow the fields
	 * with the same names.
	 */
	private boolean vinculoValido(Ponto ponto, Posicao cliqueAnt, Posicao cliqueAtual)
	{
		Posicao pontoRel;
		Vetor vetBorda, vetPerp, vetRadial, vetMov;
		Reta reta;
		double angRad1, angGraus1, angRad2, angGraus2;
		
		if (numColisoes > 0)
			return false;
		pontoRel = ponto.pontoRel();
		reta = retaBorda(ponto.bordaEsq);
		if (!reta.dentroLimites(pontoRel))
			return false;
		vetBorda = vetBorda(ponto.bordaEsq);
		vetPerp = vetBorda.vetorNormal(1.);
		vetRadial = new Vetor(pontoRel,cliqueAnt);
		vetMov = new Vetor(cliqueAnt,cliqueAtual);

		if (vetMov.norma() <= 2)
			return true;
		angRad1 = Calculos.anguloVetores(vetPerp,vetMov);
		angRad1 = Calculos.ang90rad(angRad1);		// angGraus1 é o ângulo entre a normal à borda e o vetor do movimento.
		angGraus1 = (180 / Math.PI) * angRad1;
		angRad2 = Calculos.anguloVetores(vetRadial,vetMov);
		angRad2 = Calculos.ang90rad(angRad2);		// angGraus2 é o ângulo entre o vetor radial e o vetor do movimento.
		angGraus2 = (180 / Math.PI) * angRad2;
		if ((Math.abs(angGraus1) <= 20.) && (Math.abs(angGraus2) <= 20.))
			return false;
		return true;
	}
	
	/**
	 * The link holds only while there is no collision and the point still projects onto its edge.
	 */
	private boolean vinculoValido(Ponto ponto)
	{
		Posicao pontoRel;
		Reta reta;
		
		if (numColisoes > 0)
			return false;
		pontoRel = ponto.pontoRel();
		reta = retaBorda(ponto.bordaEsq);
		if (!reta.dentroLimites(pontoRel))
			return false;
		return true;
	}

	/**
	 * Two-link check: the angle between the drag and the normal of the second point's edge is
	 * folded into [−90°, 90°], and a drag within 40° of the normal breaks the pair; 150° folds to
	 * −30° and breaks it. ponto1 is not read.
	 */
	private boolean vinculoValido(Ponto ponto1, Ponto ponto2, Vetor vetMov)
	{
		Vetor vetBorda, vetPerp;
		double ang;

		if (vetMov.norma() <= 2)
			return true;
		vetBorda = vetBorda(ponto2.bordaEsq);
		vetPerp = vetBorda.vetorNormal(1.);
		ang = Calculos.anguloVetores(vetPerp,vetMov);
		ang *= 180 / Math.PI;

		if (ang > 90)
			ang = ang - 180;
		else
			if (ang < -90)
				ang = ang + 180;
		if (Math.abs(ang) <= 40.)
			return false;
		return true;
	}


	/**
	 * Unmarks up to two linked points and empties the list; numVincs is reset to 0 whatever its
	 * value.
	 */
	public void desfazVincs()
	{
		Ponto ponto;

		ponto = pontosVincs.proxVinc;
		if (numVincs == 1)
		{
			ponto.estado = NORMAL;
			pontosVincs.proxVinc = null;
		}
		else
			if (numVincs == 2)
			{
				ponto.estado = NORMAL;
				ponto = ponto.proxVinc;
				ponto.estado = NORMAL;
				pontosVincs.proxVinc = null;
			}
		numVincs = 0;
	}

	/**
	 * Unlinks one given point, whether it is the head or the second entry, and leaves the other
	 * linked; a point that is not in the list changes nothing.
	 */
	public void desfazVincs(Ponto pontoVinc)
	{
		Ponto ponto;

		ponto = pontosVincs.proxVinc;
		if (numVincs == 1)
		{
			if (ponto == pontoVinc)
			{
				ponto.estado = NORMAL;
				ponto.esqVinc = null;
				pontosVincs.proxVinc = null;
				numVincs = 0;
			}
		}
		else
			if (numVincs == 2)
				if (ponto == pontoVinc)
				{
					ponto.estado = NORMAL;
					ponto.esqVinc = null;
					pontosVincs.proxVinc = ponto.proxVinc;
					ponto.proxVinc = null;
					numVincs--;
				}
				else
					if (ponto.proxVinc == pontoVinc)
					{
						ponto.proxVinc.estado = NORMAL;
						ponto.proxVinc.esqVinc = null;
						ponto.proxVinc = null;
						numVincs--;
					}
	}

	/**
	 * Rotates about centroRot by the folded angle of the first edge, in order 1, 2, 3, found
	 * within 2° of horizontal; nothing turns when no edge qualifies.
	 */
	private void ajusteHor(Posicao centroRot)
	{
		int n;
		double angRad, angGraus;
		Vetor vetHor, vetBorda;

		vetHor =  new Vetor(1., 0.);
		for (n = 0; n <= 2; n++)
		{
			vetBorda = vetBorda(n + 1);
			angRad = Calculos.anguloVetores(vetHor, vetBorda);
			angRad = Calculos.ang90rad(angRad);
			angGraus = (180 / Math.PI) * angRad;
			if (Math.abs(angGraus) <= 2.)
			{
				rodaEsquadro(angRad, centroRot);
				break;
			}
		}
	}

	/**
	 * Same levelling, but only for the given edge.
	 */
	private void ajusteHor(int borda, Posicao centroRot)
	{
		double angRad, angGraus;
		Vetor vetHor, vetBorda;

		vetHor =  new Vetor(1., 0.);
			vetBorda = vetBorda(borda);
			angRad = Calculos.anguloVetores(vetHor, vetBorda);
			angRad = Calculos.ang90rad(angRad);
			angGraus = (180 / Math.PI) * angRad;
			if (Math.abs(angGraus) <= 2.)
				rodaEsquadro(angRad, centroRot);
	}

	/**
	 * Uses the angle that retaAVincular stored on the line.
	 */
	private void ajusteComReta(Reta reta, Posicao centroRot)
	{
		rodaEsquadro(reta.angBordaEsq, centroRot);
	}
	
	/**
	 * Moves the square for one drag step according to its state. In a one-point collision, or with
	 * one link, it pivots about the contact vertex or linked point and turns the radial part of
	 * the drag into a slide along the edge. With two contacts or two links it only slides along
	 * the shared direction. When free, it turns about the centroid by the swept angle and moves by
	 * the change in distance.
	 */
	private void move(Posicao cliqueAtual, Vetor vetCursor)
	{
		Vetor vetIni, vetFim, vetIni2, vetDesloc, vetDir;
		double ang;
		int borda;
		Posicao pRot, pos;
		
		if (numColisoes == 1)
		{
			if (esqBorda == this)
			{
				// The pivot is the other square's contact vertex, which stays put while this
				// square's edge turns and slides under it.
				pRot = new Posicao(outroEsq.posVert(vertContato));
				vetIni = new Vetor(pRot, cliqueAnt);
				vetFim = new Vetor(pRot, cliqueAtual);
				ang = Calculos.anguloVetores(vetIni,vetFim);
				// Radial part of the drag: a vector along the new cursor direction whose length is
				// the change in distance from the pivot.
				vetDesloc = vetFim.vetorPar(vetFim.norma() - vetIni.norma());
				rodaEsquadro(-ang, pRot);
				borda = bordaContato;
				vetDir = vetBorda(borda);
				// Projected onto the contact edge and rescaled to the full radial length, so
				// pulling away becomes a slide along the edge.
				vetDesloc = vetDesloc.proj(vetDir).vetorPar(vetDesloc.norma());
				movEsqDir(vetDesloc);
				pos = cliqueAnt.soma(vetDesloc);
				// The previous cursor point, shifted by the slide and turned back by −ang, gives
				// the angle of a second rotation about the pivot.
				vetIni2 = new Vetor(pRot, pos);
				vetIni2.gira(-ang);
				ang = Calculos.anguloVetores(vetIni,vetIni2);
				rodaEsquadro(ang, pRot);
			}
			else
			{
				// Here the pivot is this square's own vertex, and the slide is the plain
				// projection onto the other square's edge; the pivot is read again after the move
				// because the vertex moved with the square.
				pRot = new Posicao(posVert(vertContato));
				vetIni = new Vetor(pRot, cliqueAnt);
				vetFim = new Vetor(pRot, cliqueAtual);
				ang = Calculos.anguloVetores(vetIni,vetFim);
				vetDesloc = vetFim.vetorPar(vetFim.norma() - vetIni.norma());
				rodaEsquadro(-ang, pRot);
				borda = bordaContato;
				vetDir = outroEsq.vetBorda(borda);
				vetDesloc = vetDesloc.proj(vetDir);
				movEsqDir(vetDesloc);
				pos = cliqueAnt.soma(vetDesloc);
				vetIni2 = new Vetor(pRot, pos);
				vetIni2.gira(-ang);
				pRot = new Posicao(posVert(vertContato));
				ang = Calculos.anguloVetores(vetIni,vetIni2);
				rodaEsquadro(ang, pRot);
			}
		}
		else
			if (numColisoes == 2) // 2 colisões: ambas entre bordas.
			{
				// Only the part of the cursor motion along the contact edge is applied.
				vetDir = esqBorda.vetBorda(bordaContato);
				movEsqDir(vetCursor.proj(vetDir));
			}
			else
				if (numVincs == 1)
				{
					pRot = new Posicao(pontosVincs.proxVinc.pontoRel());
					vetIni = new Vetor(pRot, cliqueAnt);
					vetFim = new Vetor(pRot, cliqueAtual);
					ang = Calculos.anguloVetores(vetIni,vetFim);
					vetDesloc = vetFim.vetorPar(vetFim.norma() - vetIni.norma());
					rodaEsquadro(-ang, pRot);
					borda = pontosVincs.proxVinc.bordaEsq;
					vetDir = vetBorda(borda);
					vetDesloc = vetDesloc.proj(vetDir).vetorPar(vetDesloc.norma());
					movEsqDir(vetDesloc);
					pos = cliqueAnt.soma(vetDesloc);
					vetIni2 = new Vetor(pRot, pos);
					vetIni2.gira(-ang);
					ang = Calculos.anguloVetores(vetIni,vetIni2);
					rodaEsquadro(ang, pRot);
				}
				else
					if (numVincs == 2)
					{
						Ponto ponto1 = pontosVincs.proxVinc.pontoRel();
						Ponto ponto2 = pontosVincs.proxVinc.proxVinc.pontoRel();
						// Slides along the line through both linked points.
						vetDir = new Vetor(ponto1,ponto2);
						movEsqDir(vetCursor.proj(vetDir));
					}
					else
					{
						// Free drag example: with the centroid at (0,0), a cursor move from (10,0)
						// to (20,0) gives ang 0 and a shift of (10,0); a move from (10,0) to
						// (0,10) gives no shift and a quarter turn.
						pRot = centro();
						vetIni = new Vetor(pRot, cliqueAnt);
						vetFim = new Vetor(pRot, cliqueAtual);
						ang = Calculos.anguloVetores(vetIni,vetFim);
						rodaEsquadro(-ang);
						vetDesloc = vetFim.vetorPar(vetFim.norma() - vetIni.norma());
						movEsqDir(vetDesloc);
					}
	}

	/**
	 * Vertex 0 plus a third of each edge vector from it, which equals the mean of the three
	 * vertices.
	 */
	private Posicao centro()
	{
		double x, y;

		x = vertX[0] +  (1./3) * (vertX[2] - vertX[0]) + (1./3) * (vertX[1] - vertX[0]);
		y = vertY[0] +  (1./3) * (vertY[2] - vertY[0]) + (1./3) * (vertY[1] - vertY[0]);
		return new Posicao(x,y);
	}


	public void movEsqDir(Vetor vet)
	{
		int n;
		Posicao vert;

		for (n = 0; n <= 2; n++)
		{
			vert = new Posicao(vertX[n], vertY[n]);
			vert = vert.soma(vet);
			vertX[n] = vert.x;
			vertY[n] = vert.y;
		}
	}

	private void rodaEsquadro(double angulo)
	{
		rodaEsquadro(angulo, centro());
	}

	/**
	 * Standard 2D rotation of each vertex about centro by angulo radians.
	 */
	private void rodaEsquadro(double angulo, Posicao centro)
	{
		double x, y, seno, cosseno, xtemp, ytemp;
		int n;

		seno = Math.sin(angulo);
		cosseno = Math.cos(angulo);
		for (n = 0; n <=2; n++)
		{
			x = vertX[n] - centro.x;
			y = vertY[n] - centro.y;
			xtemp = x*cosseno - y*seno;
			ytemp = x*seno + y*cosseno;
			x = xtemp;
			y = ytemp;
			vertX[n] = x + centro.x;
			vertY[n] = y + centro.y;
		}
	}

	/**
	 * Shifts along the other square's edge normal by −distBorda so this square's contact vertex
	 * sits on that edge; vert is not read.
	 */
	public void ajusteVertBorda(int vert, int borda)
	{
		Vetor vetBorda, vetOp;
		
		vetBorda = outroEsq.vetBorda(borda);
		vetOp = vetBorda.vetorNormal(-distBorda);
		movEsqDir(vetOp);
	}

	/**
	 * Mirror case: this square carries the edge, so it moves by +distBorda along its own edge
	 * normal.
	 */
	public void ajusteBordaVert(int borda, int vert)
	{
		Vetor vetBorda, vetOp;
 		
		vetBorda = vetBorda(borda);
		vetOp = vetBorda.vetorNormal(distBorda);
		movEsqDir(vetOp);
	}

	/**
	 * Rotates about the contact vertex by the angle from contatoBordas; the sign is flipped when
	 * this square holds the edge rather than the vertex.
	 */
	public void ajusteBordas()
	{
		double angRad;
		Posicao pRot;

		angRad = angBordas;
		pRot = esqVert.posVert(vertContato);
		if (esqBorda == this)
			angRad = -angRad;
		rodaEsquadro(angRad, pRot);
	}

	/**
	 * Searches unlinked points near the square for one close to either of the two edges other than
	 * borda. It returns that point with vetAjEsq set to a shift along borda that would bring that
	 * edge onto it; the smallest shift under 4 units wins, and null means none was found.
	 */
	private Ponto ajustePonto3(int borda)
	{
		Ponto ponto, pontoAj;
		Posicao pontoRel;
		double ang, dmin, distA, distB;
		Vetor vetAj, vet1, vet2;
		Reta retaBordaA, retaBordaB;

		dmin = 4.;
		// Both distances start at the 4-unit limit, which the strict comparison below rejects.
		distA = distB = dmin;
		vetAj = null;
		pontoAj = null;
		vet1 = new Vetor(1.,0.);
		ponto = apontaPontos;
		while (ponto.proximo != null)
		{
			ponto = ponto.proximo;
			if (ponto.estado != VINCULADO)
			{
				pontoRel = ponto.pontoRel(); // Converte para o SC do esquadro.
				if (posPerto(pontoRel))
				{
					switch (borda)
					{
						case 1:
							vet1 = vetBorda(1);
							retaBordaA = retaBorda(2);
							retaBordaB = retaBorda(3);
							if (retaBordaA.dentroLimites(pontoRel) || retaBordaB.dentroLimites(pontoRel))
							{
								distA = retaBordaA.distanciaPosSinal(pontoRel);
								distB = -retaBordaB.distanciaPosSinal(pontoRel);
								vet2 = vetBorda(2);
								vet2 = vet2.vetorNormal(Math.abs(distA));
								ang = Calculos.anguloVetores(vet1,vet2);
								// Dividing the perpendicular distance by the cosine between borda
								// and the other edge's normal turns it into a distance measured
								// along borda; 2 units off at 60° needs a 4-unit slide.
								distA = Calculos.divisao(distA,Math.cos(ang));
							}
							break;
						case 2:
							vet1 = vetBorda(2);
							retaBordaA = retaBorda(1);
							retaBordaB = retaBorda(3);
							if (retaBordaA.dentroLimites(pontoRel) || retaBordaB.dentroLimites(pontoRel))
							{
								distA = retaBordaA.distanciaPosSinal(pontoRel);
								distB = retaBordaB.distanciaPosSinal(pontoRel);
								vet2 = vetBorda(1);
								vet2 = vet2.vetorNormal(Math.abs(distA));
								ang = Calculos.anguloVetores(vet1,vet2);
								distA = Calculos.divisao(distA,Math.cos(ang));
								vet2 = vetBorda(3);
								vet2 = vet2.vetorNormal(Math.abs(distB));
								ang = Calculos.anguloVetores(vet1,vet2);
								distB = Calculos.divisao(distB,Math.cos(ang));
							}
							break;
						case 3:
							vet1 = vetBorda(3);
							retaBordaA = retaBorda(1);
							retaBordaB = retaBorda(2);
							if (retaBordaA.dentroLimites(pontoRel) || retaBordaB.dentroLimites(pontoRel))
							{
								distA = retaBordaA.distanciaPosSinal(pontoRel);
								distB = retaBordaB.distanciaPosSinal(pontoRel);
								vet2 = vetBorda(2);
								vet2 = vet2.vetorNormal(Math.abs(distB));
								ang = Calculos.anguloVetores(vet1,vet2);
								distB = Calculos.divisao(distB,Math.cos(ang));
							}
							break;
					}
					if (distA*distA <= distB*distB)
					{
						if (distA*distA < dmin*dmin)
						{
							dmin = distA;
							pontoAj = ponto;
							vetAj = vet1.vetorPar(dmin);
						}
					}
					else
						if (distB*distB < dmin*dmin)
						{
							dmin = distB;
							pontoAj = ponto;
							vetAj = vet1.vetorPar(dmin);
						}
				}
			}
		}

		if (vetAj != null)
			pontoAj.vetAjEsq = vetAj;
		return pontoAj;
	}
	
	/**
	 * Snaps an edge onto the visible sheet margin it matches best: both edge ends within 20 units
	 * of the margin line and a folded angle under 20°, with the smallest angle winning. The edge
	 * is turned about its start and shifted onto the margin; if it is the scale edge, a margin end
	 * lying on the scale is put on a tick and highlighted. Returns false without moving when no
	 * margin qualifies.
	 */
	private boolean ajusteComFolha()
	{
		Reta retaBorda, retaAj, retaRel, reta;
		Vetor vetReta, vetBorda, vetAj;
		double dist, angMin, dist1, dist2, distMin, angRad, angGraus;
		int n, borda;

		angMin = distMin = 20.;
		retaAj = null;
		borda = 0;
		reta = folha.margensVisiveis();
		while (reta.proximo != null)
		{
			reta = reta.proximo;
			// Margins are converted with posSemPan into the same space as the vertices before
			// comparison.
			retaRel = new Reta(folha.posSemPan(reta.inicio), folha.posSemPan(reta.fim), folha);
			vetReta = retaRel.vetorDiretor();
			for (n = 1; n <= 3; n++)
			{
				if (retaEstaNaBorda(retaRel,n))
				{
					retaBorda = retaBorda(n);
					vetBorda = retaBorda.vetorDiretor();
					dist1 = retaRel.distanciaPos(retaBorda.inicio);
					dist2 = retaRel.distanciaPos(retaBorda.fim);
					if ((dist1 <= distMin) && (dist2 <= distMin))
					{
						angRad = Calculos.anguloVetores(vetReta, vetBorda);
						angRad = Calculos.ang90rad(angRad);
						angGraus = (180 / Math.PI) * angRad;
						if (angGraus*angGraus < angMin*angMin)
						{
							angMin = angGraus;
							retaAj = retaRel;
							retaAj.angBordaEsq = angRad;
							borda = n;
						}					
					}
				}
			}
		}

		if (retaAj != null)
		{
			// Alinha a borda do esquadro à margem.
			retaBorda = retaBorda(borda);
			rodaEsquadro(retaAj.angBordaEsq,retaBorda.inicio);
			// Rebuilt because the rotation changed the vertices.
			retaBorda = retaBorda(borda);
			dist = retaBorda.distanciaPosSinal(retaAj.inicio);
			vetReta = retaBorda.vetorDiretor();
			vetAj = vetReta.vetorNormal(dist); // Desloca o esquadro perpendicularmente à borda para ficar sobre a margem.
			movEsqDir(vetAj);

			// Ajusta a escala a uma extremidade da margem.
			if (borda == bordaEsc)
			{
				// retaBordaEsc starts at vertex 0, the scale origin, so when both margin ends fall
				// on the scale the one nearer that start is used.
				retaBorda = retaBordaEsc();
				if (retaBorda.dentroLimites(retaAj.inicio) && retaBorda.dentroLimites(retaAj.fim))
				{
					dist1 = Calculos.distancia(retaBorda.inicio, retaAj.inicio);
					dist2 = Calculos.distancia(retaBorda.inicio, retaAj.fim);
					if (dist1 <= dist2)
					{
						ajusteEscPos(borda,retaAj.inicio);
						destEsc(borda,retaAj.inicio);
					}
					else
					{
						ajusteEscPos(borda,retaAj.fim);
						destEsc(borda,retaAj.fim);
					}
				}
				else
					if (retaBorda.dentroLimites(retaAj.inicio))
					{
						ajusteEscPos(borda,retaAj.inicio);
						destEsc(borda,retaAj.inicio);
					}
					else
						if (retaBorda.dentroLimites(retaAj.fim))
						{
							ajusteEscPos(borda,retaAj.fim);
							destEsc(borda,retaAj.fim);
						}
			}
			
			return true;
		}
		return false;
	}


	/**
	 * Same snap as ajusteComFolha, but against the drawn lines taken through retaRelativa, with
	 * the same 20-unit and 20° limits.
	 */
	private boolean ajusteBordaReta()
	{
		Reta retaRel, retaBorda, retaAj, reta;
		Vetor vetReta, vetBorda, vetAj;
		double dist, angMin, dist1, dist2, distMin, angRad, angGraus;
		int n, borda;

		angMin = distMin = 20.;
		retaAj = null;
		borda = 0;
		reta = apontaRetas;
		while (reta.proximo != null)
		{
			reta = reta.proximo;
			retaRel = reta.retaRelativa();
			vetReta = retaRel.vetorDiretor();
			for (n = 1; n <= 3; n++)
			{
				if (retaEstaNaBorda(retaRel,n))
				{
					retaBorda = retaBorda(n);
					vetBorda = retaBorda.vetorDiretor();
					dist1 = retaRel.distanciaPos(retaBorda.inicio);
					dist2 = retaRel.distanciaPos(retaBorda.fim);
					if ((dist1 <= distMin) && (dist2 <= distMin))
					{
						angRad = Calculos.anguloVetores(vetReta, vetBorda);
						angRad = Calculos.ang90rad(angRad);
						angGraus = (180 / Math.PI) * angRad;
						if (angGraus*angGraus < angMin*angMin)
						{
							angMin = angGraus;
							retaAj = retaRel;
							retaAj.angBordaEsq = angRad;
							borda = n;
						}					
					}
				}
			}
		}
		if (retaAj != null)
		{
			// Alinha a borda do esquadro à reta.
			retaBorda = retaBorda(borda);
			rodaEsquadro(retaAj.angBordaEsq,retaBorda.inicio);
			retaBorda = retaBorda(borda);
			dist = retaBorda.distanciaPosSinal(retaAj.inicio);
			vetReta = retaBorda.vetorDiretor();
			vetAj = vetReta.vetorNormal(dist); // Desloca o esquadro perpendicularmente à borda para ficar sobre a reta.
			movEsqDir(vetAj);

			// Ajusta a escala a uma extremidade da reta.
			if (borda == bordaEsc)
			{
				retaBorda = retaBordaEsc();
				if (retaBorda.dentroLimites(retaAj.inicio) && retaBorda.dentroLimites(retaAj.fim))
				{
					dist1 = Calculos.distancia(retaBorda.inicio, retaAj.inicio);
					dist2 = Calculos.distancia(retaBorda.inicio, retaAj.fim);
					if (dist1 <= dist2)
					{
						ajusteEscPos(borda,retaAj.inicio);
						destEsc(borda,retaAj.inicio);
					}
					else
					{
						ajusteEscPos(borda,retaAj.fim);
						destEsc(borda,retaAj.fim);
					}
				}
				else
				if (retaBorda.dentroLimites(retaAj.inicio))
				{
					ajusteEscPos(borda,retaAj.inicio);
					destEsc(borda,retaAj.inicio);
				}
				else
					if (retaBorda.dentroLimites(retaAj.fim))
					{
						ajusteEscPos(borda,retaAj.fim);
						destEsc(borda,retaAj.fim);
					}
	
			}
			return true;
		}
		return false;
	}


	/**
	 * Shifts along the edge normal by the point's stored signed distance, so the edge passes
	 * through the point.
	 */
	public void ajusteComPonto(Ponto ponto)
	{
		Vetor vetBorda, vetOp;
		
		vetBorda = vetBorda(ponto.bordaEsq);
		vetOp = vetBorda.vetorNormal(ponto.distEsq);
		movEsqDir(vetOp);
	}

	/**
	 * Only the scale edge is adjusted; it moves by the reverse of vetAjEsc so a tick lands on
	 * destPos.
	 */
	public void ajusteEscPos(int borda, Posicao destPos)
	{
		if (borda == bordaEsc)
		{
			movEsqDir(vetAjEsc(destPos).invert());
		}
	}

	/**
	 * Rotates about the first linked point by the folded angle between the second point's edge and
	 * the line joining the two points.
	 */
	public void ajusteComPontos(Ponto pontoVinc, Ponto pontoDest)
	{
		Vetor vetBorda, vetDir;
		double ang;
		
		vetBorda = vetBorda(pontoDest.bordaEsq);
		vetDir = new Vetor(pontoVinc,pontoDest);
		ang = Calculos.anguloVetores(vetBorda,vetDir); 
		ang = Calculos.ang90rad(ang);
		rodaEsquadro(-ang, pontoVinc);
	}

	/**
	 * Returns the edge (1 to 3) nearest pos within 6 units whose extent pos projects onto, or 0 if
	 * none, and leaves the winning signed distance, or 6, in distLapis.
	 */
	public int intercepta(Posicao pos)
	{
		int n, borda;
		double dmin;
		Reta retaBorda;

		borda = 0;
		dmin = 6.;
		for (n = 1; n <= 3; n++)
		{
			retaBorda = retaBorda(n);
			double dist = retaBorda.distanciaPosSinal(pos);
			if ((dist*dist < dmin*dmin) && (retaBorda.dentroLimites(pos)))
			{	
				dmin = dist;
				borda = n;
			}	
		}
		distLapis = dmin;
		return borda;
	}

	private double comprimento(double altura, double angulo)
	{
		return altura * Math.tan(angulo * (Math.PI / 180.));
	}

	/**
	 * Hit test for the solid frame: inside the outer triangle but not inside the inner cut-out, so
	 * clicks in the hole miss the square.
	 */
	public boolean posicaoDentro(double x, double y)
	{
		double X[] = new double[3];
		double Y[] = new double[3];

		triangInt(X,Y);
		if (Calculos.dentroTriang(vertX,vertY,x,y) && !Calculos.dentroTriang(X,Y,x,y))
			return true;
		else
			return false;
	}

	public boolean posicaoDentro(Posicao clique)
	{
		 return posicaoDentro(clique.x,clique.y);
	}

	/**
	 * Distance from ponto to the line of the given edge; borda is first turned into the index of
	 * its start vertex.
	 */
	private double distanciaPontoBorda(Posicao ponto, int borda)
	{
		Posicao pos1;
		Posicao pos2;
		borda--;
		pos1 = new Posicao(vertX[borda], vertY[borda]);
		pos2 = new Posicao(vertX[(borda + 1) % 3], vertY[(borda + 1) % 3]);
		return Calculos.distanciaPontoReta(ponto, pos2, pos1);
	}

	/**
	 * True when the line and the edge overlap, meaning an end of either lies within the other's
	 * extent.
	 */
	private boolean retaEstaNaBorda(Reta reta, int borda)
	{
		Reta retaBorda;

		retaBorda = retaBorda(borda);
		if (retaBorda.dentroLimites(reta.inicio))
			return true;
		if (retaBorda.dentroLimites(reta.fim))
			return true;
		if (reta.dentroLimites(retaBorda.inicio))
			return true;
		if (reta.dentroLimites(retaBorda.fim))
			return true;
		return false;
	}

	/**
	 * Edge n as a segment from vertex n−1 to vertex n mod 3, rebuilt from the current vertices on
	 * every call.
	 */
	public Reta retaBorda(int borda)
	{
		int n;
		n = borda - 1;	
		return new Reta(vertX[n], vertY[n], vertX[(n + 1) % 3], vertY[(n + 1) % 3], folha);
	}

	public Reta retaBordaInv(int borda)
	{
		int n;
		n = borda - 1;	
		return new Reta(vertX[(n + 1) % 3], vertY[(n + 1) % 3], vertX[n], vertY[n], folha);
	}
	
	/**
	 * Scale edge reversed, so with bordaEsc 3 it starts at vertex 0, where the scale starts.
	 */
	public Reta retaBordaEsc()
	{
		int n;
		n = bordaEsc - 1;	
		return new Reta(vertX[(n + 1) % 3], vertY[(n + 1) % 3], vertX[n], vertY[n], folha);
	}

	public Vetor vetBorda(int borda)
	{
		int n;
		n = borda - 1;	
		return new Vetor(vertX[n], vertY[n], vertX[(n + 1) % 3], vertY[(n + 1) % 3]);
	}

	/**
	 * Edge joining two vertices given in either order: (0,1) gives 1, (1,2) gives 2, and (0,2)
	 * gives 2·2 − 0 − 1 = 3.
	 */
	public int borda(int vert, int vert2)
	{
		int borda, v1, v2;
		v1 = Math.min(vert,vert2);
		v2 = Math.max(vert,vert2);
		borda = (2*v2 - v1) - 1;
		return borda;
	}

	// Retorna as coordenadas do vértice nas coordenadas da folha.
	public Posicao posVert(int vert)
	{
		// The index is taken modulo 3 so callers can pass vert + 1 or vert + 2.
		return new Posicao(vertX[vert % 3],vertY[vert % 3]);
	}

	/**
	 * Turns the reversed incoming edge by half the corner angle and flips the result; vertex 0
	 * uses edges 3 and 1.
	 */
	private Vetor vetVert(int vert) // Retorna o vetor mediano do vértice.
	{
		Vetor vet, vet1, vet2;
		double ang;

		if (vert != 0)
		{
			vet1 = vetBorda(vert).invert(); // direção 1
			vet2 = vetBorda(vert + 1);	// direção 2
		}
		else
		{
			vet1 = vetBorda(3).invert();
			vet2 = vetBorda(1);
		}
		ang = Calculos.anguloVetores(vet1,vet2);
		vet = vet1.gira(-ang / 2);
		vet = vet.invert();
		return vet;
	}
	private Vetor vetVert1(int vert) // Vetor da borda anterior.
{
	Vetor vet;

	if (vert == 0)
		vet = vetBorda(3);
	else
		vet = vetBorda(vert);
	return vet;
}
	private Vetor vetVert2(int vert) // Vetor da borda posterior.
	{
		Vetor vet;

		if (vert == 0)
			vet = vetBorda(1).invert();
		else
			vet = vetBorda(vert + 1).invert();
		return vet;
	}

	/**
	 * Fills X and Y with the inner triangle: its right-angle corner sits distInterna in from both
	 * legs at vertex 0, and its legs run altInterna (through Calculos.valInt) and compInterno from
	 * that corner, parallel to the outer legs.
	 */
	private void triangInt(double X[], double Y[])
	{
		double c, d, x;
		Posicao pExt0, pExt1, pExt2, pInt0, pInt1, pInt2;
		Vetor vet1, vet2;

		c = Calculos.valInt(altInterna);
		d = compInterno;
		x = distInterna;
		pExt0 = new Posicao(vertX[0],vertY[0]);
		pExt1 = new Posicao(vertX[1],vertY[1]);
		pExt2 = new Posicao(vertX[2],vertY[2]);
		vet1 = new Vetor(pExt0,pExt1);
		vet2 = new Vetor(pExt0,pExt2);

		pInt0 = pExt0.soma(vet1.vetorPar(x)).soma(vet2.vetorPar(x));
		X[0] = pInt0.x;
		Y[0] = pInt0.y;
		pInt1 = pExt0.soma(vet1.vetorPar(c + x)).soma(vet2.vetorPar(x));
		X[1] = pInt1.x;
		Y[1] = pInt1.y;
		pInt2 = pExt0.soma(vet1.vetorPar(x)).soma(vet2.vetorPar(d + x));
		X[2] = pInt2.x;
		Y[2] = pInt2.y;
	}

	/**
	 * Updates the hover focus and repaints only when it changes.
	 */
	public boolean destaca(Posicao posCursor)
	{
		boolean estAnt = possuiFoco;

		possuiFoco = posicaoDentro(posCursor);
		if (possuiFoco != estAnt)
			sistema.repaint();
		return possuiFoco;
	}

	/**
	 * Draws nothing when this instrument's name appears in sistema.semInstrumentos. Otherwise it
	 * fills the frame as three quadrilaterals, one per side between the outer and inner triangles,
	 * outlines both triangles, restores the caller's colour and draws the scale.
	 */
	public void desenha(Graphics g)
	{
		int[] X = new int[3];
		int[] Y = new int[3];
		int[] Xtrap = new int[4];
		int[] Ytrap = new int[4];
		double[] Xd = new double[3];
		double[] Yd = new double[3];
		Posicao pExt0, pExt1, pExt2, pInt0, pInt1, pInt2;
		Polygon triangExt, triangInt, trap1, trap2, trap3;
		Color cor;

		if (sistema.semInstrumentos.indexOf(instrumento) == -1)
		{
			pExt0 = new Posicao(vertX[0],vertY[0]);
			pExt1 = new Posicao(vertX[1],vertY[1]);
			pExt2 = new Posicao(vertX[2],vertY[2]);
			X[0] = pExt0.intX();
			Y[0] = pExt0.intY();
			X[1] = pExt1.intX();
			Y[1] = pExt1.intY();
			X[2] = pExt2.intX();
			Y[2] = pExt2.intY();
			triangExt = folha.poligono(X,Y,3);

			triangInt(Xd,Yd);
			pInt0 = new Posicao(Xd[0], Yd[0]);
			pInt1 = new Posicao(Xd[1], Yd[1]);
			pInt2 = new Posicao(Xd[2], Yd[2]);
			X[0] = pInt0.intX();
			Y[0] = pInt0.intY();
			X[1] = pInt1.intX();
			Y[1] = pInt1.intY();
			X[2] = pInt2.intX();
			Y[2] = pInt2.intY();
			triangInt = folha.poligono(X,Y,3);

			Xtrap[0] = pExt0.intX();
			Ytrap[0] = pExt0.intY();
			Xtrap[1] = pExt1.intX();
			Ytrap[1] = pExt1.intY();
			Xtrap[2] = pInt1.intX();
			Ytrap[2] = pInt1.intY();
			Xtrap[3] = pInt0.intX();
			Ytrap[3] = pInt0.intY();
			trap1 = folha.poligono(Xtrap,Ytrap,4);

			Xtrap[0] = pExt1.intX();
			Ytrap[0] = pExt1.intY();
			Xtrap[1] = pExt2.intX();
			Ytrap[1] = pExt2.intY();
			Xtrap[2] = pInt2.intX();
			Ytrap[2] = pInt2.intY();
			Xtrap[3] = pInt1.intX();
			Ytrap[3] = pInt1.intY();
			trap2 = folha.poligono(Xtrap,Ytrap,4);

			Xtrap[0] = pExt0.intX();
			Ytrap[0] = pExt0.intY();
			Xtrap[1] = pExt2.intX();
			Ytrap[1] = pExt2.intY();
			Xtrap[2] = pInt2.intX();
			Ytrap[2] = pInt2.intY();
			Xtrap[3] = pInt0.intX();
			Ytrap[3] = pInt0.intY();
			trap3 = folha.poligono(Xtrap,Ytrap,4);

			cor = g.getColor();
			if (possuiFoco)
				g.setColor(Cor.esqCorpoDest);
			else
				g.setColor(Cor.esqCorpo);
			g.fillPolygon(trap1);
			g.fillPolygon(trap2);
			g.fillPolygon(trap3);
			g.setColor(Cor.esqContorno);
			g.drawPolygon(triangExt);
			g.drawPolygon(triangInt);
			g.setColor(cor);


		desenhaEscala(g,subUnidDest);
		}
	}
	
	/**
	 * Draws ticks from vertex 0 along the scale edge with the finest step at least 2 screen units
	 * long: one sub-unit, five or ten. With one sub-unit, every 10th tick is long and numbered
	 * i/10, and every 5th is medium. With five, even ticks are medium and numbered i/2 (all of
	 * them when the step is at least 5, else every 10th). With ten, every 5th is medium and
	 * numbered i. Tick dest is drawn in the highlight colour.
	 */
	private void desenhaEscala(Graphics g, int dest)
	{
		int i, j;
		double tam, tg, dist, fundoEsc, dtotal, lim1, lim2, lim3, lim4;
		Vetor vetBorda, vetN1, vetN2, vetN3, vetN4, vetPar;
		Posicao pos1, pos2, pos3;
		Color cor;

		g.setFont(fonte);
		vetBorda = vetBorda(bordaEsc);
		dist = sistema.unidade * folha.zoom() / 10;		// dist é o comprimento da subunidade na tela.
		fundoEsc = comprimento / dist;
		// tg is the tangent of the corner angle at vertex 2 (45° or 30°); a mark of height k·tam
		// must stop k·tam/tg before that corner to stay off the hypotenuse, so for a 60° square
		// lim1 ≈ comprimento − 6.9.
		if (tipoGraus == 45)
			tg = 1;	// 45 graus
		else
			tg = Math.sqrt(3)/3;

		tam = 2.;
		vetN1 = vetBorda.vetorNormal(-2*tam); // Altura da marca
		vetN2 = vetBorda.vetorNormal(-3*tam);
		vetN3 = vetBorda.vetorNormal(-4*tam);
		vetN4 = vetBorda.vetorNormal(-5*tam); // Posição do número.
		lim1 = comprimento - 2.*tam/tg;	// Para não permitir que os tracinhos atinjam o final do esquadro.
		lim2 = comprimento - 3.*tam/tg;
		lim3 = comprimento - 4.*tam/tg;
		lim4 = comprimento - 9.*tam/tg;	// Limite para os números.

		// The 1e-6 slack keeps a step of exactly 2 at this level despite rounding; unidade·zoom of
		// 15 gives a sub-unit of 1.5, so the next branch uses steps of 7.5.
		if (dist + 1.E-6 >= 2)
		{
			j = Calculos.valInt(fundoEsc);		// j é o número de subdivisões.
			// With bordaEsc 3 the negated edge vector points from vertex 0 toward vertex 2.
			vetPar = vetBorda.vetorPar(-dist);
			pos1 = folha.posPan(posVert(0));
			pos3 = pos1.soma(vetN4);
			cor = g.getColor();
			dtotal = 0;
			for (i = 1; i <= j; i++)
			{
				if (i == dest)
					g.setColor(Cor.esqEscalaDest);
				else
					g.setColor(Cor.esqEscala);
				dtotal = i * dist;
				pos1 = pos1.soma(vetPar);
				if (i % 10 == 0)	// número
				{
					if (dtotal < lim3)
					{
						pos2 = pos1.soma(vetN3);
						g.drawLine(pos1.intX(), pos1.intY(), pos2.intX(), pos2.intY());
					}
					if (dtotal < lim4)				
					{
						pos3 = pos1.soma(vetN4);
						desLegenda(g, pos3, String.valueOf(i/10));
					}
				}
				else if (i % 5 == 0)	// Medida média
						{
							if (dtotal < lim2)
							{
								pos2 = pos1.soma(vetN2);
								g.drawLine(pos1.intX(), pos1.intY(), pos2.intX(), pos2.intY());
							}
						}
						else			// Medida menor
						{
							if (dtotal < lim1)
							{
								pos2 = pos1.soma(vetN1);
								g.drawLine(pos1.intX(), pos1.intY(), pos2.intX(), pos2.intY());
							}
						}
			};
			g.setColor(cor);
		}
		else
			if (5*dist + 1.E-6 >= 2)
			{	// A subdivisão é aumentada em 5 vezes; passa a haver menos divisões.
				dist = 5*dist;
				j = Calculos.valInt(fundoEsc/5);		// j é o número de subdivisões.
				vetPar = vetBorda.vetorPar(-dist);
				pos1 = folha.posPan(posVert(0));
				pos3 = pos1.soma(vetN4);
				cor = g.getColor();
				dtotal = 0;
				for (i = 1; i <= j; i++)
				{
					if (i == dest)
						g.setColor(Cor.esqEscalaDest);
					else
						g.setColor(Cor.esqEscala);
					dtotal = i * dist;
					pos1 = pos1.soma(vetPar);
					if (i % 2 == 0)	// Medida par: número e marca média
					{
						if (dist >= 5)
						{
							if (dtotal < lim4)
							{
								pos3 = pos1.soma(vetN3);
								desLegenda(g, pos3, String.valueOf(i/2));
							}
						}
						else
							if ((i % 10 == 0) && (dtotal < lim4))
							{
								pos3 = pos1.soma(vetN3);
								desLegenda(g, pos3, String.valueOf(i/2));
							}
						if (dtotal < lim2)
						{
							pos2 = pos1.soma(vetN2);
							g.drawLine(pos1.intX(), pos1.intY(), pos2.intX(), pos2.intY());
						}
					}
					else			// Medida menor (ímpar)
						if (dtotal < lim1)
						{
							pos2 = pos1.soma(vetN1);
							g.drawLine(pos1.intX(), pos1.intY(), pos2.intX(), pos2.intY());
						}
				};
				g.setColor(cor);
			}
			else
				if (10*dist + 1.E-6 >= 2)
				{
					dist = 10*dist;	// A subdivisão é aumentada em 10 vezes.
					j = Calculos.valInt(fundoEsc/10);		// j é o número de subdivisões.
					vetPar = vetBorda.vetorPar(-dist);
					pos1 = folha.posPan(posVert(0));
					pos2 = pos1.soma(vetN3);
					cor = g.getColor();
					dtotal = 0;
					for (i = 1; i <= j; i++)
					{
						if (i == dest)
							g.setColor(Cor.esqEscalaDest);
						else
							g.setColor(Cor.esqEscala);
						dtotal = i * dist;
						pos1 = pos1.soma(vetPar);
						if (i % 5 == 0)	// número e marca média
						{
							if (dtotal < lim2)
							{
								pos2 = pos1.soma(vetN2);
								g.drawLine(pos1.intX(), pos1.intY(), pos2.intX(), pos2.intY());
							}
							if (dtotal < lim4)
							{
								pos3 = pos1.soma(vetN3);
								desLegenda(g, pos3, String.valueOf(i));
							}
						}
						else			// Medida menor
						{
							if (dtotal < lim1)
							{
								pos2 = pos1.soma(vetN1);
								g.drawLine(pos1.intX(), pos1.intY(), pos2.intX(), pos2.intY());
							}
						}
					};
					g.setColor(cor);
				}
	}
	
	private void desLegenda(Graphics g, Posicao pos, String val)
	{
		g.drawString(val, pos.intX(), pos.intY());
	}

	/**
	 * Index of the scale step under pos: the distance from vertex 0 divided by the same step
	 * length desenhaEscala picks, passed through Calculos.valInt, so it counts in the same steps
	 * as the drawn ticks.
	 */
	public int subUnid(Posicao pos)
	{
		double distIni, distIniSU, dSubUnids;
		int subUnid;
		Posicao inicio;

		dSubUnids = sistema.unidade * folha.zoom() / 10;		// comprimento da subunidade na tela.
		if (dSubUnids + 1.E-6 < 2)
		{
			if (5*dSubUnids + 1.E-6 >= 2)
				dSubUnids = 5*dSubUnids;
			else
				if (10*dSubUnids + 1.E-6 >= 2)
					dSubUnids = 10*dSubUnids;
		}
		inicio = posVert(0);
		distIni = Calculos.distancia(inicio,pos);
		distIniSU = distIni / dSubUnids;
		subUnid = Calculos.valInt(distIniSU);
		return subUnid;
	}

	/**
	 * Vector along the scale edge, pointing from vertex 0 when bordaEsc is 3, whose length is
	 * (valInt(d) − d) steps, where d is pos's distance from vertex 0 in steps; d = 4.6 with valInt
	 * returning 5 gives +0.4 steps.
	 */
	public Vetor vetAjEsc(Posicao pos)
	{
		double distIni, norma, distIniSU, dSubUnids, delta;
		int subUnid;
		Posicao inicio;
		Vetor vetBorda, vetAj;
		
		dSubUnids = sistema.unidade * folha.zoom() / 10;		// comprimento da subunidade na tela.
		if (dSubUnids + 1.E-6 < 2)
		{
			if (5*dSubUnids + 1.E-6 >= 2)
				dSubUnids = 5*dSubUnids;
			else
				if (10*dSubUnids + 1.E-6 >= 2)
					dSubUnids = 10*dSubUnids;
		}
		inicio = posVert(0);
		distIni = Calculos.distancia(inicio,pos);
		distIniSU = distIni / dSubUnids;
		subUnid = Calculos.valInt(distIniSU);
		delta = subUnid - distIniSU;
		norma = delta * dSubUnids;
		vetBorda = vetBorda(bordaEsc).invert();
		vetAj = vetBorda.vetorPar(norma);
		return vetAj;
	}

	/**
	 * Acts only when the other square's scale edge is the one in contact. This square's contact
	 * edge is taken from vertex 0 (reversed when it is edge 3), and the first of its ends lying on
	 * the other square's scale is moved onto a tick by the other square's vetAjEsc. Returns
	 * whether a shift was made.
	 */
	private boolean ajusteEscala()
	{
		int borda1, borda2;
		Reta retaBorda, retaBordaMov;
		Vetor vetAj;

		// bordaContato is the edge-side square's edge and bordaContato2 the vertex side's, so the
		// pair is read the other way when this square is esqVert.
		if (esqBorda == this)
		{
			borda1 = bordaContato;
			borda2 = bordaContato2;
			if (outroEsq.bordaEsc != borda2)
				return false;
			retaBorda = outroEsq.retaBordaEsc(); 
			if (borda1 == 3)
				retaBordaMov = retaBordaInv(borda1);
			else
				retaBordaMov = retaBorda(borda1);
		}
		else
		{
			borda1 = bordaContato;
			borda2 = bordaContato2;
			if (outroEsq.bordaEsc != borda1)
				return false;
			retaBorda = outroEsq.retaBordaEsc(); 
			if (borda2 == 3)
				retaBordaMov = retaBordaInv(borda2);
			else
				retaBordaMov = retaBorda(borda2);
		}
		if (retaBorda.dentroLimites(retaBordaMov.inicio))
		{
			vetAj = outroEsq.vetAjEsc(retaBordaMov.inicio);
			movEsqDir(vetAj);
			return true;
		}
		if (retaBorda.dentroLimites(retaBordaMov.fim))
		{
			vetAj = outroEsq.vetAjEsc(retaBordaMov.fim);
			movEsqDir(vetAj);
			return true;
		}
		return false;
	}

	/**
	 * Same selection as ajusteEscala, but it returns the other square's step index under this
	 * square's edge end for highlighting, or −1.
	 */
	private int subUnidDest()
	{
		int borda1, borda2;
		Reta retaBorda, retaBordaMov;

		if (esqBorda == this)
		{
			borda1 = bordaContato;
			borda2 = bordaContato2;
			if (outroEsq.bordaEsc != borda2)
				return -1;
			retaBorda = outroEsq.retaBordaEsc(); 
			if (borda1 == 3)
				retaBordaMov = retaBordaInv(borda1);
			else
				retaBordaMov = retaBorda(borda1);
		}
		else
		{
			borda1 = bordaContato;
			borda2 = bordaContato2;
			if (outroEsq.bordaEsc != borda1)
				return -1;
			retaBorda = outroEsq.retaBordaEsc(); 
			if (borda2 == 3)
				retaBordaMov = retaBordaInv(borda2);
			else
				retaBordaMov = retaBorda(borda2);
		}
		if (retaBorda.dentroLimites(retaBordaMov.inicio))
			return outroEsq.subUnid(retaBordaMov.inicio);
		if (retaBorda.dentroLimites(retaBordaMov.fim))
			return outroEsq.subUnid(retaBordaMov.fim);
		return -1;
	}

	/**
	 * Highlights a step only when borda is the scale edge.
	 */
	public void destEsc(int borda, Posicao pos)
	{
		if (bordaEsc == borda)
			subUnidDest = subUnid(pos);
	}

	public void liberaEscala()
	{
		subUnidDest = -1;
	}

}
