/*
 * Maps the paper sheet between absolute drawing coordinates and window coordinates, and paints it
 * with the background around it. The constructor fixes the sheet's absolute top-left x,y so that
 * it starts centred in the window. posRelativa then scales a point about foco by zoom and adds
 * pan, and posAbsoluta undoes both steps in reverse order. The zoom setters keep zoom within 0.1
 * to 8. Pan changes either freely or through atualizaPan, which limits each move so the sheet's
 * margins cannot leave the window. desenha, margensVisiveis and posicaoDentro all work in these
 * window coordinates, and salva writes out zoom, focus and pan.
 */
package model;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.io.DataOutputStream;
import java.io.IOException;

import view.Tela;

public class Folha implements Constantes {
  private double x,y;             // posicao inicial da folha onde é desenhado, a partir da origem
  private double zoom;            // zoom que a folha será desenhada em relacao a posicao atual
  private double largJan,altJan;  // dimensao da janela do sistema
  public  double largFolha,altFolha; // dimensao da folha de papel
  private Posicao foco;           // ponto de referencia para zoom
  private Vetor   pan;            // deslocamento horizontal e vertical do foco
  /**
   * Window the sheet belongs to. atualizaPan, margensVisiveis and desenha read its size again on
   * each call, so later resizes are seen; the size fields set in the constructor are used only to
   * centre x,y.
   */
  Tela sistema;
  /**
   * Copy of sistema.passo, taken at construction and refreshed at each desenha. FormaLivre.desenha
   * skips any shape whose own step is above this value.
   */
  public int passo;
  public Boolean isPlayer;

  public Folha(Tela sistema){
    this.sistema = sistema;
    largJan      = sistema.getWidth();
    // 25 pixels are taken off the height. atualizaPan and margensVisiveis put the top of the
    // usable window at y=25 to match.
    altJan       = sistema.getHeight()-25;
    largFolha    = LARGPAPEL*sistema.unidade;
    altFolha     = ALTPAPEL*sistema.unidade;
    passo        = sistema.passo;
    // Half the spare space goes on each side to centre the sheet: an 800x625 window gives altJan
    // 600, so a 600x400 sheet starts at (100,100).
    Vetor vet    = new Vetor((largJan -largFolha)/2.0,(altJan -altFolha)/2.0);
    Posicao pos  = new Posicao(0.0,0.0);
    pos = pos.soma(vet);
    x = pos.x;
    y = pos.y;
    // With zero pan, focus at the origin and zoom 1, posRelativa and posAbsoluta start out as the
    // identity.
    pan   = new Vetor(0.0,0.0);
    foco  = new Posicao(0.0,0.0);
    zoom  = 1.0;
  }

  public Posicao centro() {
    Posicao pos = new Posicao(x,y);
    Vetor  vet  = new Vetor(largFolha/2,altFolha/2);
    return pos.soma(vet);
  }

  public Posicao focoAtual(){
    return foco;
  }

  public void atualizaPanSimples(Vetor mov){
    // Adds the move with no limit, unlike atualizaPan.
    pan = pan.soma(mov);
  }

  public void atualizaPan(Posicao ant,Posicao atual){
    // The vector from ant to atual is a new object, so the clamping in atualizaPan(Vetor) does not
    // touch the caller's positions.
    Vetor mov = new Vetor(ant,atual);
    atualizaPan(mov);
  }

