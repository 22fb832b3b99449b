/*
 * Helpers for the view tests: they build an English Tela, send mouse events at rounded pixel
 * positions straight to its listeners, feed key events to its key listeners and read ink from a
 * painted image.
 */
package view;

import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.ResourceBundle;

/** O que um usuario faz na tela: cliques, arrastos e teclas, pintando-a antes como a janela faz. */
final class Gestos {

	static Tela tela(String semInstrumentos) {
		return new Tela(ResourceBundle.getBundle("i18n.lang", Locale.ENGLISH), semInstrumentos);
	}

	static BufferedImage pinta(Tela tela) {
		BufferedImage imagem = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = imagem.createGraphics();
		tela.paintComponent(g);
		g.dispose();
		return imagem;
	}

	static void mouse(Tela tela, int tipo, double x, double y) {
		// Coordinates are rounded to the nearest pixel.
		tela.dispatchEvent(new MouseEvent(tela, tipo, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
				(int) Math.round(x), (int) Math.round(y), 1, false, MouseEvent.BUTTON1));
	}

	static void clica(Tela tela, double x, double y) {
		pinta(tela);
		mouse(tela, MouseEvent.MOUSE_PRESSED, x, y);
		mouse(tela, MouseEvent.MOUSE_RELEASED, x, y);
	}

	static void arrasta(Tela tela, double x1, double y1, double x2, double y2) {
		pinta(tela);
		mouse(tela, MouseEvent.MOUSE_PRESSED, x1, y1);
		// Twenty equal drag steps; from (252, 228) to (300, 250), each step adds (2.4, 1.1).
		for (int i = 1; i <= 20; i++)
			mouse(tela, MouseEvent.MOUSE_DRAGGED, x1 + (x2 - x1) * i / 20, y1 + (y2 - y1) * i / 20);
		mouse(tela, MouseEvent.MOUSE_RELEASED, x2, y2);
	}

	// Arrasta de (x, y) girando em torno de (cx, cy), em passos de 10 graus (positivo: anti-horario)
	static void gira(Tela tela, double cx, double cy, double x, double y, int graus) {
		// Angles use cy - y because screen y grows downward, which makes positive degrees
		// counterclockwise on screen.
		double raio = Math.hypot(x - cx, y - cy), inicio = Math.atan2(cy - y, x - cx);
		pinta(tela);
		mouse(tela, MouseEvent.MOUSE_PRESSED, x, y);
		double ang = 0;
		// Integer division gives one drag per full 10 degrees, so 380 gives 38 drags. Under 10
		// degrees, ang stays 0 and the release lands at (cx + raio, cy).
		for (int i = 1; i <= Math.abs(graus) / 10; i++) {
			ang = inicio + Math.toRadians(Math.signum(graus) * 10 * i);
			mouse(tela, MouseEvent.MOUSE_DRAGGED, cx + raio * Math.cos(ang), cy - raio * Math.sin(ang));
		}
		mouse(tela, MouseEvent.MOUSE_RELEASED, cx + raio * Math.cos(ang), cy - raio * Math.sin(ang));
	}

	static void tecla(Tela tela, int codigo, char c) {
		for (KeyListener ouvinte : tela.getKeyListeners()) {
			ouvinte.keyPressed(new KeyEvent(tela, KeyEvent.KEY_PRESSED, 0, 0, codigo, c));
			// Every listener gets both events, but keyTyped follows only for a defined character.
			if (c != KeyEvent.CHAR_UNDEFINED)
				ouvinte.keyTyped(new KeyEvent(tela, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
		}
		pinta(tela);
	}

	static void digita(Tela tela, String texto) {
		for (char c : texto.toCharArray())
			tecla(tela, KeyEvent.getExtendedKeyCodeForChar(c), c);
	}

	// O menor brilho (soma das componentes de cor) a ate 3 pixels de (x, y): tinta perto de 0,
	// papel branco 765
	static int brilho(BufferedImage imagem, double x, double y) {
		// Scans a 7x7 window; (x, y) must lie at least 3 pixels inside the image, or getRGB
		// throws.
		int menor = 765;
		for (int i = -3; i <= 3; i++)
			for (int j = -3; j <= 3; j++) {
				int rgb = imagem.getRGB((int) Math.round(x) + i, (int) Math.round(y) + j);
				menor = Math.min(menor, ((rgb >> 16) & 255) + ((rgb >> 8) & 255) + (rgb & 255));
			}
		return menor;
	}
}
