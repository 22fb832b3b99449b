/*
 * Simulates a drawing pencil on the sheet: a graphite tip and an eraser tip joined by a body, with
 * a hit-test that splits the drawn pencil into five regions. The mouse handlers run as seleciona
 * on press, opera on each drag step and libera on release, and regiao, borda, esquadro, retaAtual
 * and forma carry state across that sequence. Dragging the graphite adds vertices to a free-form
 * stroke; when the tip meets a border of either set square, it instead slides along that border
 * and grows a straight line. On release that line is merged with collinear ones and intersection
 * points are added. The eraser trims or deletes free forms, texts, points, arcs and lines in the
 * shared lists, and an inner key listener types text at the graphite tip.
 */
package model;

import control.Calculos;
import control.Evento;
import control.EventoOperacao;
import control.EventoSelecao;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import view.Tela;

/**
 * Geometry is kept in zoomed sheet coordinates and converted with folha.posSemZoom before drawn
 * objects store it. Every shared list is reached through a head node whose proximo is the first
 * real element, and new elements are pushed right after that head.
 */
public class Lapis extends Instrumento implements  Constantes{
    /**
     * Name looked up in sistema.semInstrumentos; when it is found there, desenha draws nothing.
     */
    private String instrumento = "pencil";
    /**
     * Graphite tip and eraser tip; the pencil's axis runs from pontaGraf to pontaBorr, and every
     * hit-test and drawing step is measured along it.
     */
    public Posicao pontaGraf, pontaBorr;
    /**
     * pontaGrafRel is the graphite position after scale adjustment, converted to unzoomed
     * coordinates; opera uses it to extend retaAtual.
     */
    public Posicao pontaGrafRel, pontaBorrRel;
    /**
     * Graphite position recorded when the ring (region 4) is pressed.
     */
    public Posicao pontaGrafAnt;
    /**
     * Pencil width, and the unit for every region and drawn part; the eraser radius is largura /
     * 2.
     */
    private int largura;
    /**
     * Active region: 1 graphite, 2 body, 3 eraser, 4 ring, 5 line-type band, -1 none. It is set on
     * press or hover and reset to -1 on release, and desenha highlights the matching part.
     */
    private int regiao;
    /**
     * Index of the set-square border the graphite is sliding on, 0 when not aligned; it is
     * compared with intercepta results, where 0 means no contact.
     */
    private int borda;
    /**
     * Direction of the border being followed, taken from vetBorda; drag movement is projected onto
     * it while aligned, and it is null when both borders were missed.
     */
    Vetor vetDir;
    /**
     * The two set squares taken from sistema, plus esquadro, the one currently guiding the
     * graphite (null when moving freely).
     */
    Esquadro esquadro1, esquadro2, esquadro;
    /**
     * cliqueInicial is the press position, which libera uses to tell a click (moved at most 2
     * units) from a drag. cliqueAnt is the previous event position, so each drag step moves by the
     * increment only.
     */
    Posicao cliqueInicial, cliqueAnt;
    /**
     * Head nodes of the shared point, line, arc, text and free-form lists; the first real element
     * is always head.proximo.
     */
    Ponto apontaPontos;
    /**
     * retaAtual is the straight line being grown along a border during the current drag.
     */
    Reta apontaRetas, retaAtual;
    Arco apontaArcos;
    Texto apontaTextos;
    /**
     * forma is the free-form stroke that receives vertices while the graphite moves without a
     * border.
     */
    FormaLivre apontaFormas, forma;
    Folha folha;
    /**
     * Key listener registered on sistema by the constructor; it also holds the text currently
     * being typed.
     */
    TrataTexto tTexto;
    /**
     * Copy of the global Cor.tipoLinha taken at construction; the cycling in seleciona and the
     * stroke choice in desenha read and write Cor.tipoLinha directly.
     */
    public int tipoLinha;

    /**
     * Requires sistema to already hold both set squares, the list heads and folha, since they are
     * read here. The tips are allocated before constLapis writes into them.
     */
    public Lapis(Posicao posicao, int tamanho, int largura, int inclinacao, int tipo, float espessura, Tela sistema) {
        this.largura = largura;
        cliqueInicial = new Posicao(0.0, 0.0);
        cliqueAnt = new Posicao(0.0, 0.0);
        pontaGraf = new Posicao(0.0, 0.0);
        pontaBorr = new Posicao(0.0, 0.0);
        regiao = -1;
        constLapis(posicao, tamanho, inclinacao);
        this.proximo = null;
        this.sistema = sistema;
        esquadro1 = sistema.esquadro45;
        esquadro2 = sistema.esquadro60;
        apontaPontos = sistema.listaPontos;
        apontaRetas = sistema.listaRetas;
        apontaArcos = sistema.listaArcos;
        apontaTextos = sistema.listaTextos;
        apontaFormas = sistema.listaFormas;
        this.tipoLinha = Cor.tipoLinha;
        folha = sistema.folha;
        tTexto = new TrataTexto();
        sistema.addKeyListener(tTexto);
    }

    // Verifica se o ponto passado esta dentro da imagem do lapis
    public boolean posicaoDentro(Posicao clique) {
        // Projects the click onto the axis from pontaGraf toward pontaBorr. It hits when the
        // projection lies between 0 and the pencil length plus largura / 2, and the perpendicular
        // distance is at most largura / 2. Example: tips (0,0) and (100,0), largura 20, click
        // (50,5): projection 50 and distance 5, so true. Click (115,0) projects to 115, which is
        // above 110, so false.
        boolean valido;
        double a, b, x, y;
        a = pontaBorr.x - pontaGraf.x;
        b = pontaBorr.y - pontaGraf.y;
        x = clique.x - pontaGraf.x;
        y = clique.y - pontaGraf.y;
        // a*x+b*y over the axis length is the signed length of the click's projection; a negative
        // value means the click is behind the graphite tip.
        double projecao = Calculos.divisao(a * x + b * y, Calculos.raiz(a * a + b * b));
        if ((projecao > Calculos.raiz(a * a + b * b) + largura / 2) || (projecao < 0.0))
            valido = false;
        else
            valido = true;
        // The cross-product magnitude over the axis length is the perpendicular distance from the
        // click to the axis line.
        double distancia = Calculos.divisao(Math.abs(a * y - b * x), Calculos.raiz(a * a + b * b));
        if ((distancia <= largura / 2) && (valido == true))
            return true;
        else
            return false;
    }

    // Trata o evento de selecao
    public void seleciona(EventoSelecao evento) {
        // Resets alignment so each press starts unguided; vetDir is a zero vector until opera
        // picks a border.
        borda = 0;
        esquadro = null;
        vetDir = new Vetor(0.0, 0.0);
        // Both stored positions are filled in place from the event. cliqueAnt then advances in
        // opera, while cliqueInicial stays fixed for the click test in libera.
        cliqueInicial.defPosicao(evento.coordenadas());
        cliqueAnt.defPosicao(evento.coordenadas());
        // The region comes from the press position only and stays fixed for the whole drag, even
        // when the cursor leaves that part of the pencil.
        regiao = regiaoAtiva(cliqueInicial);
        if (regiao == 1) {// cria nova forma livre e insere na lista se for o caso
            // A new stroke is pushed only when the list is empty or its head already has vertices.
            // An empty head left by an earlier press is reused, so repeated clicks do not pile up
            // empty forms.
            if ((apontaFormas.proximo == null) || !(apontaFormas.proximo.vazia())) {
                forma = new FormaLivre(folha);
                forma.proximo = apontaFormas.proximo;
                apontaFormas.proximo = forma;
            }
            // In both cases forma ends up as the list head, the stroke that opera appends to.
            forma = apontaFormas.proximo;
        } else if (regiao == 4) {
            // A ring press only records the tip and repaints; the rotation itself happens in
            // opera.
            pontaGrafAnt = pontaGraf;
            sistema.repaint();
        } else if (regiao == 5) {
            // Cycles the global line type 0, 1, 2, 3 and back to 0; any other value is left
            // unchanged. desenha shows the result as the dash pattern of the body outline.
            if (Cor.tipoLinha == 0)
                Cor.tipoLinha = 1;
            else if (Cor.tipoLinha == 1)
                Cor.tipoLinha = 2;
            else if (Cor.tipoLinha == 2)
                Cor.tipoLinha = 3;
            else if (Cor.tipoLinha == 3)
                Cor.tipoLinha = 0;
            sistema.repaint();
        }
    }

    // Determina e retorna a regiao ativa da imagem do lapis
    public int regiaoAtiva(Posicao posCursor) {
        // The eraser end is tested first, so near the eraser the eraser and ring win over the
        // graphite. With largura 10: within 5 of pontaBorr is 3, and between 5 and 13 is 4.
        // Otherwise, within 20 of pontaGraf is 1, within 33 is 5, and anything else is 2. Region 5
        // exists only while 2 * largura is below 33. The position is not tested against the pencil
        // outline here; destaca does that first with posicaoDentro.
        int regiao = -1;
        double distBor = Calculos.distancia(posCursor, pontaBorr);
        if (distBor <= 0.5 * largura)
            regiao = 3;
        else if (distBor > 0.5 * largura && distBor < 1.3 * largura)
            regiao = 4;
        else {
            double distGraf = Calculos.distancia(posCursor, pontaGraf);
            if (distGraf <= 2 * largura)
                regiao = 1;
            else if (distGraf <= 33)
                regiao = 5;
            else
                regiao = 2;
        }
        return regiao;
    }

