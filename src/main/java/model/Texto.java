package model;

import control.Impressao;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.font.TextAttribute;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.AttributedString;
import java.util.ArrayList;

public class Texto implements Constantes {
	public int serialUID; // ID Unico usado para Salvar/Carregar
	public Folha folha; // Folha em que o texto esta
	public Posicao posicao; // Posicao do inicio do texto
	public String texto; // String contendo o texto
	public Texto proximo; // Proximo texto na lista
	public Color corTexto; // Cor do texto
	Font fonte = new Font(Font.SANS_SERIF, Font.BOLD, TAMFONTE); // Fonte do texto
	FontMetrics medidas = new Canvas().getFontMetrics(fonte); // Medidas do texto na tela (antes da primeira pintura, as da fonte)
	public int passo; // Numero do passo em que o texto nasceu
	
// Criadores
	// Cria texto baseado em Pos e string
	public Texto(double x, double y, String texto, Folha folha) {
		this.posicao = new Posicao(x, y);
		this.texto = texto;
		this.folha = folha;
		this.serialUID = VAZIO;
		this.proximo = null;
		this.corTexto = Cor.txtNormal;
		// Unlike Reta, folha must not be null here.
		this.passo = folha.passo;
	}
	// Cria texto baseado em Pos e string
	public Texto(Posicao pos, String texto, Folha folha) {
		this(pos.x, pos.y, texto, folha);
	}
	// Cria texto baseado em Pos
	public Texto(double x, double y, Folha folha) {
		this(x, y, "", folha);
	}
	// Cria texto baseado em Pos
	public Texto(Posicao pos, Folha folha) {
		this(pos.x, pos.y, "", folha);
	}

// Funcoes de Texto
	// Insere char no texto
	public void insereTexto(char c) {
		texto += c;
	}
	// Insere string no texto
	public void insereTexto(String s) {
		texto += s;
	}
	// Apaga ultimo caracter do texto
	public void apagaUltCar() {
		if (tamanho() > 0)
        	texto = texto.substring(0, tamanho() - 1);
	}
	// Retorna o tamanho do texto
	public int tamanho() {
		return texto.length();
	}
	// Retorna a posicao do fim do texto, Relativo ao ZOOM
	public Posicao posFim() {
		double largura, altura;
		// An empty text has no width to measure, so a small fixed box scaled by zoom is used.
		// Example: at zoom 2 it is 4 wide and 20 tall.
		if ("".equals(texto)) {
			largura = 2 * folha.zoom();
			altura = 10 * folha.zoom();
		} else {
			// One extra 'm' width leaves room for the cursor. The metrics are of the unzoomed font,
			// so they are scaled by zoom as the text is drawn.
			largura = (medidas.stringWidth(texto) + medidas.charWidth('m')) * folha.zoom();
			altura = medidas.getAscent() * folha.zoom();
		}
		Vetor vet = new Vetor(0, -1), vet2 = new Vetor(1, 0);
		Posicao inicio = folha.posRelativa(posicao);
		inicio = inicio.soma(vet.vetorPar(altura));
		Posicao fim = inicio.soma(vet2.vetorPar(largura));
		return fim;
	}
	// Verifica se indicador (cursor) esta em cima de um texto
	public boolean contemPosicao(Posicao pos) {
		int largura =  medidas.stringWidth(texto);
		int altura = medidas.getAscent();
		Vetor vet = new Vetor(0, -1), vet2 = new Vetor(1, 0);
		// The hit area is a segment at half the ascent above the baseline. A point counts when it
		// is within half the ascent plus 6 of that segment and inside its length.
		Posicao inicio = posicao.soma(vet.vetorPar(0.5 * altura));
		Posicao fim = inicio.soma(vet2.vetorPar(largura));
		Reta reta = new Reta(inicio, fim, null);
		if (reta.distanciaPos(pos) <= 0.5 * altura + 6 && reta.dentroLimites(pos))
			return true;
		return false;
	}
	// Verifica se indicador (cursor) esta em cima de um texto (Relativo ao ZOOM)
	public boolean contPosRel(Posicao pos) {
		Posicao ref =  new Posicao(folha.posComZoom(posicao));
		double largura =  medidas.stringWidth(texto) * folha.zoom();
		double altura = medidas.getAscent() * folha.zoom();
		Vetor vet = new Vetor(0, -1), vet2 = new Vetor(1, 0);
		Posicao inicio = ref.soma(vet.vetorPar(0.5 * altura));
		Posicao fim = inicio.soma(vet2.vetorPar(largura));
		Reta reta = new Reta(inicio, fim, null);
		if (reta.distanciaPos(pos) <= 0.5 * altura + 6 && reta.dentroLimites(pos))
			return true;
		return false;
	}
	
// Funcoes de Desenho
	// Desenha o texto na tela
	public void desenha(Graphics g) {
		ArrayList<Integer> posSuper = new ArrayList<Integer>();
		ArrayList<Integer> spcSuper = new ArrayList<Integer>();
		ArrayList<Integer> posSub = new ArrayList<Integer>();
		ArrayList<Integer> spcSub = new ArrayList<Integer>();
		
		String novoTexto = this.texto;
		// Se texto estiver normal e num passo anterior, ou texto tiver uma seta e estiver no mesmo passo
		if (folha.passo >= this.passo && novoTexto.indexOf("->") != 0 || (novoTexto.indexOf("->") == 0 && folha.passo == this.passo)) {
			Posicao local = folha.posRelativa(posicao);
			Color cor = g.getColor();
			g.setColor(corTexto);
			g.setFont(fonte);
			medidas = g.getFontMetrics();
			// Troca primeiro os codigos das letras gregas, para que as posicoes dos marcadores
			// sejam tomadas no texto como ele e desenhado: "/alpha_1 " vira "α_1 ".
			novoTexto = Simbolo.detectarSimbolos(novoTexto);
			// Each '#' is turned into a space. Superscript runs from just after it to the next
			// space. Example: "x#2 y" gives superscript on "2". With no later space (index -1), or
			// a space right after the marker, there is nothing to raise and the marker is skipped.
			while (novoTexto.indexOf('#') != -1) {
				posSuper.add(novoTexto.indexOf('#') + 1);
		    	spcSuper.add(novoTexto.indexOf(' ', novoTexto.indexOf('#')));
		    	novoTexto = novoTexto.replaceFirst("#", " ");
		    }
			// Subscript markers are processed after superscripts, so the indices from the first
			// loop stay valid: the replacement keeps the length the same.
			while (novoTexto.indexOf('_') != -1) {
				posSub.add(novoTexto.indexOf('_') + 1);
		    	spcSub.add(novoTexto.indexOf(' ', novoTexto.indexOf('_')));
		    	novoTexto = novoTexto.replaceFirst("_", " ");
		    }
			AttributedString aTexto = new AttributedString(novoTexto);
			int cont = 0;
			while (cont < posSuper.size()) {
		    	if (cont < posSuper.size() && spcSuper.get(cont) > posSuper.get(cont)) {
		    		aTexto.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, posSuper.get(cont), spcSuper.get(cont));  
		    	}
		    	cont++;
		    }
			cont = 0;
			while (cont < posSub.size()) {
				if (cont < posSub.size() && spcSub.get(cont) > posSub.get(cont)) {
					aTexto.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB, posSub.get(cont), spcSub.get(cont));  
				}
				cont++;
			}
			// Font size is scaled by zoom on the attributed text rather than on the Font. The zoom
			// is applied to the whole string; an empty text has no characters to size.
			if (novoTexto.length() > 0)
				aTexto.addAttribute(TextAttribute.SIZE, (float)(fonte.getSize2D() * folha.zoom()), 0, novoTexto.length());
			g.drawString(aTexto.getIterator(), local.intX(), local.intY());
			g.setColor(cor);
		}
	}
	// Imprime o texto na folha
	public void imprime(Graphics g, Impressao impressao) {
		Posicao local = impressao.posRelativa(posicao);
		Color cor = g.getColor();
		g.setColor(corTexto);
		// Print uses the raw text, so '#', '_' and the symbol codes appear as typed and are not
		// formatted.
		Font fonteRel = fonte.deriveFont((float) (fonte.getSize2D() * folha.zoom()));
		g.setFont(fonteRel);
		medidas = g.getFontMetrics();
		g.drawString(texto, local.intX(), local.intY());
		g.setColor(cor);
	}
	
// Funcoes de Salvar
	// Retorna string de texto prepara para salvar
	public String salva() throws UnsupportedEncodingException {
		// The text is URL-encoded so that spaces and the "!" terminator cannot break the
		// space-separated save line.
		String result = "T " + posicao.x + " " + posicao.y + " " + URLEncoder.encode(texto, "UTF-8");
		result += " CT " + corTexto.getRed() + " " + corTexto.getGreen() + " " + corTexto.getBlue();
		result += " STEP " + passo;
		result += " !" + '\n';
		return result;
	}
}
