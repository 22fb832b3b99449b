/*
 * Opens the desktop window that hosts the Tela drawing panel. It loads the localized messages,
 * records the application folder on the panel, sets the window icon and maps keyboard shortcuts to
 * panel actions. main builds the window on the AWT event thread and can switch the locale with
 * "-lang <code>". The frame and the panel share one key listener, so shortcuts work whichever of
 * them has focus. Closing the window or pressing Ctrl+X ends the JVM.
 */
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import model.Simbolo;

import view.Tela;

public class Risko extends Frame {
	private static final long serialVersionUID = -158504880424836174L;
	private static String appTitle = "Risko v2.1.94";
	/**
	 * Static so that main's error dialog can use it as its parent; it stays null until a
	 * constructor reaches its assignment.
	 */
	private static Tela tela;
	private Image logo_image;

	private InputStream logo_file;
	private ResourceBundle messages;
	private String semInstrumentos = "";

	public Risko(Locale locale) {
		messages = ResourceBundle.getBundle("i18n.lang", locale);
		this.setSize(800, 600);

		tela = new Tela(messages, semInstrumentos);
		// Example: a decoded location of /opt/app/Risko.jar splits to /opt/app/. A classes folder
		// has no "Risko.jar" in its path, so the whole path is kept, minus any "file:".
		try {
			// Captura o diretório do aplicativo (a pasta das classes ou a do
			// Risko.jar) decodificado para conter por exemplo acentos
			tela.diretorio = URLDecoder.decode(
					getClass().getProtectionDomain().getCodeSource().getLocation().getPath(), "UTF8").split(
					"Risko.jar")[0].replace("file:", "");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(tela,
					messages.getString("error_text")
							+ e1.getLocalizedMessage() + "["
							+ e1.toString() + "]",
					messages.getString("error_title"),
					JOptionPane.ERROR_MESSAGE, null);
		}
		this.add(tela);

		this.setVisible(true);
		this.setTitle(appTitle);
		try {
			// If the resource is absent, the stream is null, logo_image stays null and
			// setIconImage(null) leaves the default icon.
			logo_file = getClass().getResourceAsStream("/assets/logo.png");
			if (logo_file != null) {
				logo_image = ImageIO.read(logo_file);
				logo_file.close();
			}
			this.setIconImage(logo_image);
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(tela,
					messages.getString("error_text")
							+ e1.getLocalizedMessage() + "["
							+ e1.toString() + "]",
					messages.getString("error_title"),
					JOptionPane.ERROR_MESSAGE, null);
		}
		this.addWindowListener(new WindowAdapter() {
			// Finaliza a aplicação quando a janela for fechada
			public void windowClosing(WindowEvent e) {
				Frame frame = (Frame) e.getSource();
				frame.dispose();
				System.exit(0);
			}
		});
		// Only one branch runs per key press. Every branch except F1 requires Ctrl to be held.
		KeyAdapter keys = new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				Boolean TeclaCTRL = e.isControlDown();
				int key = e.getKeyCode();
				if (key == KeyEvent.VK_F1) {
					String help = appTitle + messages.getString("help_about")
							+ messages.getString("help_text");
					JOptionPane.showMessageDialog(tela, help,
							messages.getString("help_title"),
							JOptionPane.INFORMATION_MESSAGE, null);
				} else if (key == KeyEvent.VK_N && TeclaCTRL == true) {
					tela.novo();
				} else if (key == KeyEvent.VK_S && TeclaCTRL == true) {
					tela.salva();
				} else if (key == KeyEvent.VK_A && TeclaCTRL == true) {
					tela.abre();
				} else if (key == KeyEvent.VK_P && TeclaCTRL == true) {
					tela.iniciaImpressao(); // Ctrl+P Impressão do desenho
				} else if (key == KeyEvent.VK_M && TeclaCTRL == true) {
					JOptionPane.showMessageDialog(tela,
							Simbolo.tabelaSimbolos(messages
									.getString("math_title")),
							messages.getString("math_title"),
							JOptionPane.INFORMATION_MESSAGE, null);
				} else if (key == KeyEvent.VK_X && TeclaCTRL == true) {
					Frame frame;
					// The event comes from either the panel or the frame, so the Frame to close is
					// found in a different way for each.
					if (e.getSource().equals(tela))
						frame = (Frame) SwingUtilities.getRoot(tela);
					else
						frame = (Frame) e.getSource();
					frame.dispose();
					System.exit(0);
				}
			}
		};
		this.addKeyListener(keys);
		tela.addKeyListener(keys);
	}

	// public static void main do aplicativo Risko
	public static void main(String[] args) {

		// Runs the construction on the AWT event thread, where the Swing components must be
		// created.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				// These stay empty if the failure happens before the bundle loads, so the dialog
				// then shows only the exception text.
				String error_text = "";
				String error_title = "";
				Locale locale = Locale.getDefault();
				try {
					// For example, "-lang pt" selects Locale("pt") and also makes it the JVM
					// default.
					if (args.length > 0)
						if (args[0].equals("-lang")) {
							locale = new Locale(args[1]);
							Locale.setDefault(locale);
						}
					Risko risko = new Risko(locale);
					// strings a serem exibidas se dispararem uma exceção
					error_text = risko.messages.getString("error_text");
					error_title = risko.messages.getString("error_title");
				} catch (Exception e) {
					JOptionPane.showMessageDialog(tela, error_text
							+ e.getLocalizedMessage() + "[" + e.toString()
							+ "]", error_title, JOptionPane.ERROR_MESSAGE,
							null);
				}
			}
		});
	}

}
