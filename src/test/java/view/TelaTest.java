/*
 * Tests for the drawing screen Tela, driven through the static helpers from Gestos: tela builds a
 * screen with a list of hidden instruments, pinta renders it to an image, tecla and arrasta feed
 * key presses and mouse drags, and brilho reads pixel brightness. The tests cover instrument
 * display, background cycling, panning, saving and reading drawing code, and printing through
 * Impressao.
 */
package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static view.Gestos.*;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import control.Impressao;
import model.Constantes;
import model.Posicao;

public class TelaTest {

	// Um ponto de cada instrumento na tela 800x600 como o programa a monta
	static final Object[][] INSTRUMENTOS = {
		{ "pencil", 280, 178 }, { "compass", 480, 95 }, { "triangle_45", 560, 475 }, { "triangle_60", 200, 470 },
		{ "magnifier", 40, 60 }, { "color_pens", 732, 120 }, { "player", 295, 510 } };

	/**
	 * Each record ends with "!" after the header and the F record; the leitura test expects this
	 * exact text back from gerarCodigo, so it must stay in the generated form.
	 */
	static final String DESENHO = "# RISKO\nF 1.0 0.0 0.0 0.0 0.0\n"
			+ "P 150.0 150.0 CP 255 0 0 STEP 0 !\n"
			+ "R 100.0 100.0 300.0 100.0 CL 0 0 255 TL 2 EL 3.0 STEP 1 !\n"
			+ "A 200.0 300.0 40.0 0.0 360.0 CL 0 0 0 TL 0 EL 1.0 STEP 0 !\n"
			+ "X 3 120.0 400.0 140.0 410.0 160.0 400.0 CL 51 204 51 TL 1 EL 2.0 STEP 2 !\n"
			+ "T 300.0 200.0 x%232+%2Falpha CT 0 0 0 STEP 0 !\n";

	@Test
	public void mostraOsSeteInstrumentosSalvoOsDeixadosDeFora() {
		// With nothing hidden versus all seven hidden, the pixel under each listed point must
		// differ.
		BufferedImage todos = pinta(tela(""));
		BufferedImage nenhum = pinta(tela("pencil,compass,triangle_45,triangle_60,magnifier,color_pens,player"));
		for (Object[] i : INSTRUMENTOS)
			assertNotEquals((String) i[0], todos.getRGB((Integer) i[1], (Integer) i[2]),
					nenhum.getRGB((Integer) i[1], (Integer) i[2]));
	}

	@Test
	public void f2AlternaACorDoFundo() {
		Tela tela = tela("");
		// F2 cycles the background through four states and returns to 0 on the fourth press.
		for (int esperado : new int[] { 1, 2, 3, 0 }) {
			tecla(tela, KeyEvent.VK_F2, KeyEvent.CHAR_UNDEFINED);
			assertEquals(esperado, tela.fundo);
		}
	}

	@Test
	public void arrastarAMesaDeslocaAFolhaEArrastarUmInstrumentoNao() {
		Tela tela = tela("");
		// Dragging an empty spot of the table upward by 100 pans the sheet to y = -100.
		arrasta(tela, 40, 400, 40, 300);
		Posicao pan = tela.folha.posPan(0, 0);
		assertEquals(0, pan.x, 1e-9);
		assertEquals(-100, pan.y, 1e-9);
		// The 45-degree square moved with the pan, so its point at 475 is now at 375; dragging it
		// must leave the pan unchanged.
		arrasta(tela, 560, 375, 560, 300); // o esquadro 45, agora 100 acima
		assertEquals(-100, tela.folha.posPan(0, 0).y, 1e-9);
	}

	@Test
	public void salvaEAbreODesenhoComoEle() {
		Tela tela = tela("");
		tela.lerCodigo(DESENHO);
		arrasta(tela, 252, 228, 300, 260); // um traco a mao livre
		// This second pan of -50 shows up as the last field of the saved F record.
		arrasta(tela, 40, 400, 40, 350);
		ByteArrayOutputStream arquivo = new ByteArrayOutputStream();
		// The returned text must match the bytes written to the stream.
		String codigo = tela.gerarCodigo(new DataOutputStream(arquivo));
		assertEquals(codigo, arquivo.toString());
		assertTrue(codigo.startsWith("# RISKO\nF 1.0 0.0 0.0 0.0 -50.0\nP 150.0 150.0 CP 255 0 0 STEP 0 !\n"));

		tela.player(Constantes.FORWARD);
		tela.novo();
		assertNull(tela.listaPontos.proximo);
		assertNull(tela.listaFormas.proximo);
		assertEquals(0, tela.passo);

		Tela outra = tela("");
		outra.lerCodigo(arquivo.toString());
		// A null stream still returns the code, so reading the saved file gives back the same
		// text.
		assertEquals(codigo, outra.gerarCodigo(null));
	}

	@Test
	public void leLinhasUnidasPorExclamacaoComoOAppletAsPassa() {
		StringBuilder unidas = new StringBuilder();
		// Joins all lines with no newline, appending "!" to the header and F lines, which lack it.
		for (String linha : DESENHO.split("\n"))
			unidas.append(linha.endsWith("!") ? linha : linha + "!");
		Tela tela = tela("");
		tela.lerCodigo(unidas.toString());
		assertEquals(DESENHO, tela.gerarCodigo(null));
	}

	@Test
	public void passaPorComentariosERegistrosDesconhecidos() {
		Tela tela = tela("");
		// Comments, EMPTY LINE and the unknown Q record are skipped, and a P record without CP is
		// written with colour 0 0 0.
		tela.lerCodigo("# RISKO\n# outro comentario\nEMPTY LINE !\nQ 1 2 3 !\nP 1.0 2.0 STEP 0 !");
		assertEquals("# RISKO\nF 1.0 0.0 0.0 0.0 0.0\nP 1.0 2.0 CP 0 0 0 STEP 0 !\n", tela.gerarCodigo(null));
	}

	@Test
	public void umRegistroIlegivelLevantaExcecao() {
		// Bad number, too few fields, unknown tag, and a colour with two components.
		for (String ruim : new String[] { "P 1.0 abc !", "R 1 2 3 !", "P 1 2 ZZ 3 !", "A 1 2 3 4 5 CL 1 2 !" })
			assertThrows(ruim, RuntimeException.class, () -> tela("").lerCodigo(ruim));
	}

	@Test
	public void imprimeOsElementosNaPagina() throws Exception {
		Tela tela = tela("");
		tela.lerCodigo(DESENHO);
		BufferedImage pagina = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = pagina.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 612, 792);
		Impressao impressao = new Impressao(tela);
		assertEquals(Printable.PAGE_EXISTS, impressao.print(g, new PageFormat(), 0));
		Posicao ponto = impressao.posRelativa(150, 150), arco = impressao.posRelativa(240, 300);
		// Brightness sums R, G and B, so below 600 means ink; 240,300 lies on the arc of radius 40
		// around 200,300.
		assertTrue(brilho(pagina, ponto.x, ponto.y) < 600);
		assertTrue(brilho(pagina, arco.x, arco.y) < 600);
		Posicao vazio = impressao.posRelativa(200, 200);
		// 765 is 3 × 255, untouched white paper.
		assertEquals(765, brilho(pagina, vazio.x, vazio.y));
	}
}
