/*
 * Draws a movable box of eighteen colored pencils and turns a click on one of them into the
 * current drawing color and line thickness, written into the shared static fields of Cor. The
 * pencils form six color columns, each in three lengths. desenha computes the box corners into
 * vertX and vertY, and posicaoDentro hit-tests against those stored corners, so hit results follow
 * the last drawn position. seleciona records the press and applies the chosen pencil, opera drags
 * the box by the pointer's step-by-step movement when the press landed on the box, and destaca
 * tracks hover so a pencil can be highlighted.
 */
package model;

import control.Evento;
import control.EventoOperacao;
import control.EventoSelecao;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.io.InputStream;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;

import view.Tela;

public class LapisCores extends Instrumento implements Constantes {

	private String instrumento = "color_pens";
	/**
	 * regiao holds the last hit-test result: -1 for nothing, 0 for the box body, or a CAIXALAPIS
	 * entry for a pencil. altura and largura are the box size; 66 is six 11-pixel pencil columns.
	 */
	private int altura, largura, regiao;
	/**
	 * Pencil lengths per row: tam01 for the row that sets thickness 1, tam02 for thickness 2,
	 * tam03 for thickness 3. They also bound the bands used by the hit test.
	 */
	private int tam01,tam02,tam03;
	/**
	 * Box corners, written by desenha on every draw and read by posicaoDentro. They are all zero
	 * before the first draw, so hit tests only give a useful result once the box has been painted.
	 */
	public double vertX[] = new double[4];
	public double vertY[] = new double[4];

    Folha folha;
	public Posicao posicaoCaixa;
	private Image logo_image;
	/**
	 * Kept after loading only as a flag: desenha draws the logo when the resource stream was
	 * found.
	 */
	private InputStream logo_file;
	/**
	 * True while the cursor is over the box or a pencil; desenha uses it together with regiao to
	 * choose the highlight color.
	 */
	private boolean possuiFoco;
	/**
	 * cliqueAnt is the pointer position at the previous event. seleciona creates it, so opera must
	 * not run before seleciona.
	 */
	Posicao cliqueIni, cliqueAnt;
	private ResourceBundle messages;

	public LapisCores(Posicao posicao, Tela sistema, final ResourceBundle messages) {
		this.messages = messages;
		proximo = null;
		altura = 60;
		largura = 66;
		this.sistema = sistema;
		this.folha = sistema.folha;
		possuiFoco = false;
		tam01 = 80;
		tam02 = 60;
		tam03 = 40;
		// The box keeps its own Posicao built from the argument; moving it replaces this with the
		// result of soma.
		posicaoCaixa = new Posicao(posicao);
		try {
			// A missing resource yields null, and the box is then drawn without the logo. A
			// failure while reading shows a localized error dialog instead of aborting
			// construction.
			logo_file = getClass().getResourceAsStream("/assets/logo.png");
			if (logo_file != null) {
				logo_image =  ImageIO.read(logo_file);
				logo_file.close();
			}
		}
		catch(Exception e) {
			JOptionPane.showMessageDialog(null, this.messages.getString("image_not_found_error") + " (" + e.toString() + ")", this.messages.getString("error_title"), JOptionPane.ERROR_MESSAGE, null);
		}

	}