  /**
   * Clamps mov in place before adding it to pan, so a Vetor passed in by a caller comes back
   * altered. When every edge of the padded sheet lies inside the window, the move is dropped and
   * pan stays unchanged.
   */
  public void atualizaPan(Vetor mov){
    double largJan = sistema.getWidth();
    double altJan  = sistema.getHeight()-25;
    Posicao janela = new Posicao(0,25);
    Posicao folha  =  posRelativa(x,y);
    double difLarg,difAlt;
    // Padding: when the zoomed sheet is narrower than the window, the padding is half the spare
    // width, so a centred sheet's padded edges meet the window edges exactly. Otherwise the margin
    // is 20 units times zoom.
    if(largFolha*zoom<largJan) difLarg = (largJan -largFolha*zoom)/2.0;
    else difLarg = 20.0*zoom;
    if(altFolha*zoom<altJan)   difAlt  = (altJan - altFolha*zoom)/2.0;
    else difAlt = 20.0*zoom;
    double janEsq = janela.x;
    double janDir = janela.x+largJan;
    double janSup = janela.y;
    double janInf = janela.y+altJan;
    double folhaEsq = folha.x -difLarg;
    double folhaDir = folha.x +largFolha*zoom +difLarg;
    double folhaSup = folha.y -difAlt;
    double folhaInf = folha.y+altFolha*zoom +difAlt;
    boolean margEsqVisivel = (folhaEsq >= janEsq) && (folhaEsq <= janDir);
    boolean margDirVisivel = (folhaDir >= janEsq) && (folhaDir <= janDir);
    boolean margSupVisivel = (folhaSup >= janSup) && (folhaSup <= janInf);
    boolean margInfVisivel = (folhaInf >= janSup) && (folhaInf <= janInf);
    boolean todasVisiveis  = margEsqVisivel && margDirVisivel && margSupVisivel && margInfVisivel;  
    if(!todasVisiveis){
      if(margEsqVisivel) {if(mov.x>0) mov.x = 0.0;}       // deslocamento para direita
      else {
        // Left edge off screen: a rightward move is capped at the distance that brings that edge
        // onto the window's left side. For example, folhaEsq -50 and mov.x 80 give mov.x 50.
        mov.x = Math.min(mov.x,janEsq-folhaEsq);          // deslocamento para esquerda
      }
      // The right-edge check runs after the left one and can reduce mov.x again, so both limits
      // hold together; the vertical pair below works the same way.
      if(margDirVisivel) {if(mov.x<0) mov.x = 0.0;}       // deslocamento para esquerda
      else mov.x = Math.max(mov.x,janDir-folhaDir);       // deslocamento para direita
      if(margSupVisivel) {if(mov.y>0) mov.y = 0.0;}       // deslocamento para baixo
      else mov.y = Math.min(mov.y,janSup-folhaSup);       // deslocamento para cima
      if(margInfVisivel) {if(mov.y<0) mov.y = 0.0;}       // deslocamento para cima
      else mov.y = Math.max(mov.y,janInf-folhaInf);     // deslocamento para baixo
      pan = pan.soma(mov);
    }
  }
  
  public void alteraZoomFator(double fator){
    // A factor that would take zoom outside 0.1..8 is ignored, not clamped: at zoom 6, a factor of
    // 1.5 would give 9, so zoom stays at 6.
    if((fator*zoom>=0.1)&&(fator*zoom<=8.0)) zoom *= fator;
  }

  public void alteraZoom(double novoZoom){
    if(novoZoom>=0.1 && novoZoom<=8.0) zoom = novoZoom;
  }

  /**
   * Returns the sheet edges that fall inside the window, in window coordinates without padding, in
   * the order left, top, right, bottom. Each segment spans the whole edge, even if part of it lies
   * outside the window.
   */
  public Reta margensVisiveis() {
    double largJan = sistema.getWidth();
    double altJan  = sistema.getHeight()-25;
    Posicao janela  = new Posicao(0,25);
    Posicao folha   = posRelativa(x,y);
    double janEsq   = janela.x;
    double janDir   = janela.x+largJan;
    double janSup   = janela.y;
    double janInf   = janela.y+altJan;
    double folhaEsq = folha.x;
    double folhaDir = folha.x + largFolha*zoom;
    double folhaSup = folha.y;
    double folhaInf = folha.y + altFolha*zoom;
    boolean margEsqVisivel = (folhaEsq >= janEsq) && (folhaEsq <= janDir);    // margem esquerda
    boolean margSupVisivel = (folhaSup >= janSup) && (folhaSup <= janInf);    // margem superior
    boolean margDirVisivel = (folhaDir >= janEsq) && (folhaDir <= janDir);   // margem direita
    boolean margInfVisivel = (folhaInf >= janSup) && (folhaInf <= janInf);  // margem inferior

    // The returned head is the Reta built from this alone; the edge segments follow it through
    // proximo.
    Reta apontaRetas = new Reta(this);
    Reta reta = apontaRetas;
    if(margEsqVisivel){
      reta.proximo = new Reta(folhaEsq,folhaSup,folhaEsq,folhaInf,this);
      reta = reta.proximo;
    }
    if(margSupVisivel){
      reta.proximo = new Reta(folhaEsq,folhaSup,folhaDir,folhaSup,this);
      reta = reta.proximo;
    }
    if(margDirVisivel){
      reta.proximo = new Reta(folhaDir,folhaSup,folhaDir,folhaInf,this);
      reta = reta.proximo;
    }
    if(margInfVisivel){
      reta.proximo = new Reta(folhaEsq,folhaInf,folhaDir,folhaInf,this);
      reta = reta.proximo;
    }
    return apontaRetas;
  }

