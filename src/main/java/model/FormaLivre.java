/*
 * Holds a freehand polyline as a singly linked list of Posicao nodes behind a sentinel head,
 * together with its bounding box, line style, colour and the drawing step it belongs to. A cursor
 * made of ant and atual is started by reset and moved by proxVertice. atualiza, desenha, imprime
 * and salva each reset this cursor and move it to or past the last node, so a caller's own walk
 * over the list does not survive those calls. Vertices are mapped to the window through Folha for
 * drawing and through Impressao for printing, and salva writes them as one text line.
 */
package model;

import control.Impressao;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class FormaLivre implements Constantes {
  public int serialUID;
  public Posicao vertices;               // lista de vertices do desenho que sao posicoes
  public Posicao ant,atual;              // posicoes no mecanisco de lista
  public Posicao vertSupEsq,vertInfDir;  // (absolutas) para delimitar retangulo envolvente e fazer selecao
  public int numElementos;
  public FormaLivre proximo;
  public Folha folha;
  public int tolerancia=6;               // tolerancia para fazer a selecao
  public int tipoLinha;                  // tipoLinha==0 - contínua , 1 - pontilhada , 2 - tracejada , 3 - traço e ponto
  public float espessuraLinha;           // espessura da linha
  public Color  corLinha;
  public int passo;
  
  public FormaLivre(Folha folha){
    // vertices is a sentinel whose own (0,0) is never a vertex; the real vertices start at
    // vertices.proximo.
    vertices = new Posicao(0,0);
    vertSupEsq = new Posicao(0,0);
    vertInfDir = new Posicao(0,0);
    this.folha  = folha;
    serialUID     = VAZIO;    
    tipoLinha    = Cor.tipoLinha;
    espessuraLinha = Cor.espessuraLinha;
    // Until reset is called, atual is null, so temMaisVertice returns false and adicVerticeLocal
    // cannot be used.
    ant = vertices;
    atual = null;
    proximo = null;
    numElementos = 0;
    corLinha = Cor.traNormal;
    passo = folha.passo;
  }

  public void adicVertice(double x,double y){
    Posicao pos = new Posicao(x,y);
    // Inserts right after the sentinel, so vertices are stored newest first; salva and desenha
    // follow that order.
    pos.proximo = vertices.proximo;
    vertices.proximo = pos;
    numElementos++;
    // The first vertex sets both corners, and later ones only widen the box. Removals never shrink
    // it; only atualiza rebuilds it.
    if(numElementos==1){
        vertSupEsq.defPosicao(x,y);
        vertInfDir.defPosicao(x,y);
       }
      else {
        if (pos.x<vertSupEsq.x) vertSupEsq.x = pos.x;
        if (pos.y<vertSupEsq.y) vertSupEsq.y = pos.y;
        if (pos.x>vertInfDir.x) vertInfDir.x = pos.x;
        if (pos.y>vertInfDir.y) vertInfDir.y = pos.y;
      }
  }

  /**
   * Inserts after the cursor node atual, which must not be null; right after reset, this inserts
   * at the front of the list.
   */
  public void adicVerticeLocal(double x,double y){
    Posicao pos = new Posicao(x,y);
    pos.proximo = atual.proximo;
    atual.proximo = pos;
    numElementos++;
    if(numElementos==1){
        vertSupEsq.defPosicao(x,y);
        vertInfDir.defPosicao(x,y);
       }
      else {
        if (pos.x<vertSupEsq.x) vertSupEsq.x = pos.x;
        if (pos.y<vertSupEsq.y) vertSupEsq.y = pos.y;
        if (pos.x>vertInfDir.x) vertInfDir.x = pos.x;
        if (pos.y>vertInfDir.y) vertInfDir.y = pos.y;
      }
  }

  public void adicVertice(Posicao pos){
    adicVertice(pos.x,pos.y);
  }

  public void adicVerticeLocal(Posicao pos){
    adicVerticeLocal(pos.x,pos.y);
  }

  /**
   * Splits the list after atual: the tail moves to a new shape of the same step and both bounding
   * boxes are recomputed. Returns null when there is no cursor.
   */
  public FormaLivre quebra(){
    if(atual!=null){
      FormaLivre forma  = new FormaLivre(folha);
      forma.passo       = passo;
      // The nodes are moved, not copied: the new shape's head points at atual's successor, and its
      // atualiza counts those nodes and sets its box. With a,b,c and atual on b, this shape keeps
      // a,b and the new one gets c. Only passo is carried over; colour and line type come from
      // Cor's defaults.
      forma.novosVertices(atual.proximo);  
      atual.proximo     = null;
      atualiza();
      return forma;
      }
    return null;
  }

  private void novosVertices(Posicao inicioLista){
    vertices.proximo = inicioLista;
    atualiza();
  }

  public boolean dentroRegiao(Posicao pos){
    if ((pos.x>=vertSupEsq.x-tolerancia)&&(pos.y>=vertSupEsq.y-tolerancia)&&(pos.x<=vertInfDir.x+tolerancia)&&(pos.y<=vertInfDir.y+tolerancia)) return true;
    else return false;
  }

  public void atualiza(){
    Posicao pos;
    // An empty list leaves both corners at (0,0) and numElementos at 0.
    vertSupEsq.defPosicao(0,0);
    vertInfDir.defPosicao(0,0);
    int n=0;
    reset();
    while(temMaisVertice()){
      pos = proxVertice();
      n++;
      if(n==1){
        vertSupEsq.defPosicao(pos);
        vertInfDir.defPosicao(pos);
        }
      else {
        if(pos.x<vertSupEsq.x) vertSupEsq.x = pos.x;
        if(pos.y<vertSupEsq.y) vertSupEsq.y = pos.y;
        if(pos.x>vertInfDir.x) vertInfDir.x = pos.x;
        if(pos.y>vertInfDir.y) vertInfDir.y = pos.y;
      }
    }
    numElementos = n;
  }

  public boolean dentroRegiaoRel(Posicao pos){
    Posicao pos1 = vertSupEsq.posRel(folha);
    Posicao pos2 = vertInfDir.posRel(folha);
    // tolerancia is added after the corners go through posRel, so it is not scaled along with
    // them.
    if ((pos.x>=pos1.x-tolerancia)&&(pos.y>=pos1.y-tolerancia)&&(pos.x<=pos2.x+tolerancia)&&(pos.y<=pos2.y+tolerancia)) return true;
    else return false;
  }

    public void removeVerticeAtual(){
      if(atual!=null){
        // Unlinks the cursor node through ant, which must be the node before it. The cursor lands
        // on the successor, so a following proxVertice steps past that node. The box is not
        // updated.
        atual = atual.proximo;
        ant.proximo = atual;
        numElementos--;
        }
    }

  public boolean vazia(){
    if(numElementos == 0) return true;
    else return false;
  }

  public int numElementos(){
    return numElementos;
  }

  public void reset(){
    ant = null;
    atual = vertices;
  }
  
  public Posicao vertAtual(){
    return atual;
  }

  public Posicao proxVertice(){
    ant = atual;
    atual = atual.proximo;
    return atual;
  }

  public Posicao proxVerticeRef(){
    if(atual!=null) return atual.proximo;
    else return null;
  }

  public boolean temMaisVertice(){
    if(atual != null) {
      if (atual.proximo != null) return true;
      else return false;
    }
    else return false;
  }
    
  public void desenha(Graphics g) {
    Graphics2D g2d =(Graphics2D)g.create();
    // Shapes from a step later than the sheet's current step are not drawn.
    if(folha.passo<passo) { g2d.dispose(); return; }
    reset();
    int x[] = new int[numElementos];
    int y[] = new int[numElementos];
    Posicao pos;
    // Walks exactly numElementos nodes, so that count must match the length of the list.
    for (int i=0;i<numElementos;i++){
      pos = folha.posRelativa(proxVertice());
      x[i] = pos.intX();
      y[i] = pos.intY();
    }
    // tipoLinha 1 to 3 pick dash patterns; any other value keeps the stroke that g already had.
    if(tipoLinha==0) g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f));
    else if(tipoLinha==1) g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 3.0f, 3.0f }, 0.0f));
    else if(tipoLinha==2) g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {10.0f,10.0f }, 0.0f));
    else if(tipoLinha==3) g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {21.0f,9.0f,3.0f,9.0f}, 10.0f));
    Color cor = g2d.getColor();
    g2d.setColor(corLinha);
    g2d.drawPolyline(x,y,numElementos);
    g2d.setColor(cor);
    g2d.dispose();
  }

  public void imprime(Graphics g,Impressao impressao) {
    Graphics2D g2d =(Graphics2D)g.create();
    reset();
    int x[] = new int[numElementos];
    int y[] = new int[numElementos];
    Posicao pos;
    for (int i=0;i<numElementos;i++){
      // Same as desenha, but mapped through impressao and drawn whatever the step.
      pos = impressao.posRelativa(proxVertice());
      x[i] = pos.intX();
      y[i] = pos.intY();
    }
    if(tipoLinha==0) g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f));
    else if(tipoLinha==1) g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] { 3.0f, 3.0f }, 0.0f));
    else if(tipoLinha==2) g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {10.0f,10.0f }, 0.0f));
    else if(tipoLinha==3) g2d.setStroke(new BasicStroke(espessuraLinha, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, new float[] {21.0f,9.0f,3.0f,9.0f}, 10.0f));
    Color cor = g2d.getColor();
    g2d.setColor(corLinha);
    g2d.drawPolyline(x,y,numElementos);
    g2d.setColor(cor);
    g2d.dispose();
  }

  public String salva(){
    String linha;
    Posicao pos;
    // Format: X, the count, x y pairs in list order, then CL r g b, TL, EL, STEP and a closing !;
    // the loop ends with atual null.
    linha = "X "+numElementos;
    reset();
    pos = proxVertice();
    while(pos!=null){
      linha += " "+pos.x+" "+pos.y;
      pos = proxVertice();
      }
    linha += " CL "+corLinha.getRed()+" "+corLinha.getGreen()+" "+corLinha.getBlue();
    linha += " TL "+tipoLinha;
    linha += " EL "+espessuraLinha;
    linha += " STEP "+passo;
    linha += " !\n";
    return linha;
    };
}