    // Trata o evento de operacao (arrastar)
    public void opera(EventoOperacao evento) {
        // vetMov is the movement since the previous event, not since the press, because cliqueAnt
        // is updated at the end of every call.
        Posicao cliqueAtual = new Posicao(evento.coordenadas());
        Vetor vetMov = new Vetor(cliqueAnt, cliqueAtual);
        int borda1, borda2;

        switch (regiao) {
            case 1: { // regiao 1: opera o grafite do lapis
                // Graphite drawing is skipped while the panned tip is off the sheet, so no stroke
                // or line point is added outside it.
                if (folha.posicaoDentro(folha.posPan(pontaGraf))) {
                    // intercepta returns a nonzero border index when that set square touches the
                    // tip, and 0 otherwise.
                    borda1 = esquadro1.intercepta(pontaGraf);
                    borda2 = esquadro2.intercepta(pontaGraf);
                    // The guide is recomputed only when the border just hit differs from the one
                    // already followed. Continuing along the same border therefore keeps growing
                    // retaAtual instead of starting a new line on every step.
                    if ((esquadro != esquadro1) || (borda != borda1)) {
                        if ((esquadro != esquadro2) || (borda != borda2)) {
                            if ((borda1 == 0) && (borda2 == 0)) {
                                esquadro = null;
                                borda = 0;
                                vetDir = null;
                            } else if ((borda1 != 0) && (borda2 == 0)) {
                                esquadro = esquadro1;
                                borda = borda1;
                                vetDir = esquadro1.vetBorda(borda1);
                            } else if ((borda1 == 0) && (borda2 != 0)) {
                                esquadro = esquadro2;
                                borda = borda2;
                                vetDir = esquadro2.vetBorda(borda2);
                            } else if ((borda1 != 0) && (borda2 != 0)) {
                                // When both set squares are touched, the one with the smaller
                                // distLapis wins; a tie goes to esquadro1.
                                if (esquadro1.distLapis <= esquadro2.distLapis) {
                                    esquadro = esquadro1;
                                    borda = borda1;
                                    vetDir = esquadro1.vetBorda(borda1);
                                } else {
                                    esquadro = esquadro2;
                                    borda = borda2;
                                    vetDir = esquadro2.vetBorda(borda2);
                                }
                            }
                            // A new alignment is kept only if the movement does not pull away from
                            // the border. The tip is then pushed onto the border, and a new line
                            // starts there in unzoomed coordinates at the head of the line list.
                            // Its end is left for the sliding branch below to fill.
                            if (borda != 0) { // se ocorreu alinhamento do lapis com uma borda
                                if (apoiado(esquadro, borda, vetMov) == false)
                                    borda = 0;
                                else {
                                    ajusteLapisBorda(esquadro, borda);
                                    retaAtual = new Reta(folha);
                                    retaAtual.defInicio(folha.posSemZoom(pontaGraf));
                                    insereReta(retaAtual);
                                }
                            }
                        }
                    }
                    // Free movement: the pencil follows the cursor, and the tip's unzoomed
                    // position becomes the next vertex of forma.
                    if (borda == 0) {// Nao ocorreu alinhamento com borda
                        moveLapis(vetMov);
                        forma.adicVertice(folha.posSemZoom(pontaGraf));
                    } else { // ocorreu alinhamento com uma borda
                        // Pulling away releases the border for this step and later ones; this step
                        // moves the pencil freely but adds no vertex.
                        if (apoiado(esquadro, borda, vetMov) == false) {
                            borda = 0;
                            moveLapis(vetMov);
                        } else {// oprime o lapis na borda
                            // Pushes an empty free form at the head of the list whenever the
                            // current head already has vertices.
                            if (apontaFormas.proximo.vazia() == false) {
                                forma = new FormaLivre(folha);
                                forma.proximo = apontaFormas.proximo;
                                apontaFormas.proximo = forma;
                            }
                            // Only the component of the drag along the border moves the pencil.
                            // Example: border direction (1,0) and drag (3,4) move the pencil by
                            // (3,0).
                            moveLapisDirecao(vetDir, vetMov);
                            // esquadro.destEsc receives the tip position. On the scale border
                            // (bordaEsc), a copy of the tip is shifted by vetAjEsc, so the line
                            // end follows the scale-adjusted point while the pencil itself is not
                            // moved by it.
                            esquadro.destEsc(borda, pontaGraf);
                            pontaGrafRel = new Posicao(pontaGraf);
                            if (esquadro.bordaEsc == borda)
                                pontaGrafRel = pontaGrafRel.soma(esquadro.vetAjEsc(pontaGrafRel));
                            pontaGrafRel = folha.posSemZoom(pontaGrafRel);
                            // An end of (0,0) is treated as not yet set, as for the line just
                            // created above. The first point orders the ends so inicio gets the
                            // smaller x, or the smaller y when both x values are equal within
                            // distIgual. Example: inicio (10,5) and tip (4,5) give inicio (4,5)
                            // and fim (10,5).
                            if ((retaAtual.fim.x == 0.0) && (retaAtual.fim.y == 0.0)) {
                                if (Calculos.distIgual(pontaGrafRel.x, retaAtual.inicio.x)) {
                                    if (pontaGrafRel.y < retaAtual.inicio.y) {
                                        retaAtual.defFim(retaAtual.inicio);
                                        retaAtual.defInicio(pontaGrafRel);
                                    } else
                                        retaAtual.defFim(pontaGrafRel);
                                } else {
                                    if (pontaGrafRel.x < retaAtual.inicio.x) {
                                        retaAtual.defFim(retaAtual.inicio);
                                        retaAtual.defInicio(pontaGrafRel);
                                    } else
                                        retaAtual.defFim(pontaGrafRel);
                                }
                            } else {
                                // From then on the line only grows: the tip replaces an end only
                                // when it lies beyond that end, so sliding back inside the segment
                                // leaves it unchanged. Example: with ends (4,5) and (10,5), tip
                                // (12,5) sets fim, while tip (8,5) changes nothing.
                                if (Calculos.distIgual(pontaGrafRel.x, retaAtual.inicio.x)
                                        && Calculos.distIgual(pontaGrafRel.x, retaAtual.fim.x)) {
                                    if (pontaGrafRel.y < retaAtual.inicio.y)
                                        retaAtual.defInicio(pontaGrafRel);
                                    else if (pontaGrafRel.y > retaAtual.fim.y)
                                        retaAtual.defFim(pontaGrafRel);
                                } else {
                                    if (pontaGrafRel.x < retaAtual.inicio.x)
                                        retaAtual.defInicio(pontaGrafRel);
                                    else if (pontaGrafRel.x > retaAtual.fim.x)
                                        retaAtual.defFim(pontaGrafRel);
                                }
                            }
                        }
                    }
                    sistema.repaint();
                }
                break;
            }
            case 2: { // regiao 2: opera o corpo do lapis
                // Dragging the body moves the whole pencil and highlights the line or arc nearest
                // the graphite tip.
                moveLapis(vetMov);
                destElementos();
                sistema.repaint();
                break;
            }
            case 3: { // regiao 3: opera a borracha do lapis
                // Moves the eraser, then tries the partial erasers in the order forms, texts,
                // points, arcs, lines. The chain stops at the first one that erased something, so
                // one drag step affects only one kind of object.
                moveLapis(vetMov);
                if (!apagaFormaParcial(pontaBorr))
                if (!apagaTexto(pontaBorr))
                if (!apagaPonto(pontaBorr))
                if (!apagaArcoParcial(pontaBorr))
                    apagaRetaParcial(pontaBorr);
                sistema.repaint();
                break;
            }
            case 4: { // regiao 4: operacao com o anel do lapis
                // Rotates around the graphite tip by the angle between the tip-to-cursor vectors
                // of the current and previous events, so the eraser follows the cursor's angular
                // motion.
                Vetor vet1 = new Vetor(pontaGraf, cliqueAtual);
                Vetor vet2 = new Vetor(pontaGraf, cliqueAnt);
                double angulo = Calculos.anguloVetores(vet1, vet2);
                giraLapis(angulo);
                sistema.repaint();
                break;
            }
        }
        // Runs for every region, even when case 1 skipped drawing off the sheet, which keeps the
        // next vetMov incremental.
        cliqueAnt.defPosicao(cliqueAtual);
    }