	// Sets regiao to the box (0) or to the pencil under the click; -1 when outside
	public boolean posicaoDentro(Posicao clique) {
		final double x = clique.x, y = clique.y;
		// Clears the previous result first, so a miss leaves regiao at -1 and focus off; destaca
		// sets possuiFoco again from the return value.
		regiao = -1;
		possuiFoco = false;
		
		// The box body is tested first, so a point on the shared edge at vertY[1] counts as the
		// box rather than a pencil.
		if(x >= vertX[0] && x <= vertX[1] && y >= vertY[2] && y <= vertY[1]) {
			regiao = 0;
			return true;
		}

		// Pencil bands: columns are 11 pixels wide starting at vertX[0], and the y distance from
		// the box edge picks the row. Within tam03 of the edge only the short pencils are visible,
		// because desenha draws them last over the longer ones. For example, with vertX[0]=100 and
		// vertY[0]=260, a click at (125,270) falls in the third column of the first band and gives
		// CAIXALAPIS[14].
		if(x >= vertX[0] && x < (vertX[0]+ 11) && y >= vertY[0] && y <= vertY[0] + tam03) {
			regiao = CAIXALAPIS[12];
			return true;
		}

		if(x >= (vertX[0]+11) && x < (vertX[0]+22) && y >= vertY[0] && y <= vertY[0] + tam03) {
			regiao = CAIXALAPIS[13];
			return true;
		}

		if(x >= (vertX[0]+22) && x < (vertX[0]+33) && y >= vertY[0] && y <= vertY[0] + tam03) {
			regiao = CAIXALAPIS[14];
			return true;
		}

		if(x >= (vertX[0]+33) && x < (vertX[0]+44) && y >= vertY[0] && y <= vertY[0] + tam03) {
			regiao = CAIXALAPIS[15];
			return true;
		}

		if(x >= (vertX[0]+44) && x < (vertX[0]+55) && y >= vertY[0] && y <= vertY[0] + tam03) {
			regiao = CAIXALAPIS[16];
			return true;
		}

		if(x >= (vertX[0]+55) && x < (vertX[0]+66) && y >= vertY[0] && y <= vertY[0] + tam03) {
			regiao = CAIXALAPIS[17];
			return true;
		}

		// Between tam03 and tam02 from the edge only the middle-length pencils show, giving
		// CAIXALAPIS[6] to [11].
		if(x >= vertX[0] && x < (vertX[0]+11) && y >= (vertY[0] + tam03) && y <= (vertY[0] + tam02)) {
			regiao = CAIXALAPIS[6];
			return true;
		}

		if(x >= (vertX[0]+11) && x < (vertX[0]+22) && y >= (vertY[0] + tam03) && y <= (vertY[0] + tam02)) {
			regiao = CAIXALAPIS[7];
			return true;
		}

		if(x >= (vertX[0]+21) && x < (vertX[0]+33) && y >= (vertY[0] + tam03) && y <= (vertY[0] + tam02)) {
			regiao = CAIXALAPIS[8];
			return true;
		}

		if(x >= (vertX[0]+31) && x < (vertX[0]+44) && y >= (vertY[0] + tam03) && y <= (vertY[0] + tam02)) {
			regiao = CAIXALAPIS[9];
			return true;
		}

		if(x >= (vertX[0]+41) && x < (vertX[0]+55) && y >= (vertY[0] + tam03) && y <= (vertY[0] + tam02)) {
			regiao = CAIXALAPIS[10];
			return true;
		}

		if(x >= (vertX[0]+51) && x < (vertX[0]+66) && y >= (vertY[0] + tam03) && y <= (vertY[0] + tam02)) {
			regiao = CAIXALAPIS[11];
			return true;
		}

		// Between tam02 and tam01 only the far ends of the longest pencils remain, giving
		// CAIXALAPIS[0] to [5]. The pointed tips beyond tam01 are not hit-tested.
		if(x >= vertX[0] && x < (vertX[0]+11) && y >= (vertY[0] + tam02) && y <= (vertY[0] + tam01)) {
			regiao = CAIXALAPIS[0];
			return true;
		}

		if(x >= (vertX[0]+11) && x < (vertX[0]+22) && y >= (vertY[0] + tam02) && y <= (vertY[0] + tam01)) {
			regiao = CAIXALAPIS[1];
			return true;
		}

		if(x >= (vertX[0]+21) && x < (vertX[0]+33) && y >= (vertY[0] + tam02) && y <= (vertY[0] + tam01)) {
			regiao = CAIXALAPIS[2];
			return true;
		}

		if(x >= (vertX[0]+31) && x < (vertX[0]+44) && y >= (vertY[0] + tam02) && y <= (vertY[0] + tam01)) {
			regiao = CAIXALAPIS[3];
			return true;
		}

		if(x >= (vertX[0]+41) && x < (vertX[0]+55) && y >= (vertY[0] + tam02) && y <= (vertY[0] + tam01)) {
			regiao = CAIXALAPIS[4];
			return true;
		}

		if(x >= (vertX[0]+51) && x < (vertX[0]+66) && y >= (vertY[0] + tam02) && y <= (vertY[0] + tam01)) {
			regiao = CAIXALAPIS[5];
			return true;
		}

		return false;
	}

