/*
 * Builds the drawing panel: a Folha that converts between screen and sheet coordinates, five
 * element lists that each start at an empty head node, and a singly linked chain of instruments.
 * Mouse events are turned into positions without the sheet's pan and sent to the first instrument
 * in the chain that contains the point. A press that hits no instrument makes the following drag
 * pan the sheet. Painting draws the sheet, then the elements, then the instruments. The drawing is
 * saved and loaded as text: a header line, a Folha line and one record per element, which are read
 * back into the same lists.
 */
package view;

import control.Calculos;
import control.Evento;
import control.EventoOperacao;
import control.EventoSelecao;
import control.Impressao;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import model.Arco;
import model.Compasso;
import model.Constantes;
import model.Cor;
import model.Esquadro;
import model.Folha;
import model.FormaLivre;
import model.Instrumento;
import model.Lapis;
import model.LapisCores;
import model.Lupa;
import model.Player;
import model.Ponto;
import model.Posicao;
import model.Reta;
import model.Texto;
import model.Vetor;

/**
 * Tela de desenho: junta a folha, as listas dos elementos desenhados e os instrumentos, repassa a
 * eles os eventos do mouse e desenha tudo.
 */
public class Tela extends JPanel implements Constantes {
	private static final long serialVersionUID = 1L;

	/**
	 * Created in the constructor and passed to each list head and to each element that leRegistro
	 * builds, so they all share its zoom, focus and pan.
	 */
	public Folha folha;
	public Esquadro esquadro45, esquadro60;
	public Compasso compasso;
	public Lapis lapis;
	// Cabecas vazias das listas de elementos: os instrumentos guardam referencias a elas
	public Ponto listaPontos;
	public Reta listaRetas;
	public Arco listaArcos;
	public Texto listaTextos;
	public FormaLivre listaFormas;
	public double unidade = UNIDADE;
	/**
	 * Step shown by the player, changed only by player() and reset by novo(); elements read by
	 * leRegistro default to folha.passo, not to this value.
	 */
	public int passo = 0;
	public int fundo = 0;
	/**
	 * Never null after the constructor, which turns null into an empty string so that indexOf in
	 * encadeia can run.
	 */
	public String semInstrumentos;
	/**
	 * Folder the file choosers open in; a null value lets JFileChooser use its default folder.
	 */
	public String diretorio;

	private ResourceBundle messages;
	private Instrumento instrumentos;	// o primeiro da lista fica por cima e recebe o clique antes
	private Instrumento selecionado;	// instrumento pressionado; null quando se arrasta a mesa
	/**
	 * Last mouse position in screen coordinates, with pan included; only the table-drag branch
	 * reads it, to get the pan step.
	 */
	private Posicao cliqueAnt;