    // Trata o evento de liberacao do botao do mouse
    public void libera(Evento evento) {
        Ponto ponto;
        Reta reta, retaPerto, retaRel;
        Posicao pos;
        Arco arco, arcoPerto, arcoRel;
        Posicao cliqueAtual = new Posicao(evento.coordenadas());
        int borda1, borda2, n;
        double dmin, d, angulo, distancia;

        // Checks the graphite against both set squares at release. If either border touches, the
        // pencil is pushed onto the border of the set square with the smaller distLapis and then,
        // on the scale border, onto a scale mark.
        borda1 = esquadro1.intercepta(pontaGraf);
        borda2 = esquadro2.intercepta(pontaGraf);
        if ((borda1 == 0) && (borda2 == 0)) {
        } else {
            if (esquadro1.distLapis <= esquadro2.distLapis) {
                ajusteLapisBorda(esquadro1, borda1);
                ajusteLapisEsc(esquadro1, borda1);
            } else {
                ajusteLapisBorda(esquadro2, borda2);
                ajusteLapisEsc(esquadro2, borda2);
            }
            sistema.repaint();
        }
        // borda is nonzero only when the drag ended while sliding along a border, so retaAtual is
        // a finished ruled line. It is taken off the list by replacing the head, which requires
        // retaAtual to be the most recently inserted line, and is then compared with every
        // remaining line.
        if (borda != 0) { // funde a nova reta com retas colineares sobrepostas
            apontaRetas.proximo = retaAtual.proximo;
            retaAtual.proximo = null;
            reta = apontaRetas;
            while (reta.proximo != null) {
                reta = reta.proximo;
                // Two lines count as collinear when both the angle between their directions and
                // the distance from retaAtual.inicio to the other line are at most 1.0E-06.
                angulo = Calculos.anguloRetas(retaAtual.fim.x - retaAtual.inicio.x, retaAtual.fim.y - retaAtual.inicio.y,
                            reta.fim.x - reta.inicio.x, reta.fim.y - reta.inicio.y);
                distancia = Calculos.distanciaPontoReta(retaAtual.inicio, reta.inicio, reta.fim);
                if ((angulo <= 1.0E-06) && (distancia <= 1.0E-06)) {
                    // Overlap is tested by x, assuming each line's inicio holds the smaller
                    // coordinate as opera arranges it. The cases are: retaAtual's start inside the
                    // other line, its end inside the other, or retaAtual spanning the other. Each
                    // case stretches retaAtual over the union and removes the other line. Example:
                    // retaAtual (5,0)-(15,0) and other (0,0)-(10,0): start 5 is inside 0..10, so
                    // inicio becomes (0,0); the other's end 10 is not beyond 15, so the result is
                    // (0,0)-(15,0).
                    if ((retaAtual.inicio.x > reta.inicio.x + 1.0E-06) && (retaAtual.inicio.x < reta.fim.x - 1.0E-06)) {
                        retaAtual.inicio.x = reta.inicio.x;
                        retaAtual.inicio.y = reta.inicio.y;
                        if (reta.fim.x > retaAtual.fim.x) {
                            retaAtual.fim.x = reta.fim.x;
                            retaAtual.fim.y = reta.fim.y;
                        }
                        // removeReta relinks only the predecessor, so the removed node keeps its
                        // proximo and the loop continues from it.
                        removeReta(reta);
                    } else if ((retaAtual.fim.x > reta.inicio.x + 1.0E-06)
                        && (retaAtual.fim.x < reta.fim.x - 1.0E-06)) {
                        retaAtual.fim.x = reta.fim.x;
                        retaAtual.fim.y = reta.fim.y;
                        if (reta.inicio.x < retaAtual.inicio.x) {
                            retaAtual.inicio.x = reta.inicio.x;
                            retaAtual.inicio.y = reta.inicio.y;
                        }
                        removeReta(reta);
                    } else if ((retaAtual.inicio.x < reta.inicio.x - 1.0E-06)
                        && (retaAtual.fim.x > reta.fim.x + 1.0E-06)) {
                        removeReta(reta);
                    } else if ((retaAtual.inicio.y > reta.inicio.y + 1.0E-06)
                        && (retaAtual.inicio.y < reta.fim.y - 1.0E-06)) {
                        // The same three cases repeated on y cover lines whose x ranges failed the
                        // tests above, such as vertical lines whose ends share x.
                        retaAtual.inicio.x = reta.inicio.x;
                        retaAtual.inicio.y = reta.inicio.y;
                        if (reta.fim.y > retaAtual.fim.y) {
                            retaAtual.fim.x = reta.fim.x;
                            retaAtual.fim.y = reta.fim.y;
                        }
                        removeReta(reta);
                    } else if ((retaAtual.fim.y > reta.inicio.y + 1.0E-06)
                        && (retaAtual.fim.y < reta.fim.y - 1.0E-06)) {
                        retaAtual.fim.x = reta.fim.x;
                        retaAtual.fim.y = reta.fim.y;
                        if (reta.inicio.y < retaAtual.inicio.y) {
                            retaAtual.inicio.x = reta.inicio.x;
                            retaAtual.inicio.y = reta.inicio.y;
                        }
                        removeReta(reta);
                    } else if ((retaAtual.inicio.y < reta.inicio.y - 1.0E-06)
                        && (retaAtual.fim.y > reta.fim.y + 1.0E-06)) {
                        removeReta(reta);
                    }
                }
            }
            // The merged line goes back at the head of the list.
            insereReta(retaAtual);
            Posicao[] intersecao = new Posicao[2];
            intersecao[0] = new Posicao(0.0, 0.0);
            intersecao[1] = new Posicao(0.0, 0.0);
            // Each intersection of the new line with another line becomes a Ponto unless an equal
            // point already exists. Duplicates are found with ponto.igual, and new points are
            // pushed at the head.
            reta = apontaRetas;// verifica se outras retas possuem um ponto em comum com
            // a nova reta
            while (reta.proximo != null) {
                reta = reta.proximo;
                if (reta == retaAtual)
                    continue;
                pos = Calculos.intersecaoRetas(retaAtual, reta);
                if (pos != null) {
                    ponto = apontaPontos.proximo;
                    while ((ponto != null) && (ponto.igual(pos) == false))
                        ponto = ponto.proximo;
                    if (ponto == null) {
                        ponto = new Ponto(pos, folha);
                        ponto.proximo = apontaPontos.proximo;
                        apontaPontos.proximo = ponto;
                        sistema.repaint();
                    }
                }
            }
            arco = apontaArcos;
            while (arco.proximo != null) {
                arco = arco.proximo;
                // intersecaoRetaArco fills up to two slots of intersecao and returns how many it
                // filled; each crossing is added as a point with the same duplicate check.
                n = Calculos.intersecaoRetaArco(retaAtual, arco, intersecao);
                for (int i = 1; i <= n; i++) {
                    ponto = apontaPontos.proximo;
                    while ((ponto != null) && (ponto.igual(intersecao[i - 1]) == false))
                        ponto = ponto.proximo;
                    if (ponto == null) {
                        ponto = new Ponto(intersecao[i - 1], folha);
                        ponto.proximo = apontaPontos.proximo;
                        apontaPontos.proximo = ponto;
                        sistema.repaint();
                    }
                }
            }
        } else if (regiao == 1) { // verifica se ponta do lapis intercepta retas, arcos ou se está fora dos objetos
            // A press and release at most 2 units apart counts as a click. Only then is a point
            // placed at the graphite tip, and only if no point already exists there.
            if (Calculos.distancia(cliqueInicial, cliqueAtual) <= 2.0) {
                ponto = apontaPontos.proximo;
                while ((ponto != null) && (ponto.igualRel(folha.posSemZoom(pontaGraf)) == false))
                    ponto = ponto.proximo;
                if (ponto == null) {
                    // Searches lines, then arcs, for the nearest object within 4 units, comparing
                    // squared distances so the sign of the signed distance does not matter. The
                    // arc search starts from the best line's dmin, so an arc is chosen only when
                    // it is at least as close. An arc that qualifies wins over a line. Highlight
                    // flags of all lines and arcs are cleared along the way.
                    dmin = 4.0;
                    pos = pontaGraf;
                    retaPerto = null;
                    reta = apontaRetas;
                    while (reta.proximo != null) {// procura a reta mais proxima de pontaGraf
                        reta = reta.proximo;
                        reta.destaque = false;
                        retaRel = reta.retaRelativa();
                        d = retaRel.distanciaPosSinal(pos);
                        if (((d * d) <= (dmin * dmin)) && retaRel.dentroLimites(pos)) {
                            dmin = d;
                            retaPerto = retaRel;
                        }
                    }
                    arcoPerto = null;
                    arco = apontaArcos;
                    while (arco.proximo != null) {// procura o arco mais proximo de pontaGraf
                        arco = arco.proximo;
                        arco.destaque = false;
                        arcoRel = arco.arcoRel();
                        d = arcoRel.raio - Calculos.distancia(pos, arcoRel.centro);
                        if (((d * d) <= (dmin * dmin)) && arcoRel.interceptaPosicao(pos)) {
                            dmin = d;
                            arcoPerto = arcoRel;
                        }
                    }
                    // Snaps to the chosen object. For an arc, the position moves radially to
                    // distance raio from the centre; example: centre (0,0), raio 10, tip (0,12)
                    // gives (0,10). For a line, it moves along the normal by the signed distance
                    // dmin. With nothing within 4 units, the point stays at the tip.
                    if (arcoPerto != null) {
                        Vetor vet = new Vetor(arcoPerto.centro, pos);
                        vet = vet.vetorPar(arcoPerto.raio);
                        pos = arcoPerto.centro.soma(vet);
                    } else {
                        if (retaPerto != null) {
                            Vetor vet = retaPerto.vetorDiretor();
                            vet = vet.vetorNormal(dmin);
                            pos = pos.soma(vet.invert());
                        }
                    }
                    // Points are stored unzoomed, so the snapped position is converted before the
                    // point is pushed at the head of the list.
                    ponto = new Ponto(folha.posSemZoom(pos), folha);
                    ponto.proximo = apontaPontos.proximo;
                    apontaPontos.proximo = ponto;
                    sistema.repaint();
                }
            }
        } else if (regiao == 3) { // apaga objetos contidos totalmente na borracha
            // A click with the eraser deletes whole objects through apaga, while dragging it trims
            // them in opera.
            if (Calculos.distancia(cliqueInicial, cliqueAtual) <= 2.0) {
                apaga();
                sistema.repaint();
            }
        }
        // Clearing regiao ends the press-drag-release sequence and removes any highlight in
        // desenha until destaca or seleciona sets it again.
        regiao = -1;
    }

    // Insere a reta ref na lista de retas
    public void insereReta(Reta retaAtual) {
        // Pushes the line right after the head node; the merge in libera depends on the newest
        // line being first.
        retaAtual.proximo = apontaRetas.proximo;
        apontaRetas.proximo = retaAtual;
    }

    // Remove a reta ref da lista de retas
    public void removeReta(Reta retaAtual) {
        Reta r;

        // Walks from the head to the line's predecessor; if the line is not in the list, nothing
        // changes.
        r = apontaRetas;
        while ((r.proximo != null) && (r.proximo != retaAtual))
            r = r.proximo;
        if (r.proximo == retaAtual)
            r.proximo = retaAtual.proximo;
    }

    // destaca o objeto mais proximo
    public void destElementos() {
        double dmin, d;
        Reta reta, retaPerto, retaRel;
        Posicao pos;
        Arco arco, arcoPerto, arcoRel;

        // Runs the same nearest search as the point snap in libera, with the same 4-unit limit,
        // but keeps the original objects rather than their relative copies so their destaque flag
        // can be set. Flags are cleared during the walk, and at most one object is highlighted, an
        // arc in preference to a line.
        dmin = 4.0;
        pos = pontaGraf;
        retaPerto = null;
        reta = apontaRetas;
        while (reta.proximo != null) {// procura a reta mais proxima de pontaGraf
            reta = reta.proximo;
            reta.destaque = false;
            retaRel = reta.retaRelativa();
            d = retaRel.distanciaPosSinal(pos);
            if (((d * d) <= (dmin * dmin)) && retaRel.dentroLimites(pos)) {
                dmin = d;
                retaPerto = reta;
            }
        }
        arcoPerto = null;
        arco = apontaArcos;
        while (arco.proximo != null) {// procura o arco mais proximo de pontaGraf
            arco = arco.proximo;
            arco.destaque = false;
            arcoRel = arco.arcoRel();
            d = arcoRel.raio - Calculos.distancia(pos, arcoRel.centro);
            if (((d * d) <= (dmin * dmin)) && arcoRel.interceptaPosicao(pos)) {
                dmin = d;
                arcoPerto = arco;
            }
        }
        if (arcoPerto != null)
            arcoPerto.destaque = true;
        else if (retaPerto != null)
            retaPerto.destaque = true;
    }