  public void alteraFoco(double x,double y){
    foco = new Posicao(x,y);
  }

  public void alteraFoco(Posicao pos){
    // Stores a new Posicao built from pos, so later changes to pos's x and y do not move the
    // focus.
    foco = new Posicao(pos);
  }

  public double zoom(){
    return zoom;
  }

  public Posicao posAbsoluta(Posicao pos){
    return posAbsoluta(pos.x,pos.y);
  }

  /**
   * Inverse of posRelativa: pan is removed first because posRelativa adds it last, and then the
   * zoom about foco is undone.
   */
  public Posicao posAbsoluta(double x,double y){
    Posicao pos = new Posicao(x,y);
    pos = pos.soma(pan.invert());
    pos = posSemZoom(pos);
    return pos;
  }

  public Posicao posRelativa(Posicao pos) {
    return posRelativa(pos.x,pos.y);
  }

  public Posicao posRelativa(double x,double y) {
    Posicao pos = new Posicao(x,y);
    Vetor vet = new Vetor(foco,pos);
    // vetorPar receives the focus-to-point length times zoom, so for a point 10 units from foco at
    // zoom 2 it is given 20. Pan is added after scaling, so pan is never zoomed.
    vet = vet.vetorPar(vet.norma()*zoom);
    pos = foco.soma(vet);
    pos = pos.soma(pan);
    return pos;
  }

  public Posicao posSemZoom(Posicao pos) {
    return posSemZoom(pos.x,pos.y);
  }

  public Posicao posSemZoom(double x,double y) {
    Posicao pos = new Posicao(x,y);
    Vetor vet = new Vetor(foco,pos);
    // Divides where posComZoom multiplies. zoom starts at 1 and the setters only accept values of
    // 0.1 or more, so this never divides by zero.
    vet = vet.vetorPar(vet.norma()/zoom);
    pos = foco.soma(vet);
    return pos;
  }

  public Posicao posComZoom(Posicao pos) {
    return posComZoom(pos.x,pos.y);
  }

  /**
   * Same as posRelativa, minus the pan term.
   */
  public Posicao posComZoom(double x,double y) {
    Posicao pos = new Posicao(x,y);
    Vetor vet = new Vetor(foco,pos);
    vet = vet.vetorPar(vet.norma()*zoom);
    pos = foco.soma(vet);
    return pos;
  }

  public Posicao posPan(Posicao pos) {
    return posPan(pos.x,pos.y);
  }

  public Posicao posPan(double x,double y) {
    Posicao pos = new Posicao(x,y);
    pos = pos.soma(pan);
    return pos;
  }

  public Posicao posSemPan(Posicao pos) {
    return posSemPan(pos.x,pos.y);
  }

  public Posicao posSemPan(double x,double y) {
    Posicao pos = new Posicao(x,y);
    pos = pos.soma(pan.invert());
    return pos;
  }

  /**
   * Applies pan only, not zoom, and overwrites X and Y in place with the rounded results; n must
   * not exceed the length of either array.
   */
  public Polygon poligono(int[] X,int[] Y,int n){
    Posicao pos = new Posicao(0.0,0.0);
    for (int i=0;i<n;i++){
      pos.defPosicao(X[i],Y[i]);
      pos = posPan(pos);
      X[i] = pos.intX();
      Y[i] = pos.intY();
    }
    return (new Polygon(X,Y,n));
  }
  
  public  Posicao vertSupEsq(){
    Posicao pos = new Posicao(x,y);
    return posRelativa(pos);
  }

  public  Posicao vertInfDir(){
    Vetor   vet = new Vetor(largFolha,altFolha);
    Posicao pos = new Posicao(x,y);
    pos = pos.soma(vet);
    return posRelativa(pos);
  }

  public boolean posicaoDentro(Posicao pos){
    Posicao pos1 = vertSupEsq();
    Posicao pos2 = vertInfDir();
    // Strict test with a 2-pixel inset: with corners (100,100) and (700,500), x=102 is outside and
    // x=103 is inside.
    if((pos.x >pos1.x+2)&&(pos.x <pos2.x-2)&&(pos.y >pos1.y+2)&&(pos.y <pos2.y-2)) return true;
    else return false;
  }