	public Tela(ResourceBundle messages, String semInstrumentos) {
		this.messages = messages;
		this.semInstrumentos = (semInstrumentos == null) ? "" : semInstrumentos;
		setSize(800, 600);
		setFocusable(true);
		folha = new Folha(this);
		listaPontos = new Ponto(folha);
		listaRetas = new Reta(folha);
		listaArcos = new Arco(folha);
		listaTextos = new Texto(0, 0, folha);
		listaFormas = new FormaLivre(folha);
		esquadro60 = new Esquadro(new Posicao(110, 280), ALTURAESQ, 60, this);
		esquadro45 = new Esquadro(new Posicao(490, 280), ALTURAESQ, 45, this);
		// Each square is given a reference to the other one.
		esquadro45.defOutroEsq(esquadro60);
		esquadro60.defOutroEsq(esquadro45);
		compasso = new Compasso(new Posicao(450, 230), TAMCOMPASSO, this);
		lapis = new Lapis(new Posicao(250, 230), TAMLAPIS, LARGLAPIS, 60, Cor.tipoLinha, Cor.espessuraLinha, this);
		// encadeia prepends, so the pencil, chained last, heads the list: it is drawn on top and
		// tested first on a press, and the 60-degree square ends at the tail. Instruments that are
		// left out are still built and kept in their fields, but they are never drawn or clicked.
		encadeia(esquadro60, "triangle_60");
		encadeia(esquadro45, "triangle_45");
		encadeia(new Player(new Posicao(290, 505), this, messages), "player");
		encadeia(new LapisCores(new Posicao(716, 40), this, messages), "color_pens");
		encadeia(new Lupa(new Posicao(40, 60), this), "magnifier");
		encadeia(compasso, "compass");
		encadeia(lapis, "pencil");

		// Os instrumentos guardam suas posicoes sem o deslocamento (pan) da folha
		MouseAdapter mouse = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocusInWindow();
				Posicao p = folha.posSemPan(e.getX(), e.getY());
				// Walks the chain from the head and stops at the first instrument whose
				// posicaoDentro accepts p; if none does, selecionado stays null and the drag pans.
				selecionado = instrumentos;
				while (selecionado != null && !selecionado.posicaoDentro(p))
					selecionado = selecionado.proximo;
				if (selecionado != null)
					selecionado.seleciona(new EventoSelecao(p.x, p.y));
				// Recorded on every press, with pan included, because mouseDragged measures the
				// pan from it.
				cliqueAnt = new Posicao(e.getX(), e.getY());
			}