    // Posiciona as pontas do lapis a partir da posicao, do tamanho e da inclinacao (graus)
    private void constLapis(Posicao posicao, int tamanho, int inclinacao) {
        // Places the eraser tamanho units from the graphite at inclinacao degrees. y is
        // subtracted, so a positive angle points the eraser upward on a y-down screen. Example:
        // graphite (100,100), tamanho 200, inclinacao 30 puts the eraser at about (273.2, 0).
        pontaGraf.x = posicao.x;
        pontaGraf.y = posicao.y;
        pontaBorr.x = pontaGraf.x + tamanho * Math.cos(inclinacao * (Math.PI / 180));
        pontaBorr.y = pontaGraf.y - tamanho * Math.sin(inclinacao * (Math.PI / 180));
    }

    // Move o lapis de acordo com o vetor desloca
    public void moveLapis(Vetor desloca) {
        // Translates both tips by the same vector, so the pencil's length and angle are kept.
        pontaBorr = pontaBorr.soma(desloca);
        pontaGraf = pontaGraf.soma(desloca);
    }

    // Gira o lapis de um angulo 'angulo'. Mantem a ponta
    // do grafite fixa
    private void giraLapis(double angulo) {
        // Only the eraser tip changes; it is rotated around the graphite tip by angulo, in radians
        // as returned by anguloVetores.
        Vetor vetor = new Vetor(pontaGraf, pontaBorr);
        pontaBorr = pontaGraf.soma(vetor.gira(angulo));
    }

    // Move o lapis de acordo com o vetor projecao de vetMov na direcao do vetor
    // vetDir
    private void moveLapisDirecao(Vetor vetDir, Vetor vetMov) {
        Vetor vetProj = vetMov.proj(vetDir);
        moveLapis(vetProj);
    }

    // Move o lapis na direcao perpendicular a borda para se alinhar com a borda
    private void ajusteLapisBorda(Esquadro esquadro, int borda) {
        // The shift is the border normal scaled by -distLapis. distLapis must be the value left by
        // the latest intercepta call on this set square, as it is in both opera and libera.
        Vetor vetBorda = esquadro.vetBorda(borda);
        Vetor vetMov = vetBorda.vetorNormal(-esquadro.distLapis);
        moveLapis(vetMov);
    }

    // Ajusta o lapis de acordo com a escala subUnid do esquadro. Move o lapis na
    // direcao paralela a borda
    // tal que a ponta grafite coincida com uma marca da escala
    private void ajusteLapisEsc(Esquadro esq, int borda) {
        // Acts only on the scale border, and only while the tip lies within that border's segment.
        // It records the sub-unit under the tip in subUnidDest, then slides the pencil by vetAjEsc
        // onto a scale mark.
        if (esq.bordaEsc == borda) {  // se for a borda da escala
            Reta retaBorda = esq.retaBordaEsc();
            if (retaBorda.dentroLimites(pontaGraf)) {
                esq.subUnidDest = esq.subUnid(pontaGraf);
                Vetor vetAj = esq.vetAjEsc(pontaGraf);
                moveLapis(vetAj);
            }
        }
    }

    // Funcao que determina se o lapis esta apoiado ou nao na borda em funcao do angulo entre o movimento e a perpendicular a borda
    // Retorna se o lapis continua alinhado ou nao com a borda.
    public boolean apoiado(Esquadro esq, int borda, Vetor vetMov) {
        // Movements of at most 4 units never release the border, so small wobbles keep the pencil
        // aligned.
        if (vetMov.norma() <= 4.0)
            return true;
        // Otherwise the border is released only when the movement lies within 20 degrees of the
        // normal returned by vetorNormal(1.0). Example: border along (1,0) and movement (10,1):
        // about 84 degrees from the normal, so the pencil stays aligned. Movement along the normal
        // gives 0 degrees and releases, while movement the opposite way, about 180 degrees, keeps
        // the alignment.
        Vetor vetBorda = esq.vetBorda(borda);
        Vetor vetPerp = vetBorda.vetorNormal(1.0); // vetor unitario perpendicular a borda
        double ang = Calculos.anguloVetores(vetPerp, vetMov);
        ang = Math.abs(ang * (180 / Math.PI));
        if (ang <= 20) {
            return false;
        }
        return true;
    }

    // apaga objetos totalmente dentro da borracha
    private void apaga() {
        // Tries each kind in turn and stops at the first that removed something, so one click
        // deletes only texts, or only points, and so on.
        if (apagaTexto(pontaBorr))
            ;
        else if (apagaPonto(pontaBorr))
            ;
        else if (apagaForma(pontaBorr))
            ;
        else if (apagaArco(pontaBorr))
            ;
        else
            apagaReta(pontaBorr);
    }

    // apaga ponto  dentro da borracha
    private boolean apagaPonto(Posicao pos) {
        // Removes every point whose zoomed position is within largura / 2 of the eraser, not just
        // the first one found. Before unlinking, a point bound to a set square is detached through
        // desfazVincs. anterior stays on the last kept node, so each removal is a single relink.
        double dmin = largura / 2, d;
        Esquadro esquadro;
        Ponto anterior, ponto;

        boolean ret = false;
        anterior = apontaPontos;
        ponto = anterior.proximo;
        while (ponto != null) {
           d = Calculos.distancia(pos, folha.posComZoom(ponto));
            if (d <= dmin) {
                ret = true;
                esquadro = ponto.esqVinc;
                if (esquadro != null)
                    esquadro.desfazVincs(ponto);
                ponto = ponto.proximo;
                anterior.proximo = ponto;
            } else {
                anterior = ponto;
                ponto = ponto.proximo;
            }
        }
        return ret;
    }

    // apaga reta dentro da borracha
    private boolean apagaReta(Posicao pos) {
        // Deletes every line whose distance from the eraser is within largura / 2 and whose extent
        // covers the eraser position, using the zoom-aware distPosRel and dentroLimitesRel.
        double dmin = largura / 2;
        boolean ret = false;
        Reta anterior = apontaRetas;
        Reta retaAtual = anterior.proximo;
        while (retaAtual != null) {
            if ((retaAtual.distPosRel(pos) <= dmin) && retaAtual.dentroLimitesRel(pos)) {
                ret = true;
                retaAtual = retaAtual.proximo;
                anterior.proximo = retaAtual;
            } else {
                anterior = retaAtual;
                retaAtual = retaAtual.proximo;
            }
        }
        return ret;
    }

    // apaga arco dentro da borracha
    private boolean apagaArco(Posicao pos) {
        double dist1, dist2;
        double raioBorr = largura / 2;

        boolean ret = false;
        // An arc is deleted when interceptaPosicao accepts the eraser position, or when both of
        // its end points lie inside the eraser circle. Each deletion also calls
        // sistema.compasso.defNovoArco.
        Arco arcoAnt = apontaArcos;
        Arco arcoAtual = arcoAnt.proximo;
        while (arcoAtual != null) {
            Arco arcoRel = arcoAtual.arcoRel();
            if (arcoRel.interceptaPosicao(pos)) {// apaga arco com o ponto de cruzamento do centro com o lapis
                ret = true;
                arcoAtual = arcoAtual.proximo;
                arcoAnt.proximo = arcoAtual;
                sistema.compasso.defNovoArco();
            } else {// se ambos os extremos estao dentro da borracha
                dist1 = Calculos.distancia(pos, arcoRel.posicaoInicio());
                dist2 = Calculos.distancia(pos, arcoRel.posicaoFim());
                if ((dist1 <= raioBorr) && (dist2 <= raioBorr)) {
                    ret = true;
                    arcoAtual = arcoAtual.proximo;
                    arcoAnt.proximo = arcoAtual;
                    sistema.compasso.defNovoArco();
                } else {
                    arcoAnt = arcoAtual;
                    arcoAtual = arcoAtual.proximo;
                }
            }
        }
        return ret;
    }

    // apaga texto dentro da borracha
    private boolean apagaTexto(Posicao pos) {
        // Deletes every text containing the eraser position. When the text being typed is deleted,
        // tTexto.ultimo is cleared, so the next key starts a new text instead of editing an
        // unlinked one.
        Texto anterior = apontaTextos, texto = anterior.proximo;
        boolean ret = false;
        while (texto != null) {
            if (texto.contPosRel(pos)) {
                if (tTexto.ultimo == texto)
                    tTexto.ultimo = null;
                texto = texto.proximo;
                anterior.proximo = texto;
                ret = true;
            } else {
                anterior = texto;
                texto = texto.proximo;
            }
        }
        return ret;
    }