  public void desenha(Graphics g) {
    int[] X,Y;
    X = new int[4];
    Y = new int[4];
    passo = sistema.passo;
    double largJan = sistema.getWidth();
    // This method uses the full height with the window top at y=0, unlike the 25-pixel offset in
    // atualizaPan.
    double altJan  = sistema.getHeight();
    Posicao posJan1  = new Posicao(0.0,0.0);
    Posicao posJan2  = new Posicao(posJan1.x+largJan,posJan1.y+altJan);
    Posicao posFolha1 = new Posicao(x,y);
    Posicao posFolha2 = new Posicao(posFolha1.x+largFolha,posFolha1.y+altFolha);
    posFolha1 = posRelativa(posFolha1);
    posFolha2 = posRelativa(posFolha2);
    Polygon fundo;
    Color cor = g.getColor();
    // A fundo value outside 0..3 leaves the strips in the caller's current colour.
    switch(sistema.fundo){
      case 0: g.setColor(Cor.folFundo0);break;
      case 1: g.setColor(Cor.folFundo1);break;
      case 2: g.setColor(Cor.folFundo2);break;
      case 3: g.setColor(Cor.folFundo3);break;
    }
    if(posFolha1.x>posJan1.x){                       // faixa de fundo entre o extremo esquerdo da janela e a folha
      X[0] = posJan1.intX();  Y[0] = posFolha1.intY();
      X[1] = posFolha1.intX();Y[1] = posFolha1.intY();
      X[2] = posFolha1.intX();Y[2] = posFolha2.intY();
      X[3] = posJan1.intX();  Y[3] = posFolha2.intY();
      fundo = new Polygon(X,Y,4);
      g.fillPolygon(fundo);
    }
    if(posFolha2.x<posJan2.x){                       // faixa de fundo entre a folha e o extremo direito da janela
      X[0] = posFolha2.intX();Y[0] = posFolha1.intY();
      X[1] = posJan2.intX();  Y[1] = posFolha1.intY();
      X[2] = posJan2.intX();  Y[2] = posFolha2.intY();
      X[3] = posFolha2.intX();Y[3] = posFolha2.intY();
      fundo = new Polygon(X,Y,4);
      g.fillPolygon(fundo);      
    }
    // The top and bottom strips span the whole window width. They cover the corners that the side
    // strips leave out, since the side strips only span the sheet's height.
    if(posFolha1.y>posJan1.y){                       // faixa de fundo entre o extremo superior da janela e a folha
      X[0] = posJan1.intX();   Y[0] = posJan1.intY();
      X[1] = posJan2.intX();   Y[1] = posJan1.intY();
      X[2] = posJan2.intX();   Y[2] = posFolha1.intY();
      X[3] = posJan1.intX();   Y[3] = posFolha1.intY();
      fundo = new Polygon(X,Y,4);
      g.fillPolygon(fundo);      
    }
    if(posFolha2.y<posJan2.y){                       // faixa de fundo entre a folha e o extremo inferior da janela
      X[0] = posJan1.intX();Y[0] = posFolha2.intY();
      X[1] = posJan2.intX();Y[1] = posFolha2.intY();
      X[2] = posJan2.intX();Y[2] = posJan2.intY();
      X[3] = posJan1.intX();Y[3] = posJan2.intY();
      fundo = new Polygon(X,Y,4);
      g.fillPolygon(fundo);      
    }
    // The sheet rectangle is clipped to the window with max and min, so a zoomed sheet larger than
    // the window is filled only over its visible area.
    X[0] = Math.max(posFolha1.intX(),posJan1.intX());  Y[0] = Math.max(posFolha1.intY(),posJan1.intY());
    X[1] = Math.min(posFolha2.intX(),posJan2.intX());  Y[1] = Math.max(posFolha1.intY(),posJan1.intY());
    X[2] = Math.min(posFolha2.intX(),posJan2.intX());  Y[2] = Math.min(posFolha2.intY(),posJan2.intY());
    X[3] = Math.max(posFolha1.intX(),posJan1.intX());  Y[3] = Math.min(posFolha2.intY(),posJan2.intY());
    Polygon folha = new Polygon(X,Y,4);
    g.setColor(Cor.folPapel);
    g.fillPolygon(folha);
    g.setColor(Cor.folContorno);
    g.drawPolygon(folha);
    g.setColor(cor);
  }

  public void salva(DataOutputStream saida) throws IOException {
    // Only zoom, focus and pan are written; the constructor recomputes the sheet's position and
    // size from the window and the paper constants.
    saida.writeBytes("F "+zoom+" "+foco.x+" "+foco.y+" "+pan.x+" "+pan.y+"\n");
  }
}