	public void seleciona(EventoSelecao evento) {
		// cliqueIni and cliqueAnt get separate copies, so opera can advance cliqueAnt without
		// changing the press position.
		Posicao cliqueAtual = new Posicao(evento.coordenadas());
		cliqueIni = new Posicao(evento.coordenadas());
		cliqueAnt = new Posicao(cliqueIni);

		// posicaoDentro also clears possuiFoco, so a press removes the hover highlight until the
		// next destaca call.
		if (posicaoDentro(cliqueAtual)) {
			
			// Each color branch groups the three pencils of one column (indices k, k+6 and k+12)
			// and copies that column's color into every normal drawing color of Cor. The first
			// column sets the highlight colors to caixaLapisDest; the others set them to a darker
			// shade of the chosen color.
			if( (regiao == CAIXALAPIS[0]) ||
				(regiao == CAIXALAPIS[6]) ||
				(regiao == CAIXALAPIS[12])) {
				Cor.ptoNormal = Cor.caixaLapisCor1;
				Cor.retNormal = Cor.caixaLapisCor1;
				Cor.arcNormal = Cor.caixaLapisCor1;
				Cor.traNormal = Cor.caixaLapisCor1;
				Cor.txtNormal = Cor.caixaLapisCor1;
				Cor.lapGraf = Cor.caixaLapisCor1;
				Cor.lapCorpo = Cor.caixaLapisCor1;
				Cor.compGraf = Cor.caixaLapisCor1;

				Cor.lapGrafDest = Cor.caixaLapisDest;
				Cor.lapCorpoDest = Cor.caixaLapisDest;
				Cor.compGrafDest = Cor.caixaLapisDest;
			}
			else if ((regiao == CAIXALAPIS[1]) ||
					(regiao == CAIXALAPIS[7]) ||
					(regiao == CAIXALAPIS[13]) ) {
				Cor.ptoNormal = Cor.caixaLapisCor2;
				Cor.retNormal = Cor.caixaLapisCor2;
				Cor.arcNormal = Cor.caixaLapisCor2;
				Cor.traNormal = Cor.caixaLapisCor2;
				Cor.txtNormal = Cor.caixaLapisCor2;
				Cor.lapGraf = Cor.caixaLapisCor2;
				Cor.lapCorpo = Cor.caixaLapisCor2;
				Cor.compGraf = Cor.caixaLapisCor2;
				
				Cor.lapGrafDest = Cor.lapGraf.darker();
				Cor.lapCorpoDest = Cor.lapCorpo.darker();
				Cor.compGrafDest = Cor.compGraf.darker();
			}
			else if ((regiao == CAIXALAPIS[2]) ||
					(regiao == CAIXALAPIS[8]) ||
					(regiao == CAIXALAPIS[14]) ) {
				Cor.ptoNormal = Cor.caixaLapisCor3;
				Cor.retNormal = Cor.caixaLapisCor3;
				Cor.arcNormal = Cor.caixaLapisCor3;
				Cor.traNormal = Cor.caixaLapisCor3;
				Cor.txtNormal = Cor.caixaLapisCor3;
				Cor.lapGraf = Cor.caixaLapisCor3;
				Cor.lapCorpo = Cor.caixaLapisCor3;

				Cor.compGraf = Cor.caixaLapisCor3;
				Cor.lapGrafDest = Cor.lapGraf.darker();
				Cor.lapCorpoDest = Cor.lapCorpo.darker();
				Cor.compGrafDest = Cor.compGraf.darker();
			}
			else if ((regiao == CAIXALAPIS[3]) ||
					(regiao == CAIXALAPIS[9]) ||
					(regiao == CAIXALAPIS[15]) ) {
				Cor.ptoNormal = Cor.caixaLapisCor4;
				Cor.retNormal = Cor.caixaLapisCor4;
				Cor.arcNormal = Cor.caixaLapisCor4;
				Cor.traNormal = Cor.caixaLapisCor4;
				Cor.txtNormal = Cor.caixaLapisCor4;
				Cor.lapGraf = Cor.caixaLapisCor4;
				Cor.lapCorpo = Cor.caixaLapisCor4;
				Cor.compGraf = Cor.caixaLapisCor4;
				
				Cor.lapGrafDest = Cor.lapGraf.darker();
				Cor.lapCorpoDest = Cor.lapCorpo.darker();
				Cor.compGrafDest = Cor.compGraf.darker();
			}
			else if ((regiao == CAIXALAPIS[4]) ||
					(regiao == CAIXALAPIS[10]) ||
					(regiao == CAIXALAPIS[16]) ) {
				Cor.ptoNormal = Cor.caixaLapisCor5;
				Cor.retNormal = Cor.caixaLapisCor5;
				Cor.arcNormal = Cor.caixaLapisCor5;
				Cor.traNormal = Cor.caixaLapisCor5;
				Cor.txtNormal = Cor.caixaLapisCor5;
				Cor.lapGraf = Cor.caixaLapisCor5;
				Cor.lapCorpo = Cor.caixaLapisCor5;
				Cor.compGraf = Cor.caixaLapisCor5;
				
				Cor.lapGrafDest = Cor.lapGraf.darker();
				Cor.lapCorpoDest = Cor.lapCorpo.darker();
				Cor.compGrafDest = Cor.compGraf.darker();
			}
			else if ((regiao == CAIXALAPIS[5]) ||
					(regiao == CAIXALAPIS[11]) ||
					(regiao == CAIXALAPIS[17])) {
				Cor.ptoNormal = Cor.caixaLapisCor6;
				Cor.retNormal = Cor.caixaLapisCor6;
				Cor.arcNormal = Cor.caixaLapisCor6;
				Cor.traNormal = Cor.caixaLapisCor6;
				Cor.txtNormal = Cor.caixaLapisCor6;
				Cor.lapGraf = Cor.caixaLapisCor6;
				Cor.lapCorpo = Cor.caixaLapisCor6;
				Cor.compGraf = Cor.caixaLapisCor6;
				
				Cor.lapGrafDest = Cor.lapGraf.darker();
				Cor.lapCorpoDest = Cor.lapCorpo.darker();
				Cor.compGrafDest = Cor.compGraf.darker();
			}
			
			// Thickness depends on the row, separately from the color: the longest pencils (0 to
			// 5) give 1, the middle row gives 2 and the shortest row gives 3. This matches the
			// lead widths drawn in desenha.
			if(regiao == CAIXALAPIS[0] ||
				regiao == CAIXALAPIS[1] ||
				regiao == CAIXALAPIS[2] ||
				regiao == CAIXALAPIS[3] ||
				regiao == CAIXALAPIS[4] ||
				regiao == CAIXALAPIS[5] ) {
				Cor.espessuraLinha = 1.0f;
			}
			else if (regiao == CAIXALAPIS[6] ||
				regiao == CAIXALAPIS[7] ||
				regiao == CAIXALAPIS[8] ||
				regiao == CAIXALAPIS[9] ||
				regiao == CAIXALAPIS[10] ||
				regiao == CAIXALAPIS[11]) {
				Cor.espessuraLinha = 2.0f;
			}
			else if (regiao == CAIXALAPIS[12] ||
				regiao == CAIXALAPIS[13] ||
				regiao == CAIXALAPIS[14] ||
				regiao == CAIXALAPIS[15] ||
				regiao == CAIXALAPIS[16] ||
				regiao == CAIXALAPIS[17]) {
				Cor.espessuraLinha = 3.0f;
			}

			sistema.repaint();
		}
	}