    // apaga forma livre dentro da borracha
    private boolean apagaForma(Posicao pos) {
        FormaLivre formaAnt, formaAtual;
        boolean exclui = false, ret = false;
        double dist1, raioBorr = largura / 2;

        // A form is examined only when its region contains the eraser. It is then deleted whole if
        // any vertex, or any segment between consecutive vertices, comes within largura / 2 (plus
        // 1.0E-06) of the eraser centre. A segment counts only when the eraser position falls
        // within its limits.
        formaAnt = apontaFormas;
        formaAtual = formaAnt.proximo;
        while (formaAtual != null) {
            if (formaAtual.dentroRegiaoRel(pos)) {// verifica cada aresta (segmento de reta) do poligono da forma livre
                formaAtual.reset();
                Posicao vertAnt = null;
                // obtem o proximo vertice em relacao ao refer atual da formaLivre
                Posicao vertAtual = formaAtual.proxVertice();
                while (vertAtual != null) {
                    Posicao vertRel1 = vertAtual.posRel(folha);
                    dist1 = Calculos.distancia(vertRel1, pos);
                    if (dist1 <= raioBorr + 1.0E-06) {
                        exclui = true;
                        break;
                    } else if (vertAnt != null) {
                        Posicao vertRel2 = vertAnt.posRel(folha);
                        Reta reta = new Reta(vertRel2, vertRel1, folha);
                        if ((reta.dentroLimites(pos)) && (reta.distanciaPos(pos) <= raioBorr + 1.0E-06)) {
                            exclui = true;
                            break;
                        } else {
                            vertAnt = vertAtual;
                            vertAtual = formaAtual.proxVertice();
                        }
                    } else {
                        vertAnt = vertAtual;
                        vertAtual = formaAtual.proxVertice();
                    }
                }
            }
            // exclui is reset after each deletion so the next form starts unmarked.
            if (exclui) {
                ret = true;
                exclui = false;
                formaAtual = formaAtual.proximo;
                formaAnt.proximo = formaAtual;
            } else {
                formaAnt = formaAtual;
                formaAtual = formaAtual.proximo;
            }
        }
        return ret;
    }

    // apaga parcialmente a forma livre dentro da borracha
    private boolean apagaFormaParcial(Posicao pos) {
        FormaLivre formaAnt, formaAtual, formaNova;
        boolean ret = false;
        double dist1, dist2, dist3, dist4, raioBorr = largura / 2;
        int n;

        // The eraser is modelled as a full 360-degree arc so intersecaoRetaArco can find where
        // each segment crosses its circle; intersecao holds up to two crossings.
        Posicao[] intersecao = new Posicao[2];
        intersecao[0] = new Posicao(0.0, 0.0);
        intersecao[1] = new Posicao(0.0, 0.0);
        Arco arcoBorr = new Arco(pos, raioBorr, 0.0, 360.0, folha);
        formaAnt = apontaFormas;
        formaAtual = formaAnt.proximo;
        while (formaAtual != null) {
            // Walks the vertices with vertAtual as the current one and vertProx as its successor,
            // both converted to zoomed coordinates for comparison with the eraser.
            // removeVerticeAtual makes the successor current, so after a removal the loop
            // re-examines the new pair without advancing.
            if (formaAtual.dentroRegiaoRel(pos)) { // Se a borracha intercepta a caixa formada pelo reference rect da forma livre
                formaAtual.reset();
                Posicao vertAtual = formaAtual.proxVertice();
                Posicao vertProx = formaAtual.proxVerticeRef();
                while (vertAtual != null) {
                    vertAtual = vertAtual.posRel(folha);
                    dist1 = Calculos.distancia(vertAtual, pos);
                    // The last vertex has no successor: it is removed when inside the eraser, and
                    // otherwise the walk moves on.
                    if (vertProx == null) {
                        if (dist1 <= raioBorr + 1.0E-06) {
                            formaAtual.removeVerticeAtual();
                            vertAtual = formaAtual.vertAtual();
                            ret = true;
                        } else {
                            vertAtual = formaAtual.proxVertice();
                            vertProx = formaAtual.proxVerticeRef();
                        }
                    } else {
                        vertProx = vertProx.posRel(folha);
                        dist2 = Calculos.distancia(vertProx, pos);
                        // With both ends inside, the current vertex is dropped, which shortens the
                        // stroke from this side.
                        if ((dist1 <= raioBorr) && (dist2 <= raioBorr)) {
                            formaAtual.removeVerticeAtual(); // remove o vertice atual de forma que o proximo
                            // proximo vertice vira o atual
                            vertAtual = formaAtual.vertAtual();
                            vertProx = formaAtual.proxVerticeRef();
                            ret = true;
                        } else if ((dist1 < raioBorr - 1.0E-06) && (dist2 > raioBorr)) {
                            // Current vertex strictly inside and next outside: the single crossing
                            // is added as a vertex and the current one removed, so the stroke now
                            // starts on the eraser's edge. If there is not exactly one crossing,
                            // the walk just advances.
                            Reta retaRel = new Reta(vertAtual, vertProx, folha);
                            n = Calculos.intersecaoRetaArco(retaRel, arcoBorr, intersecao);
                            if (n == 1) {
                                formaAtual.adicVerticeLocal(folha.posSemZoom(intersecao[0]));
                                formaAtual.removeVerticeAtual();
                                vertAtual = formaAtual.vertAtual();
                                vertProx = formaAtual.proxVerticeRef();
                                ret = true;
                            } else {
                                vertAtual = formaAtual.proxVertice();
                                vertProx = formaAtual.proxVerticeRef();
                            }
                        } else if ((dist1 > raioBorr) && (dist2 <= raioBorr + 1.0E-06)) { // vertAtual esta fora da borracha e vertProx esta na borda da borracha
                            // Current vertex outside, next inside or on the edge. When next lies
                            // on the edge within distIgual, the form is split at it; otherwise the
                            // crossing is inserted and the split happens there. quebra's result
                            // copies color, line type and thickness and is linked right after this
                            // form, so the outer loop visits it next and can cut it again. The
                            // inner walk stops after a split.
                            if (Calculos.distIgual(dist2, raioBorr)) { // a borracha intercepta em vertProx (a intersecao e um unico ponto)
                                vertAtual = formaAtual.proxVertice();
                                formaNova = formaAtual.quebra();
                                formaNova.corLinha = formaAtual.corLinha;
                                formaNova.tipoLinha = formaAtual.tipoLinha;
                                formaNova.espessuraLinha = formaAtual.espessuraLinha;
                                formaNova.proximo = formaAtual.proximo;
                                formaAtual.proximo = formaNova;
                                ret = true;
                                break;
                            }
                            // a borracha intercepta no segmento entre vertices atual e proximo
                            Reta retaRel = new Reta(vertAtual, vertProx, folha);
                            n = Calculos.intersecaoRetaArco(retaRel, arcoBorr, intersecao);
                            if (n == 1) { // existe apenas um ponto de interseccao
                                formaAtual.adicVerticeLocal(folha.posSemZoom(intersecao[0]));
                                vertAtual = formaAtual.proxVertice(); // qdo adiciona ponto de interseccao, desloca ref
                                // desloca o ponto de referencia para vertAtual no vetor
                                // da forma livre
                                formaNova = formaAtual.quebra();
                                formaNova.corLinha = formaAtual.corLinha;
                                formaNova.tipoLinha = formaAtual.tipoLinha;
                                formaNova.espessuraLinha = formaAtual.espessuraLinha;
                                formaNova.proximo = formaAtual.proximo;
                                formaAtual.proximo = formaNova;
                                ret = true;
                                break;
                            }
                            vertAtual = formaAtual.proxVertice();
                            vertProx = formaAtual.proxVerticeRef();
                        } else if ((dist1 > raioBorr + 1.0E-06) && (dist2 > raioBorr + 1.0E-06)) {

                            // vertAtual e vertProx estao fora da borracha. Neste caso, a borracha pode
                            // interceptar a interseccao em nenhum, um ou dois pontos.
                            Reta retaRel = new Reta(vertAtual, vertProx, folha);
                            // Both ends outside: two crossings mean the segment passes through the
                            // eraser. The crossing nearer vertAtual is added first, then the
                            // other, and the form is split between them, leaving a gap where the
                            // eraser passed. Zero or one crossing leaves the segment as it is.
                            n = Calculos.intersecaoRetaArco(retaRel, arcoBorr, intersecao);
                            if (n == 2) {
                                dist3 = Calculos.distancia(vertAtual, intersecao[0]);
                                dist4 = Calculos.distancia(vertAtual, intersecao[1]);
                                if (dist3 < dist4) {
                                    formaAtual.adicVerticeLocal(folha.posSemZoom(intersecao[0]));
                                    vertAtual = formaAtual.proxVertice(); // qdo adiciona ponto de interseccao, desloca ponto de referencia
                                    // desloca ponto de referencia para vertAtual no vetor da forma livre
                                    formaAtual.adicVerticeLocal(folha.posSemZoom(intersecao[1]));
                                } else {
                                    formaAtual.adicVerticeLocal(folha.posSemZoom(intersecao[1]));
                                    vertAtual = formaAtual.proxVertice(); // qdo adiciona ponto de interseccao, desloca ponto de referencia
                                    // desloca ponto de referencia para vertAtual no vetor da forma livre
                                    formaAtual.adicVerticeLocal(folha.posSemZoom(intersecao[0]));
                                }
                                formaNova = formaAtual.quebra();
                                formaNova.corLinha = formaAtual.corLinha;
                                formaNova.tipoLinha = formaAtual.tipoLinha;
                                formaNova.espessuraLinha = formaAtual.espessuraLinha;
                                formaNova.proximo = formaAtual.proximo;
                                formaAtual.proximo = formaNova;
                                ret = true;
                                break;
                            }
                            vertAtual = formaAtual.proxVertice();
                            vertProx = formaAtual.proxVerticeRef();
                        } else {
                            vertAtual = formaAtual.proxVertice();
                            vertProx = formaAtual.proxVerticeRef();
                        }
                    }
                }
            }
            // Every visited form, touched or not, is dropped when it has no vertices or only one;
            // the others are refreshed with atualiza before the walk moves on.
            if (formaAtual.vazia() || (formaAtual.numElementos() == 1)) {
                formaAtual = formaAtual.proximo;
                formaAnt.proximo = formaAtual;
            } else {
                formaAtual.atualiza();
                formaAnt = formaAtual;
                formaAtual = formaAtual.proximo;
            }
        }
        return ret;
    }

