/*
 * Tests the pencil through mouse and key gestures. The graphite draws freehand, traces straight
 * lines along a square and marks crossings, marks points that snap to nearby lines and writes
 * text. The eraser removes whole objects on a click and cuts parts out on a drag. The band, the
 * body and the ring change the line type, move the pencil and rotate it.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static view.Gestos.*;

import java.awt.event.KeyEvent;

import org.junit.Test;

import control.Calculos;
import model.Arco;
import model.Cor;
import model.FormaLivre;
import model.Ponto;
import model.Posicao;
import model.Reta;
import model.Texto;
import model.Vetor;

// O lapis comeca com o grafite em (250, 230), a borracha em (310, 126) e inclinacao de 60 graus
public class LapisTest {

	@Test
	public void arrastarOGrafiteDesenhaAMaoLivre() {
		Tela tela = tela("");
		arrasta(tela, 252, 228, 300, 250);
		FormaLivre forma = tela.listaFormas.proximo;
		// One vertex per drag event, matching the twenty steps that arrasta sends.
		assertEquals(20, forma.numElementos());
		assertEquals(298, forma.vertices.proximo.x, 1e-9); // o ultimo vertice fica a frente
		// The press was 2 pixels right of and 2 above the tip, and the pencil keeps that offset:
		// the final mouse point (300, 250) puts the tip at (298, 252).
		assertEquals(252, forma.vertices.proximo.y, 1e-9);
		// Around the middle of the stroke, the painted image shows ink.
		assertTrue(brilho(pinta(tela), 275, 241) < 600);
	}

	// Arrastando o corpo, leva o grafite para 3,5 pixels da hipotenusa do esquadro de 60; ao
	// soltar, o lapis se apoia nela
	private static Posicao naHipotenusa(Tela tela) {
		// The body is grabbed at (280, 178) and moved by (2, 128).
		arrasta(tela, 280, 178, 282, 306);
		assertEquals(0, tela.esquadro60.retaBorda(2).distanciaPos(tela.lapis.pontaGraf), 1e-9);
		return new Posicao(tela.lapis.pontaGraf);
	}

	// Arrasta o grafite, pegando-o logo acima da ponta, ao longo da hipotenusa
	private static void aoLongoDaHipotenusa(Tela tela, Posicao g, double comprimento) {
		// (0.866, 0.5) is the hypotenuse direction, 30 degrees below the horizontal on screen. The
		// grab offset (1.5, -2.6) lies 3 pixels from the tip, across that direction.
		arrasta(tela, g.x + 1.5, g.y - 2.6, g.x + 1.5 + 0.866 * comprimento, g.y - 2.6 + 0.5 * comprimento);
	}

	@Test
	public void arrastarOGrafiteNoEsquadroTracaUmaRetaEMarcaOsCruzamentos() {
		Tela tela = tela("");
		// A vertical line at x 300 that the traced line will cross.
		tela.lerCodigo("R 300.0 300.0 300.0 420.0 !");
		aoLongoDaHipotenusa(tela, naHipotenusa(tela), 100);
		Reta reta = tela.listaRetas.proximo;
		Vetor v = reta.vetorDiretor(), borda = tela.esquadro60.vetBorda(2);
		assertEquals(0, Calculos.anguloRetas(v.x, v.y, borda.x, borda.y), 1e-9);
		assertEquals(100, v.norma(), 3);
		Ponto cruzamento = tela.listaPontos.proximo;
		assertEquals(300, cruzamento.x, 1e-6);
		assertEquals(0, reta.distanciaPos(cruzamento), 1e-6);
	}

	@Test
	public void retasColinearesSobrepostasSeFundem() {
		Tela tela = tela("");
		aoLongoDaHipotenusa(tela, naHipotenusa(tela), 100);
		// Drawing 50 back along the same edge overlaps the first line, so the list still holds one
		// line of length about 100.
		aoLongoDaHipotenusa(tela, new Posicao(tela.lapis.pontaGraf), -50);
		Reta reta = tela.listaRetas.proximo;
		assertNull(reta.proximo);
		assertEquals(100, reta.vetorDiretor().norma(), 3);
	}

	@Test
	public void cliqueComOGrafiteMarcaUmPontoPresoAUmaRetaProxima() {
		Tela tela = tela("");
		clica(tela, 252, 228);
		Ponto ponto = tela.listaPontos.proximo;
		assertEquals(250, ponto.x, 1e-9);
		assertEquals(230, ponto.y, 1e-9);
		tela.novo();
		// The line lies 3 pixels below the tip, so the clicked point snaps onto it at y 233.
		tela.lerCodigo("R 200.0 233.0 300.0 233.0 !");
		clica(tela, 252, 228);
		ponto = tela.listaPontos.proximo;
		assertEquals(250, ponto.x, 1e-9);
		assertEquals(233, ponto.y, 1e-9);
	}

	@Test
	public void digitarComOGrafiteEscreveNaFolha() {
		Tela tela = tela("");
		digita(tela, "ab");
		Texto texto = tela.listaTextos.proximo;
		assertEquals("ab", texto.texto);
		assertEquals(250, texto.posicao.x, 1e-9);
		assertEquals(230, texto.posicao.y, 1e-9);
		// Backspace removes the last character of the current text.
		tecla(tela, KeyEvent.VK_BACK_SPACE, '\b');
		assertEquals("a", texto.texto);
		tela.novo(); // o lapis fica onde estava: as teclas comecam um novo texto
		digita(tela, "cd");
		assertEquals("cd", tela.listaTextos.proximo.texto);
		assertNull(tela.listaTextos.proximo.proximo);
		// With a null stream, gerarCodigo only returns the code.
		assertTrue(tela.gerarCodigo(null).contains("\nT 250.0 230.0 cd "));
	}

	@Test
	public void letraGregaAntesDeUmIndiceMarcadorSemIndiceETextoVazioNaoImpedemAPintura() {
		Tela tela = tela("");
		digita(tela, "/alpha_1 x#2 /beta "); // pinta a cada tecla
		assertEquals("/alpha_1 x#2 /beta ", tela.listaTextos.proximo.texto);
		// Ink near the start of the text shows that painting survived the Greek name, the
		// subscripts and the marker.
		assertTrue(brilho(pinta(tela), 262, 224) < 600);
		digita(tela, "y# ");
		tela.novo();
		// Enter after novo starts an empty text, and painting it must not fail.
		tecla(tela, KeyEvent.VK_ENTER, '\n'); // um texto novo, ainda vazio
		assertEquals("", tela.listaTextos.proximo.texto);
	}

	@Test
	public void cliqueComABorrachaApagaObjetosInteiros() {
		Tela tela = tela("");
		tela.lerCodigo("P 310.0 126.0 !\nR 300.0 126.0 320.0 126.0 !");
		// The point and the line both lie under the eraser at (310, 126); one click removes only
		// the point, and the next removes the line.
		clica(tela, 310, 126); // primeiro os pontos
		assertNull(tela.listaPontos.proximo);
		assertNotNull(tela.listaRetas.proximo);
		clica(tela, 310, 126);
		assertNull(tela.listaRetas.proximo);
	}

	// As partes cortadas ficam no passo do objeto, nao no passo exibido
	@Test
	public void arrastarABorrachaApagaParteDeUmaRetaEDeUmaFormaLivre() {
		Tela tela = tela("");
		// o texto, de um passo ainda nao exibido, nunca foi pintado
		tela.lerCodigo("R 200.0 80.0 400.0 80.0 STEP 1 !\nX 2 200.0 100.0 400.0 100.0 STEP 1 !\nT 100.0 100.0 abc STEP 3 !");
		// Step 2 shows the step-1 line and shape, while the step-3 text stays hidden.
		tela.passo = 2;
		// The eraser moves up from y 126 to y 70 at x 310. It crosses the shape at y 100 and the
		// line at y 80 and cuts each into two pieces around x 310.
		arrasta(tela, 310, 126, 310, 70);
		Reta antes = tela.listaRetas.proximo, depois = antes.proximo;
		assertNull(depois.proximo);
		assertEquals(200, antes.inicio.x, 1e-9);
		assertTrue(antes.fim.x < 305);
		assertTrue(depois.inicio.x > 315);
		assertEquals(400, depois.fim.x, 1e-9);
		assertEquals(1, depois.passo);
		FormaLivre inicio = tela.listaFormas.proximo, fim = inicio.proximo;
		assertTrue(inicio.vertices.proximo.proximo.x < 305);
		assertTrue(fim.vertices.proximo.x > 315);
		assertEquals(1, fim.passo);
	}

	@Test
	public void comZoomABorrachaCortaAFormaLivreSemPerderOVerticeSeguinte() {
		Tela tela = tela("");
		// na tela, zoom 2: o primeiro vertice fica em (306, 126), dentro da borracha
		tela.lerCodigo("F 2.0 0.0 0.0 0.0 0.0\nX 2 153.0 63.0 77.5 31.5 !");
		arrasta(tela, 310, 126, 316, 126);
		FormaLivre forma = tela.listaFormas.proximo;
		assertEquals(2, forma.numElementos());
		assertEquals(77.5, forma.vertices.proximo.proximo.x, 1e-9);
	}

	@Test
	public void arrastarABorrachaPartaUmArcoQuePassaPeloAnguloZero() {
		Tela tela = tela("");
		// Centre (250, 126), radius 60, starting at 270 degrees and spanning 180 degrees, so the
		// arc passes 0 degrees at (310, 126), right under the eraser.
		tela.lerCodigo("A 250.0 126.0 60.0 270.0 180.0 STEP 1 !");
		tela.passo = 2;
		arrasta(tela, 310, 126, 316, 126); // a borracha corta o arco em torno de 0 grau
		Arco novo = tela.listaArcos.proximo, antigo = novo.proximo;
		assertEquals(270, antigo.anguloInicial, 1e-9);
		assertTrue(novo.anguloInicial > 0 && novo.anguloInicial < 10);
		assertEquals(1, novo.passo);
	}

	@Test
	public void faixaTrocaALinhaCorpoMoveEDestacaAnelGira() {
		Tela tela = tela("");
		clica(tela, 264, 206);
		// Cor.tipoLinha is static, so the test clicks on until it is back at 0, four clicks in
		// all, and leaves the default for the other tests.
		assertEquals(1, Cor.tipoLinha);
		for (int i = 0; i < 3; i++)
			clica(tela, 264, 206);
		assertEquals(0, Cor.tipoLinha);

		tela.lerCodigo("R 200.0 243.0 300.0 243.0 !");
		assertFalse(tela.listaRetas.proximo.destaque);
		// Dragging the body by (10, 10) moves the tip from (250, 230) to (260, 240). That is 3
		// pixels above the line at y 243, which becomes highlighted.
		arrasta(tela, 280, 178, 290, 188);
		assertEquals(260, tela.lapis.pontaGraf.x, 1e-9);
		assertEquals(240, tela.lapis.pontaGraf.y, 1e-9);
		assertTrue(tela.listaRetas.proximo.destaque);

		// The ring turns the pencil 30 degrees about the tip. From the starting tilt of 60 degrees
		// it ends upright, with the eraser 120 pixels straight above the tip.
		gira(tela, 260, 240, 315, 144.7, 30);
		assertEquals(260, tela.lapis.pontaGraf.x, 1e-9);
		Vetor lapis = new Vetor(tela.lapis.pontaGraf, tela.lapis.pontaBorr);
		assertEquals(120, lapis.norma(), 1e-6);
		assertEquals(0, lapis.x, 2);
	}
}