	public void opera(EventoOperacao evento) {
		Posicao cliqueAtual = new Posicao(evento.coordenadas());

		// The displacement is measured from the previous event rather than from the press, so each
		// drag step moves the box by only the latest increment.
		Vetor vetMov = new Vetor(cliqueAnt,cliqueAtual);

		// Only a press on the box body drags it; after a press on a pencil, later movement is
		// ignored.
		if(regiao == 0) {
			moveLapisCores(vetMov);		}

		// Advanced on every event, even when nothing moved, so the next vector starts from here.
		cliqueAnt.defPosicao(cliqueAtual);
	}

	public void moveLapisCores(Vetor desloca){
		// The corners follow on the repaint, because desenha recomputes them from posicaoCaixa.
		posicaoCaixa = posicaoCaixa.soma(desloca);
		sistema.repaint();
	}


	public void libera(Evento evento) {
	}

	public boolean destaca(Posicao posCursor) {
		// Saves the previous region and focus so the change test below can compare them after
		// posicaoDentro overwrites both.
		final int estAnt = regiao;
		final boolean focoAnt = possuiFoco;
		possuiFoco = posicaoDentro(posCursor);
		// Repaints only when the hovered region or the focus changes, so motion within one pencil
		// causes no redraw once it is highlighted.
		if (regiao != estAnt || possuiFoco != focoAnt) sistema.repaint();
		return possuiFoco;
	}