    // apaga parcialmente a reta dentro da borracha
    public boolean apagaRetaParcial(Posicao pos) {
        double d, dist1, dist2, dist3, dmin = largura / 2;
        boolean ret = false;
        int i;

        // The eraser is a full arc of radius largura / 2, and intersecao receives the crossing
        // with it.
        Arco borracha = new Arco(pos, dmin, 0.0, 360.0, folha);
        Posicao[] intersecao = new Posicao[1];
        intersecao[0] = new Posicao(0.0, 0.0);
        Reta retaAnt = apontaRetas, retaAtual = retaAnt.proximo;
        while (retaAtual != null) {
            Reta retaRel = retaAtual.retaRelativa();
            // Lines whose region does not contain the eraser are skipped.
            if (retaRel.dentroRegiao(pos) == false) { // se a borracha esta fora da regiao delimitada pela reta
                retaAnt = retaAtual;
                retaAtual = retaAtual.proximo;
            } else { // se a borracha intercepta a regiao da reta
                dist1 = Calculos.distancia(pos, retaRel.inicio);
                dist2 = Calculos.distancia(pos, retaRel.fim);
                // With both ends inside, the whole line is deleted.
                if ((dist1 <= dmin) && (dist2 <= dmin)) { // se ambas as extremidades estao dentro da borracha
                    ret = true;
                    retaAtual = retaAtual.proximo;
                    retaAnt.proximo = retaAtual;
                } else if (dist1 <= dmin) {// se a extremidade inicial esta dentro da borracha
                    // One end inside: that end moves to the crossing with the eraser circle,
                    // stored unzoomed; if there is not exactly one crossing, the line is left as
                    // is. Example at zoom 1: line (0,0)-(100,0) and eraser at (2,0) with radius
                    // 10: the start is inside, the crossing is (12,0), so the line becomes
                    // (12,0)-(100,0).
                    i = Calculos.intersecaoRetaArco(retaRel, borracha, intersecao);
                    if (i == 1) { // a interseccao ocorre em um unico ponto
                        ret = true;
                        retaAtual.inicio = new Posicao(folha.posSemZoom(intersecao[0]));
                    }
                    retaAnt = retaAtual;
                    retaAtual = retaAtual.proximo;
                } else if (dist2 <= dmin) {// se a extremidade final esta dentro da borracha
                    i = Calculos.intersecaoRetaArco(retaRel, borracha, intersecao);
                    if (i == 1) { // a interseccao ocorre em um unico ponto
                        ret = true;
                        retaAtual.fim = new Posicao(folha.posSemZoom(intersecao[0]));
                    }
                    retaAnt = retaAtual;
                    retaAtual = retaAtual.proximo;
                } else {// a interseccao ocorre no interior da reta
                    // Neither end inside: when the eraser reaches the line within its extent, the
                    // line is broken at local, which is the eraser centre shifted by the signed
                    // distance dist3 along the line normal. The new part copies the style and is
                    // linked after retaAtual. The loop does not advance here, so the same line is
                    // examined again with the ends quebra left it, and retaNova after it.
                    dist3 = retaRel.distanciaPosSinal(pos);
                    if ((Math.abs(dist3) <= dmin) && retaRel.dentroLimites(pos)) {// quebra a reta em duas no ponto mais proximo ao centro da borracha
                        ret = true;
                        Vetor vet1 = new Vetor(retaRel.inicio, retaRel.fim);
                        Vetor vet2 = vet1.vetorNormal(dist3).invert();
                        Posicao local = pos.soma(vet2);
                        Reta retaNova = retaAtual.quebra(folha.posSemZoom(local));
                        retaNova.corLinha = retaAtual.corLinha;
                        retaNova.tipoLinha = retaAtual.tipoLinha;
                        retaNova.espessuraLinha = retaAtual.espessuraLinha;
                        retaNova.proximo = retaAtual.proximo;
                        retaAtual.proximo = retaNova;
                    } else {
                        retaAnt = retaAtual;
                        retaAtual = retaAtual.proximo;
                    }
                }
            }
        }
        return ret;
    }