			public void mouseDragged(MouseEvent e) {
				Posicao p = folha.posSemPan(e.getX(), e.getY());
				if (selecionado != null)
					selecionado.opera(new EventoOperacao(p.x, p.y));
				else { // arrastar a mesa desloca a folha
					Posicao atual = new Posicao(e.getX(), e.getY());
					// The pan moves by the step from the previous event, and then cliqueAnt
					// advances. A press at y 172 dragged to 152 therefore shifts the pan by -20 in
					// total, however many drag events arrive.
					folha.atualizaPan(cliqueAnt, atual);
					cliqueAnt = atual;
					repaint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				Posicao p = folha.posSemPan(e.getX(), e.getY());
				if (selecionado != null)
					selecionado.libera(new Evento(p.x, p.y));
				selecionado = null;
			}

			public void mouseMoved(MouseEvent e) {
				Posicao p = folha.posSemPan(e.getX(), e.getY());
				// Every instrument in the chain gets destaca, not only the one on top.
				for (Instrumento instrumento = instrumentos; instrumento != null; instrumento = instrumento.proximo)
					instrumento.destaca(p);
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	// Poe o instrumento no inicio da lista, a menos que ele tenha sido deixado de fora
	private void encadeia(Instrumento instrumento, String nome) {
		// indexOf matches substrings, so with semInstrumentos "compass,player" both the compass
		// and the player are left out.
		if (semInstrumentos.indexOf(nome) == -1) {
			instrumento.proximo = instrumentos;
			instrumentos = instrumento;
		}
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Sheet first, elements over it, and instruments last so they cover the drawing.
		folha.desenha(g);
		elementos(g, null);
		desenhaInstrumentos(g, instrumentos);
	}

	// Desenha do ultimo ao primeiro, para que o primeiro fique por cima
	private void desenhaInstrumentos(Graphics g, Instrumento instrumento) {
		if (instrumento != null) {
			// Recursing before drawing paints the tail first and the head last; the recursion
			// depth equals the number of chained instruments.
			desenhaInstrumentos(g, instrumento.proximo);
			instrumento.desenha(g);
		}
	}

	// Desenha na tela (impressao nula) ou imprime todos os elementos das listas
	private void elementos(Graphics g, Impressao impressao) {
		// Each loop starts at proximo to skip the empty head. The lists are drawn in this order,
		// so texts lie over points, points over arcs, arcs over lines and lines over free shapes.
		for (FormaLivre forma = listaFormas.proximo; forma != null; forma = forma.proximo)
			if (impressao == null) forma.desenha(g); else forma.imprime(g, impressao);
		for (Reta reta = listaRetas.proximo; reta != null; reta = reta.proximo)
			if (impressao == null) reta.desenha(g); else reta.imprime(g, impressao);
		for (Arco arco = listaArcos.proximo; arco != null; arco = arco.proximo)
			if (impressao == null) arco.desenha(g); else arco.imprime(g, impressao);
		for (Ponto ponto = listaPontos.proximo; ponto != null; ponto = ponto.proximo)
			if (impressao == null) ponto.desenha(g); else ponto.imprime(g, impressao);
		for (Texto texto = listaTextos.proximo; texto != null; texto = texto.proximo)
			if (impressao == null) texto.desenha(g); else texto.imprime(g, impressao);
	}

	public void imprime(Graphics g, Impressao impressao) {
		// Only the elements go through Impressao; the sheet and the instruments are not printed.
		elementos(g, impressao);
	}

	public void iniciaImpressao() {
		PrinterJob trabalho = PrinterJob.getPrinterJob();
		trabalho.setPrintable(new Impressao(this));
		try {
			// printDialog returns false when the user cancels, and then nothing is printed; a
			// PrinterException from either call ends in an error dialog.
			if (trabalho.printDialog())
				trabalho.print();
		} catch (PrinterException e) {
			mostraErro(e);
		}
	}

	// Botoes do player: muda o passo exibido
	public void player(int regiao) {
		// Any other region changes nothing but still repaints.
		switch (regiao) {
			case BACK:
				passo = 0;
				break;
			case BACKWARD:
				if (passo > 0)
					passo--;
				break;
			case FORWARD:
				passo++;
				break;
			case NEXT: // o maior passo entre os elementos
				// Starts from 0 and takes the largest passo over all five lists. With elements at
				// steps 0, 1 and 3 the step becomes 3, and an empty drawing gives 0.
				passo = 0;
				for (Ponto ponto = listaPontos.proximo; ponto != null; ponto = ponto.proximo)
					passo = Math.max(passo, ponto.passo);
				for (Reta reta = listaRetas.proximo; reta != null; reta = reta.proximo)
					passo = Math.max(passo, reta.passo);
				for (Arco arco = listaArcos.proximo; arco != null; arco = arco.proximo)
					passo = Math.max(passo, arco.passo);
				for (FormaLivre forma = listaFormas.proximo; forma != null; forma = forma.proximo)
					passo = Math.max(passo, forma.passo);
				for (Texto texto = listaTextos.proximo; texto != null; texto = texto.proximo)
					passo = Math.max(passo, texto.passo);
				break;
		}
		repaint();
	}

	// Apaga o desenho; as cabecas das listas ficam, pois os instrumentos as guardam
	public void novo() {
		listaPontos.proximo = null;
		listaRetas.proximo = null;
		listaArcos.proximo = null;
		listaTextos.proximo = null;
		listaFormas.proximo = null;
		passo = 0;
		// Also resets instrument state tied to the old drawing: the squares' links, the compass's
		// current arc and the pencil's current text, so typing after novo starts a new text.
		esquadro45.desfazVincs();
		esquadro60.desfazVincs();
		compasso.defNovoArco();
		lapis.defNovoTexto();
		repaint();
	}

	public void salva() {
		JFileChooser escolha = new JFileChooser(diretorio);
		if (escolha.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			// try-with-resources closes the file even when gerarCodigo fails; any IOException goes
			// to an error dialog.
			try (DataOutputStream saida = new DataOutputStream(new FileOutputStream(escolha.getSelectedFile()))) {
				gerarCodigo(saida);
			} catch (IOException e) {
				mostraErro(e);
			}
		}
	}

	public void abre() {
		JFileChooser escolha = new JFileChooser(diretorio);
		if (escolha.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				// The whole file is read as UTF-8 before novo runs, so a file that cannot be read
				// leaves the current drawing in place. Exceptions of any kind, from reading or
				// from parsing, reach mostraErro.
				String codigo = Files.readString(escolha.getSelectedFile().toPath());
				novo();
				lerCodigo(codigo);
			} catch (Exception e) {
				mostraErro(e);
			}
		}
	}

	// Retorna o desenho como codigo: '# RISKO', a linha da folha e a de cada elemento; grava-o
	// tambem em saida, se houver
	public String gerarCodigo(DataOutputStream saida) {
		ArrayList<String> linhas = new ArrayList<String>();
		// Folha writes its line through a DataOutputStream into a byte buffer, which toString
		// turns back into text using the platform charset.
		ByteArrayOutputStream linhaFolha = new ByteArrayOutputStream();
		String codigo = "";
		try {
			linhas.add("# RISKO");
			folha.salva(new DataOutputStream(linhaFolha));
			linhas.add(linhaFolha.toString());
			// Element lines follow the header and the Folha line in this order: points, lines,
			// arcs, free shapes, texts.
			for (Ponto ponto = listaPontos.proximo; ponto != null; ponto = ponto.proximo)
				linhas.add(ponto.salva());
			for (Reta reta = listaRetas.proximo; reta != null; reta = reta.proximo)
				linhas.add(reta.salva());
			for (Arco arco = listaArcos.proximo; arco != null; arco = arco.proximo)
				linhas.add(arco.salva());
			for (FormaLivre forma = listaFormas.proximo; forma != null; forma = forma.proximo)
				linhas.add(forma.salva());
			for (Texto texto = listaTextos.proximo; texto != null; texto = texto.proximo)
				linhas.add(texto.salva());
			codigo = Calculos.joinStr(linhas.toArray(new String[0]));
			if (saida != null)
				saida.writeBytes(codigo);
		} catch (IOException e) {
			mostraErro(e);
		}
		// Empty if an IOException happens before the lines are joined; once they are joined, the
		// code is returned even if writing to saida fails.
		return codigo;
	}

	// Le o codigo gerado por gerarCodigo. Um registro termina em '!' ou no fim da linha
	public void lerCodigo(String codigo) {
		ArrayList<String[]> registros = new ArrayList<String[]>();
		// Records are split first by line and then by '!', trimmed (which also drops a '\r'), and
		// cut into tokens on whitespace. "R 1 2 3 4 !\nP 5 6" gives two records, and empty pieces
		// are skipped.
		for (String linha : codigo.split("\n"))
			for (String registro : linha.split("!"))
				if (!registro.trim().isEmpty())
					registros.add(registro.trim().split("\\s+"));
		// Cada elemento entra no inicio da sua lista: lidos do ultimo ao primeiro, ficam na ordem
		// do codigo
		for (int i = registros.size() - 1; i >= 0; i--)
			leRegistro(registros.get(i));
		repaint();
	}

	private void leRegistro(String[] r) {
		int inicioPares;
		// r[0] picks the record type, and inicioPares is the index where the optional key/value
		// pairs begin after the fixed fields.
		switch (r[0]) {
			case "F": // F zoom focoX focoY panX panY
				// The F record sets zoom and focus directly, but sets the pan through the
				// difference from the current pan. With the pan now at (10, -20) and a record
				// asking for (0, 0), the vector passed is (-10, 20).
				folha.alteraZoom(num(r, 1));
				folha.alteraFoco(num(r, 2), num(r, 3));
				Posicao pan = folha.posPan(0, 0);
				folha.atualizaPanSimples(new Vetor(num(r, 4) - pan.x, num(r, 5) - pan.y));
				return;
			case "P": inicioPares = 3; break;
			case "T": inicioPares = 4; break;
			case "R": inicioPares = 5; break;
			case "A": inicioPares = 6; break;
			// X holds a vertex count n followed by n pairs, so "X 2 200 100 400 100" starts its
			// key/value pairs at 2 + 2*2 = 6.
			case "X": inicioPares = 2 + 2 * Integer.parseInt(r[1]); break;
			default: return; // linhas '#' e registros desconhecidos
		}
		// A null color leaves each element's own default; line type and thickness default to the
		// current Cor values, and the step defaults to folha.passo.
		Color cor = null;
		int tipo = Cor.tipoLinha, passoElem = folha.passo;
		float espessura = Cor.espessuraLinha;
		for (int i = inicioPares; i < r.length; i++) {
			// Each key consumes the tokens after it: three for a color and one otherwise. An
			// unknown key throws IllegalArgumentException with the whole record, and a missing
			// value throws ArrayIndexOutOfBoundsException.
			if (r[i].equals("CP") || r[i].equals("CL") || r[i].equals("CT"))
				cor = new Color(Integer.parseInt(r[++i]), Integer.parseInt(r[++i]), Integer.parseInt(r[++i]));
			else if (r[i].equals("TL"))
				tipo = Integer.parseInt(r[++i]);
			else if (r[i].equals("EL"))
				espessura = Float.parseFloat(r[++i]);
			else if (r[i].equals("STEP"))
				passoElem = Integer.parseInt(r[++i]);
			else
				throw new IllegalArgumentException(String.join(" ", r));
		}
		switch (r[0]) {
			case "P":
				Ponto ponto = new Ponto(num(r, 1), num(r, 2), folha);
				if (cor != null) ponto.corPonto = cor;
				ponto.passo = passoElem;
				// Each element is linked right after its list head.
				ponto.proximo = listaPontos.proximo;
				listaPontos.proximo = ponto;
				break;
			case "T":
				// URLDecoder turns '+' into a space and decodes %xx escapes, so a text token holds
				// no whitespace yet can still carry spaces.
				Texto texto = new Texto(num(r, 1), num(r, 2), URLDecoder.decode(r[3], StandardCharsets.UTF_8), folha);
				if (cor != null) texto.corTexto = cor;
				texto.passo = passoElem;
				texto.proximo = listaTextos.proximo;
				listaTextos.proximo = texto;
				break;
			case "R":
				Reta reta = new Reta(num(r, 1), num(r, 2), num(r, 3), num(r, 4), folha);
				if (cor != null) reta.corLinha = cor;
				reta.tipoLinha = tipo;
				reta.espessuraLinha = espessura;
				reta.passo = passoElem;
				reta.proximo = listaRetas.proximo;
				listaRetas.proximo = reta;
				break;
			case "A":
				// The five numbers after "A" go to the constructor in record order.
				Arco arco = new Arco(num(r, 1), num(r, 2), num(r, 3), num(r, 4), num(r, 5), folha);
				if (cor != null) arco.corLinha = cor;
				arco.tipoLinha = tipo;
				arco.espessuraLinha = espessura;
				arco.passo = passoElem;
				arco.proximo = listaArcos.proximo;
				listaArcos.proximo = arco;
				break;
			case "X":
				FormaLivre forma = new FormaLivre(folha);
				// adicVertice insere logo apos a cabeca: os vertices sao lidos do ultimo ao primeiro
				for (int i = inicioPares - 2; i >= 2; i -= 2)
					forma.adicVertice(num(r, i), num(r, i + 1));
				if (cor != null) forma.corLinha = cor;
				forma.tipoLinha = tipo;
				forma.espessuraLinha = espessura;
				forma.passo = passoElem;
				forma.proximo = listaFormas.proximo;
				listaFormas.proximo = forma;
				break;
		}
	}

	private static double num(String[] registro, int i) {
		// A token that is not a number throws NumberFormatException, and a record that is too
		// short throws ArrayIndexOutOfBoundsException.
		return Double.parseDouble(registro[i]);
	}

	private void mostraErro(Exception e) {
		// The message joins the bundle's error_text, the exception's localized message and its
		// toString; error_title becomes the dialog title.
		JOptionPane.showMessageDialog(this,
				messages.getString("error_text") + e.getLocalizedMessage() + " [" + e.toString() + "]",
				messages.getString("error_title"), JOptionPane.ERROR_MESSAGE, null);
	}
}