	public void desenha(Graphics g) {
		int X[] = new int[4];
		int Y[] = new int[4];
		Polygon lapis[] = new Polygon[18];
		Polygon pgraf[] = new Polygon[18];
		Polygon graf[] = new Polygon[18];
		Color corLapis[] = new Color[6];
		
		// When the instrument key is listed in semInstrumentos, nothing is drawn and vertX/vertY
		// keep their last values, so hit tests still use the last drawn position.
		if (sistema.semInstrumentos.indexOf(instrumento) != -1) {

			return;
		}
		// Corners from posicaoCaixa: a box at (100,200) gives vertX {100,166,166,100} and vertY
		// {260,260,200,200}. Indices 0 and 1 share the edge where the pencils start.
		vertX[0] = posicaoCaixa.x;
		vertY[0] = posicaoCaixa.y + altura;

		vertX[1] = posicaoCaixa.x + largura;
		vertY[1] = posicaoCaixa.y + altura;
		
		vertX[2] = posicaoCaixa.x + largura;
		vertY[2] = posicaoCaixa.y;
		
		vertX[3] = posicaoCaixa.x;
		vertY[3] = posicaoCaixa.y;

		corLapis[0] = Cor.caixaLapisCor1;
		corLapis[1] = Cor.caixaLapisCor2;
		corLapis[2] = Cor.caixaLapisCor3;
		corLapis[3] = Cor.caixaLapisCor4;
		corLapis[4] = Cor.caixaLapisCor5;
		corLapis[5] = Cor.caixaLapisCor6;

		Color lapPontaGraf = Cor.lapPontaGraf;
		// Starts one column to the left because each loop pass first adds 11. With vertX[0]=100
		// the pencils occupy x 100-110, 111-121 and so on up to 155-165, inside the 66-pixel box.
		Posicao pos = new Posicao(vertX[0]-11,vertY[1]);

		// Longest pencils first, so the two later loops paint the shorter rows over them. Only the
		// far part of each longer pencil stays visible, which the bands in posicaoDentro rely on.
		for (int i=0; i<6; i++) {
			pos =  new Posicao(pos.x + 11, pos.y);

			X[0] = pos.intX();
			Y[0] = pos.intY() + tam01;
			X[1] = pos.intX() + 10;
			Y[1] = pos.intY() + tam01;
			X[2] = pos.intX() + 10;
			Y[2] = pos.intY();
			X[3] = pos.intX();
			Y[3] = pos.intY();
			lapis[i] = folha.poligono(X, Y, 4);

			// The hovered pencil is filled with caixaLapisDest instead of its own color.
			if(regiao == CAIXALAPIS[i] && possuiFoco)
				g.setColor(Cor.caixaLapisDest);
			else
				g.setColor(corLapis[i]);

			g.fillPolygon(lapis[i]);
			g.setColor(Cor.lapContorno);
			g.drawPolygon(lapis[i]);

			// Pointed tip: a triangle 10 pixels wide and 10 pixels deep at the far end of the
			// body, filled with lapPontaGraf.
			Posicao posgraf =  new Posicao(pos.x,pos.y+tam01);

			X[0] = posgraf.intX();
			Y[0] = posgraf.intY();
			X[1] = posgraf.intX() + 5;
			Y[1] = posgraf.intY() + 10;
			X[2] = posgraf.intX() + 10;
			Y[2] = posgraf.intY();
			pgraf[i] = folha.poligono(X, Y, 3);

			g.setColor(lapPontaGraf);
			g.fillPolygon(pgraf[i]);
			g.setColor(Cor.lapContorno);
			g.drawPolygon(pgraf[i]);

			posgraf =  new Posicao(pos.x,pos.y+tam01);

			// Colored lead inside the tip, 2 pixels wide for this row. The other rows use 4 and 6,
			// growing with the thickness seleciona assigns.
			X[0] = posgraf.intX() + 4;
			Y[0] = posgraf.intY() + 7;
			X[1] = posgraf.intX() + 6;
			Y[1] = posgraf.intY() + 7;
			X[2] = posgraf.intX() + 5;
			Y[2] = posgraf.intY() + 10;
			graf[i] = folha.poligono(X, Y, 3);

			g.setColor(corLapis[i]);
			g.fillPolygon(graf[i]);
			g.setColor(corLapis[i]);
			g.drawPolygon(graf[i]);
		}

		// The column cursor is reset before each row; corLapis[i-6] maps the pencil index back to
		// its column color.
		pos = new Posicao(vertX[0]-11,vertY[1]);

		for (int i=6; i<12; i++) {
			pos =  new Posicao(pos.x + 11, pos.y);

			X[0] = pos.intX();
			Y[0] = pos.intY() + tam02;
			X[1] = pos.intX() + 10;
			Y[1] = pos.intY() + tam02;
			X[2] = pos.intX() + 10;
			Y[2] = pos.intY();
			X[3] = pos.intX();
			Y[3] = pos.intY();
			lapis[i] = folha.poligono(X, Y, 4);

			if(regiao == CAIXALAPIS[i] && possuiFoco)
				g.setColor(Cor.caixaLapisDest);
			else
				g.setColor(corLapis[i-6]);

			g.fillPolygon(lapis[i]);
			g.setColor(Cor.lapContorno);
			g.drawPolygon(lapis[i]);

			Posicao posgraf =  new Posicao(pos.x,pos.y+tam02);

			X[0] = posgraf.intX();
			Y[0] = posgraf.intY();
			X[1] = posgraf.intX() + 5;
			Y[1] = posgraf.intY() + 10;
			X[2] = posgraf.intX() + 10;
			Y[2] = posgraf.intY();
			pgraf[i] = folha.poligono(X, Y, 3);

			g.setColor(lapPontaGraf);
			g.fillPolygon(pgraf[i]);
			g.setColor(Cor.lapContorno);
			g.drawPolygon(pgraf[i]);

			posgraf =  new Posicao(pos.x,pos.y+tam02);

			X[0] = posgraf.intX() + 3;
			Y[0] = posgraf.intY() + 5;
			X[1] = posgraf.intX() + 7;
			Y[1] = posgraf.intY() + 5;
			X[2] = posgraf.intX() + 5;
			Y[2] = posgraf.intY() + 10;
			graf[i] = folha.poligono(X, Y, 3);

			g.setColor(corLapis[i-6]);
			g.fillPolygon(graf[i]);
			g.setColor(Cor.lapContorno);
			g.drawPolygon(graf[i]);

		}

		// Shortest row, drawn last and therefore on top; its color index is i-12.
		pos = new Posicao(vertX[0]-11,vertY[1]);

		for (int i=12; i<18; i++) {
			pos =  new Posicao(pos.x + 11, pos.y);

			X[0] = pos.intX();
			Y[0] = pos.intY() + tam03;
			X[1] = pos.intX() + 10;
			Y[1] = pos.intY() + tam03;
			X[2] = pos.intX() + 10;
			Y[2] = pos.intY();
			X[3] = pos.intX();
			Y[3] = pos.intY();
			lapis[i] = folha.poligono(X, Y, 4);

			if(regiao == CAIXALAPIS[i] && possuiFoco)
				g.setColor(Cor.caixaLapisDest);
			else
				g.setColor(corLapis[i-12]);

			g.fillPolygon(lapis[i]);
			g.setColor(Cor.lapContorno);
			g.drawPolygon(lapis[i]);

			Posicao posgraf2 =  new Posicao(pos.x,pos.y+tam03);

			X[0] = posgraf2.intX();
			Y[0] = posgraf2.intY();
			X[1] = posgraf2.intX() + 5;
			Y[1] = posgraf2.intY() + 10;
			X[2] = posgraf2.intX() + 10;
			Y[2] = posgraf2.intY();
			pgraf[i] = folha.poligono(X, Y, 3);

			g.setColor(lapPontaGraf);
			g.fillPolygon(pgraf[i]);
			g.setColor(Cor.lapContorno);
			g.drawPolygon(pgraf[i]);

			posgraf2 =  new Posicao(pos.x,pos.y+tam03);

			X[0] = posgraf2.intX() + 2;
			Y[0] = posgraf2.intY() + 3;
			X[1] = posgraf2.intX() + 8;
			Y[1] = posgraf2.intY() + 3;
			X[2] = posgraf2.intX() + 5;
			Y[2] = posgraf2.intY() + 10;
			graf[i] = folha.poligono(X, Y, 3);

			g.setColor(corLapis[i-12]);
			g.fillPolygon(graf[i]);
			g.setColor(Cor.lapContorno);
			g.drawPolygon(graf[i]);
		}


		Posicao pExt0 = new Posicao(vertX[0],vertY[0]);
		Posicao pExt1 = new Posicao(vertX[1],vertY[1]);
		Posicao pExt2 = new Posicao(vertX[2],vertY[2]);
		Posicao pExt3 = new Posicao(vertX[3],vertY[3]);

		X[0] = pExt0.intX();
		Y[0] = pExt0.intY();
		X[1] = pExt1.intX();
		Y[1] = pExt1.intY();
		X[2] = pExt2.intX();
		Y[2] = pExt2.intY();
		X[3] = pExt3.intX();
		Y[3] = pExt3.intY();

		final Polygon caixa = folha.poligono(X, Y, 4);

		// The caller's current color is saved here and restored at the end, so drawing the box
		// leaves the Graphics color unchanged.
		final Color cor = g.getColor();
		g.setColor(Cor.caixaLapis);
		if(regiao == 0 && possuiFoco)
			g.setColor(Cor.caixaLapis);
		else
			g.setColor(Cor.caixaLapis);
		g.fillPolygon(caixa);

		// Tests the stream field, which is non-null when the resource was found. The logo is
		// placed 3 pixels in from corner 0's x, at corner 2's y.
		if (logo_file != null)
		{
			g.drawImage(logo_image, caixa.xpoints[0] + 3, caixa.ypoints[2], null);
		}
		g.setColor(Cor.caixaLapisContorno);
		g.drawPolygon(caixa);
		g.setColor(cor);

	}

}