    // apaga parcialmente o arco dentro da borracha
    private boolean apagaArcoParcial(Posicao pos) {

        double ang, ang1, ang2, ang3, dist, dist1, dist2, raioBorr = largura / 2;
        boolean ret = false;
        int n;

        Posicao[] intersecao = new Posicao[2];
        intersecao[0] = new Posicao(0.0, 0.0);
        intersecao[1] = new Posicao(0.0, 0.0);
        // Distances and crossings use the zoomed copy arcoRel, but the new angles are written back
        // to arcoAtual; angles are in degrees, as a start plus a sweep.
        Arco arcoBorr = new Arco(pos, raioBorr, 0.0, 360.0, folha);
        Arco arcoAnt = apontaArcos, arcoAtual = arcoAnt.proximo;
        while (arcoAtual != null) {
            Arco arcoRel = arcoAtual.arcoRel();
            // Arcs whose region does not contain the eraser are skipped; the rest are handled by
            // how many points the eraser circle shares with them.
            if (arcoRel.dentroRegiao(pos) == false) {
                arcoAnt = arcoAtual;
                arcoAtual = arcoAtual.proximo;
            } else {
                n = Calculos.intersecaoArcos(arcoBorr, arcoRel, intersecao);
                // No crossing: the arc is deleted when its whole circle lies inside the eraser
                // (centre distance below the radius difference) or when both of its ends are
                // inside. Example: eraser radius 10, arc radius 3 and centre 5 away: 5 < 7, so the
                // arc is deleted.
                if (n == 0) {
                    dist = Calculos.distancia(pos, arcoRel.centro);
                    if (dist < raioBorr - arcoRel.raio) { // se o arco esta totalmente incluso na borracha
                        ret = true;
                        arcoAtual = arcoAtual.proximo;
                        arcoAnt.proximo = arcoAtual;
                        sistema.compasso.defNovoArco();
                    } else {// se ambos os extremos estao dentro da borracha
                        dist1 = Calculos.distancia(pos, arcoRel.posicaoInicio());
                        dist2 = Calculos.distancia(pos, arcoRel.posicaoFim());
                        if ((dist1 <= raioBorr) && (dist2 <= raioBorr)) {
                            ret = true;
                            arcoAtual = arcoAtual.proximo;
                            arcoAnt.proximo = arcoAtual;
                            sistema.compasso.defNovoArco();
                        } else {
                            arcoAnt = arcoAtual;
                            arcoAtual = arcoAtual.proximo;
                        }
                    }
                } else if (n == 1) { // se a borracha e o arco se interceptam em apenas um ponto
                    dist = Calculos.distancia(pos, arcoRel.centro);
                    // One crossing, not an outer tangency: the end inside the eraser is cut back
                    // to the crossing. Cutting the start advances the start angle by the angle
                    // from start to crossing and shrinks the sweep by the same amount; example:
                    // start 350, sweep 90, cut 20 gives start 10 after wrapping past 360, and
                    // sweep 70. Cutting the end only shrinks the sweep.
                    if (dist < raioBorr + arcoRel.raio - 1.0E-06) {// a borracha e o circulo do arco nao sao tangentes externamente
                        dist1 = Calculos.distancia(pos, arcoRel.posicaoInicio());
                        dist2 = Calculos.distancia(pos, arcoRel.posicaoFim());
                        if (dist1 <= raioBorr) { // se a extremidade inicial do arco esta dentro do circulo da borracha
                            Vetor vet1 = new Vetor(arcoRel.centro, arcoRel.posicaoInicio());
                            Vetor vet2 = new Vetor(arcoRel.centro, intersecao[0]);
                            ang = Calculos.anguloVetores360(vet1, vet2); // angulo do referencial em relacao ao centro
                            double angIni1 = arcoAtual.anguloInicial() + ang;
                            if (angIni1 >= 360.0)
                                angIni1 -= 360.0;
                            double angVar1 = arcoAtual.anguloVarredura() - ang;
                            arcoAtual.defAnguloInicial(angIni1);
                            arcoAtual.defAnguloVarredura(angVar1);
                        } else if (dist2 <= raioBorr) {
                            // se somente a extremidade final do arco esta dentro do circulo da borracha
                            Vetor vet1 = new Vetor(arcoRel.centro, arcoRel.posicaoFim());
                            Vetor vet2 = new Vetor(arcoRel.centro, intersecao[0]);
                            ang = Calculos.anguloVetores360(vet2, vet1); // angulo final varrido
                            double angVar1 = arcoAtual.anguloVarredura() - ang;
                            arcoAtual.defAnguloVarredura(angVar1);
                        }
                        // ret is set whenever this branch is entered, even if neither end was
                        // inside.
                        ret = true;
                    }
                    arcoAnt = arcoAtual;
                    arcoAtual = arcoAtual.proximo;
                } else if (n == 2) { // se o arco e a borracha se interceptam em dois pontos
                    Vetor vetAng2;
                    Vetor vetAng1;
                    Vetor vetBorr;
                    Vetor vetCorda;
                    // Two crossings: their polar angles ang1 and ang2, measured from the +x axis,
                    // are ordered so ang1 < ang2 and ang2 - ang1 is at most 180, adding 360 when
                    // the pair straddles 0 degrees. Example: crossings at 10 and 350 become ang1
                    // 350 and ang2 370. vetCorda, vetBorr, vetAng1 and vetAng2 are built from the
                    // crossing that ended up as ang1.
                    Vetor vet1 = new Vetor(arcoRel.centro, intersecao[0]);
                    Vetor vet2 = new Vetor(arcoRel.centro, intersecao[1]);
                    ang1 = Calculos.anguloVetores360(new Vetor(1.0,0.0), vet1);
                    ang2 = Calculos.anguloVetores360(new Vetor(1.0,0.0), vet2);
                    if (ang1 > ang2) {
                        if ((ang1 - ang2) > 180.0) {
                            ang2 += 360.0;
                            vetCorda = new Vetor(intersecao[0], intersecao[1]);
                            vetBorr = new Vetor(intersecao[0], arcoBorr.centro);
                            vetAng1 = new Vetor(arcoRel.centro, intersecao[0]);
                            vetAng2 = new Vetor(arcoRel.centro, intersecao[1]);
                        } else {
                            ang3 = ang1;
                            ang1 = ang2;
                            ang2 = ang3;
                            vetCorda = new Vetor(intersecao[1], intersecao[0]);
                            vetBorr = new Vetor(intersecao[1], arcoBorr.centro);
                            vetAng1 = new Vetor(arcoRel.centro, intersecao[1]);
                            vetAng2 = new Vetor(arcoRel.centro, intersecao[0]);
                        }
                    } else {
                        if ((ang2 - ang1) > 180.0) {
                            ang3 = ang1;
                            ang1 = ang2;
                            ang2 = ang3 + 360.0;
                            vetCorda = new Vetor(intersecao[1], intersecao[0]);
                            vetBorr = new Vetor(intersecao[1], arcoBorr.centro);
                            vetAng1 = new Vetor(arcoRel.centro, intersecao[1]);
                            vetAng2 = new Vetor(arcoRel.centro, intersecao[0]);
                        } else {
                            vetCorda = new Vetor(intersecao[0], intersecao[1]);
                            vetBorr = new Vetor(intersecao[0], arcoBorr.centro);
                            vetAng1 = new Vetor(arcoRel.centro, intersecao[0]);
                            vetAng2 = new Vetor(arcoRel.centro, intersecao[1]);
                        }
                    }
                    // Full circle: when its radius is below the eraser's and
                    // prodVetSaindo(vetCorda, vetBorr) holds, only the short arc ang1..ang2 is
                    // kept. Otherwise the complement is kept, starting at ang2 reduced below 360
                    // with sweep 360 - (ang2 - ang1). Example: ang1 350 and ang2 370 keep start 10
                    // and sweep 340.
                    if (arcoRel.fechado()) {
                        if (arcoRel.raio < arcoBorr.raio) {// se o raio do arco e menor que o da borracha
                            if (Calculos.prodVetSaindo(vetCorda, vetBorr)) { // fica com a parte saindo do circulo da borracha (arco menor)
                                arcoAtual.defAnguloInicial(ang1);
                                arcoAtual.defAnguloVarredura(ang2 - ang1);
                            } else { // eh o complemento
                                if (ang2 >= 360.0)
                                    ang = ang2 - 360.0;
                                else
                                    ang = ang2;
                                arcoAtual.defAnguloInicial(ang);
                                arcoAtual.defAnguloVarredura(360.0 - (ang2 - ang1));
                            }
                        } else {
                            if (ang2 >= 360.0)
                                ang = ang2 - 360.0;
                            else
                                ang = ang2;
                            arcoAtual.defAnguloInicial(ang);
                            arcoAtual.defAnguloVarredura(360.0 - (ang2 - ang1));
                        }
                    } else {// verifica se alguma das extremidades esta dentro do circulo da borracha
                        // An open arc with both ends inside the eraser gets the same choice as a
                        // full circle.
                        dist1 = Calculos.distancia(pos, arcoRel.posicaoInicio());
                        dist2 = Calculos.distancia(pos, arcoRel.posicaoFim());
                        if ((dist1 <= raioBorr) && (dist2 <= raioBorr)) {// ambas as extremidades estao dentro do circulo da borracha
                            if (arcoRel.raio < arcoBorr.raio) {// o raio do arco e menor que o da borracha
                                if (Calculos.prodVetSaindo(vetCorda, vetBorr)) { // fica com a parte saindo do circulo da borracha (arco menor)
                                    arcoAtual.defAnguloInicial(ang1);
                                    arcoAtual.defAnguloVarredura(ang2 - ang1);
                                } else { // eh o complemento
                                    if (ang2 >= 360.0)
                                        ang = ang2 - 360.0;
                                    else
                                        ang = ang2;
                                    arcoAtual.defAnguloInicial(ang);
                                    arcoAtual.defAnguloVarredura(360.0 - (ang2 - ang1));
                                }
                            } else {
                                if (ang2 >= 360.0)
                                    ang = ang2 - 360.0;
                                else
                                    ang = ang2;
                                arcoAtual.defAnguloInicial(ang);
                                arcoAtual.defAnguloVarredura(360.0 - (ang2 - ang1));
                            }
                        } else if (arcoRel.raio < arcoBorr.raio) {// o raio do arco e menor que o da borracha
                            // An open arc with at most one end inside is split in two. arcoAtual
                            // keeps its start and sweeps up to one crossing; a new arc with the
                            // same centre, radius, style and passo runs from the other crossing to
                            // the old end and is linked before arcoAtual. Which crossing closes
                            // arcoAtual depends on prodVetSaindo.
                            if (Calculos.prodVetSaindo(vetCorda, vetBorr)) { // fica com a parte saindo do circulo da borracha (arco menor)
                                Vetor vetIni = new Vetor(arcoRel.centro, arcoRel.posicaoInicio());
                                double angIni = Calculos.anguloVetores360(vetIni, vetAng2);
                                arcoAtual.defAnguloVarredura(angIni);
                                Vetor vetFim = new Vetor(arcoRel.centro, arcoRel.posicaoFim());
                                double angVar2 = Calculos.anguloVetores360(vetAng1, vetFim);
                                Arco arcoNovo = new Arco(arcoAtual.centro, arcoAtual.raio, ang1, angVar2, folha);
                                arcoNovo.corLinha = arcoAtual.corLinha;
                                arcoNovo.tipoLinha = arcoAtual.tipoLinha;
                                arcoNovo.espessuraLinha = arcoAtual.espessuraLinha;
                                arcoNovo.passo = arcoAtual.passo;
                                arcoNovo.proximo = arcoAtual;
                                arcoAnt.proximo = arcoNovo;
                                arcoAnt = arcoNovo;
                            } else { // eh o complemento
                                if (ang2 >= 360.0)
                                    ang2 = ang2 - 360.0;
                                else
                                    ang = ang2;
                                double angVar1;
                                Vetor vetIni = new Vetor(arcoRel.centro, arcoRel.posicaoInicio());
                                ang = Calculos.anguloVetores360(vetIni, vetAng1);
                                arcoAtual.defAnguloVarredura(ang);
                                Vetor vetFim = new Vetor(arcoRel.centro, arcoRel.posicaoFim());
                                angVar1 = Calculos.anguloVetores360(vetAng2, vetFim);
                                Arco arcoNovo = new Arco(arcoAtual.centro, arcoAtual.raio, ang2, angVar1, folha);
                                arcoNovo.corLinha = arcoAtual.corLinha;
                                arcoNovo.tipoLinha = arcoAtual.tipoLinha;
                                arcoNovo.espessuraLinha = arcoAtual.espessuraLinha;
                                arcoNovo.passo = arcoAtual.passo;
                                arcoNovo.proximo = arcoAtual;
                                arcoAnt.proximo = arcoNovo;
                                arcoAnt = arcoNovo;
                            }
                        } else {
                            // When the arc's radius is at least the eraser's, arcoAtual ends at
                            // the ang1 crossing and the new arc starts at angle ang2, so the part
                            // between them is removed.
                            if (ang2 >= 360.0)
                                ang2 = ang2 - 360.0;
                            else
                                ang = ang2;
                            Vetor vetIni = new Vetor(arcoRel.centro, arcoRel.posicaoInicio());
                            ang = Calculos.anguloVetores360(vetIni, vetAng1);
                            arcoAtual.defAnguloVarredura(ang);
                            Vetor vetFim = new Vetor(arcoRel.centro, arcoRel.posicaoFim());
                            double angVar1 = Calculos.anguloVetores360(vetAng2, vetFim);
                            Arco arcoNovo = new Arco(arcoAtual.centro, arcoAtual.raio, ang2, angVar1, folha);
                            arcoNovo.corLinha = arcoAtual.corLinha;
                            arcoNovo.tipoLinha = arcoAtual.tipoLinha;
                            arcoNovo.espessuraLinha = arcoAtual.espessuraLinha;
                            arcoNovo.passo = arcoAtual.passo;
                            arcoNovo.proximo = arcoAtual;
                            arcoAnt.proximo = arcoNovo;
                            arcoAnt = arcoNovo;
                        }
                    }
                    // After any two-crossing change the walk moves past arcoAtual, and an arc
                    // inserted before it is not revisited.
                    ret = true;
                    arcoAnt = arcoAtual;
                    arcoAtual = arcoAtual.proximo;
                }
            }
        }
        return ret;
    }

    // Esquece o texto que estava sendo digitado: a proxima tecla comeca um novo texto
    public void defNovoTexto() {
        // Clearing ultimo makes keyTyped create a new text on the next key.
        tTexto.ultimo = null;
    }

    // classe que trata os eventos associados ao teclado
    private class TrataTexto implements KeyListener {
        /**
         * The text receiving keystrokes; keyTyped starts a new one when this is null or the
         * graphite has moved off its position.
         */
        Texto ultimo; // ultimo texto editado
        /**
         * Key code and Control state saved by keyPressed for the keyTyped that follows, because
         * key-typed events carry no key code.
         */
        private int cod = 0;
        private Boolean ctrl;

        public TrataTexto() {
            ultimo = null;
        }

        // registra a tecla pressionada; F2 alterna o fundo
        public void keyPressed(KeyEvent event) {
            cod = event.getKeyCode();
            ctrl = event.isControlDown();


            switch (cod) {
                case KeyEvent.VK_F2:
                    // F2 cycles the background mode through 0, 1, 2 and 3.
                    sistema.fundo = (sistema.fundo + 1) % 4;
                    sistema.repaint();
                    break;

            }

        }

        public void keyReleased(KeyEvent event) {
        } // necessario para a classe ser completa

        public void keyTyped(KeyEvent event) {
            // Typing works only while the graphite tip is on the sheet and Control is not held.
            if (folha.posicaoDentro(folha.posPan(pontaGraf)) && !ctrl) {// cria um novo texto na ponta do grafite se necessario
                Posicao pg = folha.posSemZoom(pontaGraf);
                // A new text is pushed at the list head whenever the unzoomed tip differs from the
                // current text's position, so moving the pencil and then typing starts a separate
                // text.
                if (ultimo == null || !pg.igual(ultimo.posicao)) {
                    ultimo = new Texto(pg, folha);
                    ultimo.proximo = apontaTextos.proximo;
                    apontaTextos.proximo = ultimo;
                }
                // Backspace deletes the last character. A text left empty is unlinked by replacing
                // the list head, where ultimo was pushed, and is then forgotten.
                if (cod == KeyEvent.VK_BACK_SPACE) {
                    ultimo.apagaUltCar();
                    if (ultimo.tamanho() == 0) {
                        apontaTextos.proximo = ultimo.proximo;
                        ultimo = null;
                    }
                } else if (cod != KeyEvent.VK_ENTER)  {
                    if (cod != KeyEvent.VK_ESCAPE) {
                        Posicao pos = ultimo.posFim();
                        if (folha.posicaoDentro(pos))
                            ultimo.insereTexto(event.getKeyChar());
                    }
                }
                sistema.repaint();
            }
        }
    }

