/*
 * Holds default colors, line width and line type as static fields grouped by the element they
 * paint. Fields that are not final can be reassigned at runtime. Arco's constructor reads
 * tipoLinha, espessuraLinha and arcNormal when an arc is created, so a later reassignment affects
 * only arcs made after it, whereas arcDest is read every time a highlighted arc is drawn.
 */
package model;

import java.awt.Color;

/**
 * Cores utilizadas como default na exibicao dos objetos. Importante: Java 2D
 * trabalha com RGB, nao com CMYK!
 */

public class Cor {

	// Caixa de Lapis
	public static final Color caixaLapisContorno = new Color(000, 000, 000);
	public static final Color caixaLapis = new Color(255, 255, 255);
	public static final Color caixaLapisCorpo = new Color(245, 245, 245);
	public static final Color caixaLapisCor1 = new Color(000, 000, 000);
	public static final Color caixaLapisCor2 = new Color(255, 000, 000);
	public static final Color caixaLapisCor3 = new Color(51, 128, 204);
	public static final Color caixaLapisCor4 = new Color(245, 184, 000);
	public static final Color caixaLapisCor5 = new Color(245, 122, 000);
	public static final Color caixaLapisCor6 = new Color(51, 204, 51);
	public static final Color caixaLapisDest = new Color(245, 245, 245);
	// Escalimetro ou regua
	public static final Color esqContorno = new Color(180, 180, 180);
	public static final Color esqCorpo = new Color(245, 245, 245);
	public static final Color esqCorpoDest = new Color(235, 235, 235);
	public static final Color esqEscala = new Color(180, 180, 180);
	public static final Color esqEscalaDest = new Color(000, 255, 000);
	// Lapis
	public static final Color lapContorno = new Color(150, 150, 150);
	public static final Color lapContornoDest = new Color(255, 255, 000);
	/**
	 * Unlike most colors here, lapGraf, lapGrafDest, lapCorpo and lapCorpoDest are not final, so
	 * they can be reassigned while the program runs and every reader sees the new value.
	 */
	public static Color lapGraf = new Color(000, 000, 000);
	public static Color lapGrafDest = new Color(20, 20, 20);
	public static final Color lapPontaGraf = new Color(255, 240, 220);
	public static final Color lapPontaGrafDest = new Color(245, 230, 210);
	public static Color lapCorpo = new Color(000, 000, 000);
	public static Color lapCorpoDest = new Color(150, 150, 150);
	public static final Color lapBorr = new Color(250, 175, 155);
	public static final Color lapBorrDest = new Color(230, 140, 80);
	public static final Color lapBorrContorno = new Color(230, 140, 80);
	public static final Color lapBorrSombra = new Color(255, 235, 225);
	public static final Color lapAnel = new Color(245, 245, 245);
	public static final Color lapAnelDest = new Color(235, 235, 235);
	public static final Color lapTrocaLapis = new Color(192, 192, 192);
	public static final Color lapTrocaLapisDest = new Color(235, 235, 235);
	// Compasso
	public static final Color compContorno = new Color(150, 150, 150);
	/**
	 * compGraf and compGrafDest are likewise reassignable, while the other compass colors are
	 * fixed.
	 */
	public static Color compGraf = new Color(000, 000, 000);
	public static Color compGrafDest = new Color(20, 20, 20);
	public static final Color compAste = new Color(245, 245, 245);
	public static final Color compAsteDest = new Color(235, 235, 235);
	public static final Color compTopo = new Color(180, 180, 180);
	public static final Color compTopoDest = new Color(150, 150, 150);
	public static final Color compManopla = new Color(180, 180, 180);
	public static final Color compManoplaDest = new Color(150, 150, 150);
	public static final Color compParafuso = new Color(245, 245, 245);
	// Lupa
	public static final Color lupContorno = new Color(150, 150, 150);
	public static final Color lupCaboDest = new Color(100, 100, 100);
	public static final Color lupCabo = new Color(150, 150, 150);
	public static final Color lupLente = new Color(245, 245, 245);
	public static final Color lupLenteDest = new Color(235, 235, 235);
	public static final Color lupAro = new Color(180, 180, 180);
	public static final Color lupReflexo = new Color(255, 255, 255);
	// Folha
	public static final Color folFundo0 = new Color(180, 180, 180);
	public static final Color folFundo1 = new Color(200, 179, 157);
	public static final Color folFundo2 = new Color(197, 245, 254);
	public static final Color folFundo3 = new Color(177, 254, 242);
	public static final Color folPapel = new Color(255, 255, 255);
	public static final Color folContorno = new Color(100, 100, 100);
	// Pontos
	public static Color ptoNormal = new Color(000, 000, 000);
	public static final Color ptoDest = new Color(000, 255, 000);
	public static final Color ptoVinc = new Color(255, 000, 000);
	// Retas
	public static Color retNormal = new Color(000, 000, 000);
	public static final Color retDest = new Color(255, 255, 000);
	// Arcos
	public static Color arcNormal = new Color(000, 000, 000);
	/**
	 * Replaces corLinha on screen only while an arc's destaque flag is set; Arco.imprime ignores
	 * the highlight and always prints with corLinha.
	 */
	public static final Color arcDest = new Color(255, 255, 000);
	public static Color traNormal = new Color(000, 000, 000);
	// Textos
	public static Color txtNormal = new Color(000, 000, 000);
	// Espessura da linha
	public static float espessuraLinha = 1.0f;
	/**
	 * Arco maps 0 to a solid stroke, 1 to 3/3 dashes, 2 to 10/10 dashes and 3 to a 21,9,3,9
	 * pattern with phase 10; any other value leaves the Graphics copy's existing stroke in place.
	 */
	public static int tipoLinha = 0; // LIVRE
	// Player
	public static final Color player = new Color(255, 239, 191);
	public static final Color playerDest = new Color(237, 221, 175);
	public static final Color playerContorno = new Color(0, 0, 0);
}
