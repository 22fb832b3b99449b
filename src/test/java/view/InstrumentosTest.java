package view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static view.Gestos.*;

import org.junit.Test;

import model.Arco;
import model.Constantes;
import model.Cor;
import model.Esquadro;
import model.FormaLivre;
import model.Ponto;
import model.Vetor;

// O compasso comeca com a ponta seca em (450, 230) e o grafite em (510, 230); o esquadro de 45
// tem o angulo reto em (490, 480); a lupa, a lente em (40, 60); a caixa de lapis de cor, o canto
// em (716, 40); o player, os botoes em y 515..539
public class InstrumentosTest {

	@Test
	public void oGrafiteDoCompassoDesenhaUmCirculoQueMarcaOsCruzamentos() {
		Tela tela = tela("");
		tela.lerCodigo("R 300.0 230.0 600.0 230.0 !");
		// Starting near the graphite at (510, 230) and turning 380 degrees closes the circle. The
		// line y=230 is then crossed at 390 and 510, which sum to 900 and differ by 120.
		gira(tela, 450, 230, 511, 226, 380);
		Arco arco = tela.listaArcos.proximo;
		assertTrue(arco.fechado());
		assertEquals(450, arco.centro.x, 1e-9);
		assertEquals(230, arco.centro.y, 1e-9);
		assertEquals(60, arco.raio, 1e-9);
		Ponto a = tela.listaPontos.proximo, b = a.proximo;
		assertEquals(900, a.x + b.x, 1e-6);
		assertEquals(120, Math.abs(a.x - b.x), 1e-6);
		assertEquals(230, a.y, 1e-6);
	}

	@Test
	public void aManoplaMoveOCompassoEABracoDoGrafiteOAbre() {
		Tela tela = tela("");
		// The handle drag moves the compass by (30, 20), putting the dry point at (480, 250). The
		// arm drag then opens the radius to 80.
		arrasta(tela, 462, 172, 492, 192);
		arrasta(tela, 527, 192, 547, 192);
		gira(tela, 480, 250, 561, 246, 380);
		Arco arco = tela.listaArcos.proximo;
		assertEquals(480, arco.centro.x, 1e-9);
		assertEquals(250, arco.centro.y, 1e-9);
		assertEquals(80, arco.raio, 1e-9);
	}

	@Test
	public void oTopoGiraOCompassoEmTornoDaPontaSeca() {
		Tela tela = tela("");
		gira(tela, 450, 230, 480, 90, 90); // o grafite vai para (450, 170)
		// Starting near the graphite at (450, 170), a 30-degree turn gives an arc starting at 90
		// degrees.
		gira(tela, 450, 230, 446, 169, 30);
		Arco arco = tela.listaArcos.proximo;
		assertEquals(90, arco.anguloInicial, 2);
		assertEquals(30, arco.anguloArco, 2);
	}

	private static double[] centro(Esquadro esq) {
		// The mean of the three vertices, used to tell a shift from a rotation.
		return new double[] { (esq.vertX[0] + esq.vertX[1] + esq.vertX[2]) / 3, (esq.vertY[0] + esq.vertY[1] + esq.vertY[2]) / 3 };
	}

	@Test
	public void arrastarOEsquadroOMoveEGira() {
		Tela tela = tela("");
		Esquadro esq = tela.esquadro45;
		arrasta(tela, 560, 475, 560, 495); // para longe do centro: desloca
		assertEquals(556.67, centro(esq)[0], 1);
		assertEquals(433.33, centro(esq)[1], 1);
		assertEquals(0, esq.vetBorda(3).y, 1e-9); // e volta a ficar na horizontal ao soltar
		double[] c = centro(esq);
		gira(tela, c[0], c[1], 560, 495, 10); // em torno do centro: gira
		Vetor base = esq.vetBorda(3);
		assertEquals(10, Math.toDegrees(Math.atan2(Math.abs(base.y), Math.abs(base.x))), 1);
		assertEquals(c[0], centro(esq)[0], 1);
		assertEquals(c[1], centro(esq)[1], 1);
	}

	@Test
	public void oEsquadroSeAjustaAUmPontoProximoDaBorda() {
		Tela tela = tela("");
		tela.lerCodigo("P 487.0 380.0 !");
		// A 2 px drag is only there to trigger the fit on release.
		arrasta(tela, 560, 475, 560, 477);
		Ponto ponto = tela.listaPontos.proximo;
		assertEquals(0, tela.esquadro45.retaBorda(1).distanciaPos(ponto), 1e-9);
		assertEquals(Constantes.VINCULADO, ponto.estado);
	}

	@Test
	public void aLenteDaLupaAmpliaEOCaboAMove() {
		Tela tela = tela("");
		arrasta(tela, 56, 76, 56, 176); // o cabo leva a lente para (40, 160)
		arrasta(tela, 40, 160, 40, 120);
		assertEquals(1.4, tela.folha.zoom(), 1e-9);
	}

	@Test
	public void umLapisDeCorEscolheCorEEspessuraEACaixaSeMove() {
		Tela tela = tela("");
		// Cor fields are static and shared between tests; finally restores the initial colors.
		try {
			clica(tela, 732, 120); // vermelho, fileira mais curta
			assertEquals(Cor.caixaLapisCor2, Cor.retNormal);
			assertEquals(3.0f, Cor.espessuraLinha, 0);
			arrasta(tela, 252, 228, 300, 250);
			FormaLivre forma = tela.listaFormas.proximo;
			assertEquals(Cor.caixaLapisCor2, forma.corLinha);
			assertEquals(3.0f, forma.espessuraLinha, 0);
			clica(tela, 721, 150); // preto, fileira do meio
			assertEquals(Cor.caixaLapisCor1, Cor.retNormal);
			assertEquals(2.0f, Cor.espessuraLinha, 0);
			arrasta(tela, 740, 70, 720, 80); // a caixa e seus lapis descem 10 e vao 20 para a esquerda
			clica(tela, 712, 130);
			assertEquals(Cor.caixaLapisCor2, Cor.retNormal);
		} finally {
			clica(tela(""), 721, 170); // preto, fileira mais longa: as cores iniciais
		}
	}

	@Test
	public void oPlayerAvancaVoltaEMostraCadaElementoAPartirDoSeuPasso() {
		Tela tela = tela("");
		clica(tela, 488, 527); // um passo a frente
		assertEquals(1, tela.passo);
		arrasta(tela, 252, 228, 300, 250);
		assertEquals(1, tela.listaFormas.proximo.passo);
		clica(tela, 356, 527); // volta ao inicio
		assertEquals(0, tela.passo);
		// 765 is pure white: the step-1 form is hidden at step 0.
		assertEquals(765, brilho(pinta(tela), 275, 241));
		clica(tela, 312, 527); // um passo atras, mas nao abaixo de 0
		assertEquals(0, tela.passo);
		clica(tela, 444, 527); // a construcao completa
		assertEquals(1, tela.passo);
		assertTrue(brilho(pinta(tela), 275, 241) < 600);
	}

	@Test
	public void osBotoesDoPlayerRespondemOndeSaoVistosDepoisDoPan() {
		Tela tela = tela("");
		// The press at (40, 400) hits no instrument, so the drag pans 100 up. The player buttons
		// move from y 527 to 427.
		arrasta(tela, 40, 400, 40, 300);
		clica(tela, 488, 427);
		assertEquals(1, tela.passo);
	}
}