    // Destaca a região em que o instrumento estah
    public boolean destaca(Posicao posCursor) {
        // Hover handling: the region is recomputed only when the cursor is inside the pencil
        // outline, and is -1 otherwise. Repainting only on a change avoids redrawing on every
        // mouse move. The return value tells whether the cursor is over the pencil. It shares
        // regiao with the press-drag-release handlers.
        int regAnt = regiao;
        if (posicaoDentro(posCursor))
            regiao = regiaoAtiva(posCursor);
        else
            regiao = -1;
        if (regiao != regAnt)
            sistema.repaint();
        if (regiao != -1)
            return true;
        else
            return false;
    }
    // Desenha o lapis no contexto grafico g
    public void desenha(Graphics g) {
        // Drawing happens on a copy of the context, disposed at the end, so the stroke set for the
        // body outline does not reach the caller's context.
        Graphics2D g2d = (Graphics2D) g.create();
        Posicao pos;
        int X[] = new int[4];
        int Y[] = new int[4];
        // When the instrument name is listed in sistema.semInstrumentos, nothing is drawn and only
        // the copy is disposed.
        if (sistema.semInstrumentos.indexOf(instrumento) != -1) {
        }
        else {
        // Each part is laid out along the axis in multiples of a = largura, from tips rounded to
        // whole pixels. The graphite triangle runs from the tip to 0.8a (half-width 0.2a), the
        // sharpened wood to 2a (half-width 0.5a), the line-type band from 2a to 2.8a, and the body
        // from there to the eraser end. Region 1 in regiaoAtiva covers the same first 2a.
        double a = largura;
        Posicao pontaGrafI = new Posicao(pontaGraf.intX(), pontaGraf.intY());
        Posicao pontaBorrI = new Posicao(pontaBorr.intX(), pontaBorr.intY());
        Vetor vet1 = new Vetor(pontaGrafI, pontaBorrI);
        Vetor vet2 = (vet1.vetorPar(0.8 * a));
        Vetor vet3 = (vet1.vetorNormal(0.2 * a));
        pos = new Posicao(pontaGrafI);
        X[0] = pos.intX();
        Y[0] = pos.intY();
        pos = pontaGrafI.soma(vet2).soma(vet3);
        X[1] = pos.intX();
        Y[1] = pos.intY();
        pos = pontaGrafI.soma(vet2).soma(vet3.invert());
        X[2] = pos.intX();
        Y[2] = pos.intY();
        Polygon graf = folha.poligono(X, Y, 3);
        Vetor vet4 = (vet1.vetorPar(2.0 * a));
        Vetor vet5 = (vet1.vetorNormal(0.5 * a));
        pos = pontaGrafI.soma(vet2).soma(vet3);
        X[0] = pos.intX();
        Y[0] = pos.intY();
        pos = pontaGrafI.soma(vet4).soma(vet5);
        X[1] = pos.intX();
        Y[1] = pos.intY();
        pos = pontaGrafI.soma(vet4).soma(vet5.invert());
        X[2] = pos.intX();
        Y[2] = pos.intY();
        pos = pontaGrafI.soma(vet2).soma(vet3.invert());
        X[3] = pos.intX();
        Y[3] = pos.intY();
        Polygon pgraf = folha.poligono(X, Y, 4);
        Vetor vet6 = (vet4.vetorPar(2.8 * a));
        pos = pontaGrafI.soma(vet4).soma(vet5);
        X[0] = pos.intX();
        Y[0] = pos.intY();
        pos = pontaGrafI.soma(vet6).soma(vet5);
        X[1] = pos.intX();
        Y[1] = pos.intY();
        pos = pontaGrafI.soma(vet6).soma(vet5.invert());
        X[2] = pos.intX();
        Y[2] = pos.intY();
        pos = pontaGrafI.soma(vet4).soma(vet5.invert());
        X[3] = pos.intX();
        Y[3] = pos.intY();
        Polygon troca_linha = folha.poligono(X, Y, 4);
        pos = pontaGrafI.soma(vet6).soma(vet5);
        X[0] = pos.intX();
        Y[0] = pos.intY();
        pos = pontaBorrI.soma(vet5);
        X[1] = pos.intX();
        Y[1] = pos.intY();
        pos = pontaBorrI.soma(vet5.invert());
        X[2] = pos.intX();
        Y[2] = pos.intY();
        pos = pontaGrafI.soma(vet6).soma(vet5.invert());
        X[3] = pos.intX();
        Y[3] = pos.intY();
        Polygon corpo = folha.poligono(X, Y, 4);

        // At the eraser end the offsets point back toward the graphite: the eraser block covers
        // the last 0.5a and the ring the next 0.8a, the same 0.5a and 1.3a limits that regiaoAtiva
        // uses for regions 3 and 4.
        vet3 = (vet1.vetorPar(0.5 * a).invert());
        pos = pontaBorrI.soma(vet5);
        X[0] = pos.intX();
        Y[0] = pos.intY();
        pos = pontaBorrI.soma(vet5).soma(vet3);
        X[1] = pos.intX();
        Y[1] = pos.intY();
        pos = pontaBorrI.soma(vet5.invert()).soma(vet3);
        X[2] = pos.intX();
        Y[2] = pos.intY();
        pos = pontaBorrI.soma(vet5.invert());
        X[3] = pos.intX();
        Y[3] = pos.intY();
        Polygon borracha = folha.poligono(X, Y, 4);
        vet4 = (vet1.vetorPar(0.8 * a).invert());
        pos = pontaBorrI.soma(vet5).soma(vet3).soma(vet4);
        X[0] = pos.intX();
        Y[0] = pos.intY();
        pos = pontaBorrI.soma(vet5).soma(vet3);
        X[1] = pos.intX();
        Y[1] = pos.intY();
        pos = pontaBorrI.soma(vet5.invert()).soma(vet3);
        X[2] = pos.intX();
        Y[2] = pos.intY();
        pos = pontaBorrI.soma(vet5.invert()).soma(vet3).soma(vet4);
        X[3] = pos.intX();
        Y[3] = pos.intY();
        Polygon anel = folha.poligono(X, Y, 4);
        Color cor = g.getColor();
        // The eraser circle is centred on the panned eraser tip with radius largura / 2, the area
        // that erases.
        pos = folha.posPan(pontaBorrI);
        // Each part switches to its highlight color when regiao names it; destaca sets regiao
        // while hovering and seleciona sets it during a drag.
        if (regiao == 1)
            g.setColor(Cor.lapGrafDest);
        else
            g.setColor(Cor.lapGraf);
        g.fillPolygon(graf);
        if (regiao == 1)
            g.setColor(Cor.lapPontaGrafDest);
        else
            g.setColor(Cor.lapPontaGraf);
        g.fillPolygon(pgraf);
        if (regiao == 2)
            g.setColor(Cor.lapCorpoDest);
        else
            g.setColor(Cor.lapCorpo);
        g.fillPolygon(corpo);
        g.setColor(Cor.lapContorno);
        g.drawPolygon(graf);
        g.drawPolygon(pgraf);
        // The body outline uses the dash pattern of the current global line type: 0 solid, 1 short
        // dashes, 2 long dashes, 3 dash-dot.
        if (Cor.tipoLinha == 0) {
            g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f));
        } else if (Cor.tipoLinha == 1) {
            g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{3.0f,3.0f},0));
        } else if (Cor.tipoLinha == 2) {
            g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{10.0f, 10.0f}, 0.0f));
        } else if (Cor.tipoLinha == 3) {
            g2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[]{21.0f, 9.0f, 3.0f, 9.0f}, 10.0f));
        }
        cor = g2d.getColor();
        g2d.drawPolygon(corpo);

// Desenha o circulo da borracha
        if (regiao == 3)
            g.setColor(Cor.lapBorrDest);
        else
            g.setColor(Cor.lapBorr);
        g.fillOval(pos.intX() - largura / 2, pos.intY() - largura / 2, largura, largura);
        // The filled circle is framed by two outlines: one inset by a pixel in the eraser color
        // and a shadow at full size.
        g.setColor(Cor.lapBorr);
        g.drawOval(pos.intX() - largura / 2 + 1, pos.intY() - largura / 2 + 1, largura - 2, largura - 2);
        g.setColor(Cor.lapBorrSombra);
        g.drawOval(pos.intX() - largura / 2, pos.intY() - largura / 2, largura, largura);
        if (regiao == 3)
            g.setColor(Cor.lapBorrDest);
        else
            g.setColor(Cor.lapBorr);
        g.fillPolygon(borracha);
        g.setColor(Cor.lapBorrContorno);
        g.drawPolyline(borracha.xpoints, borracha.ypoints, borracha.npoints);
        if (regiao == 4)
            g.setColor(Cor.lapAnelDest);
        else
            g.setColor(Cor.lapAnel);
        g.fillPolygon(anel);
        g.setColor(Cor.lapContorno);
        g.drawPolygon(anel);
            // The line-type band, region 5, is filled and outlined last, using its highlight color
            // while regiao is 5.
            if (regiao == 5)
                g.setColor(Cor.lapTrocaLapisDest);
            else
                g.setColor(Cor.lapTrocaLapis);
            g.fillPolygon(troca_linha);
            g.setColor(Cor.lapContorno);
            g.drawPolygon(troca_linha);
        g.setColor(cor);
    }
        g2d.dispose();
    }
}
