import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import view.Tela;

/**
 * Applet version of the editor, set up from page parameters instead of command-line arguments.
 */
public class RiskoApplet extends JApplet {
	private static final long serialVersionUID = 7488512939532542640L;
	private Tela tela;
	private ResourceBundle messages;

	// Chamada uma vez por uma instância da classe RiskoApplet
	public void init() {
		try {
			String MA_PARAM_lang = getParameter("lang");
			// Portuguese is the default when the "lang" parameter is missing or empty.
			Locale locale = new Locale("pt"); // language
			if (MA_PARAM_lang != null && !MA_PARAM_lang.isEmpty())
				locale = new Locale(MA_PARAM_lang);
			messages = ResourceBundle.getBundle("i18n.lang", locale);
			// Invoca createGUI a partir do thread Swing event dispatch
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					createGUI();
				}
			});
		} catch (Exception e) {
			// If the bundle itself failed to load, messages is null and this handler throws too.
			JOptionPane.showMessageDialog(this, messages.getString("gui_error") + "(" + e.toString() + ")",
					messages.getString("error_title"), JOptionPane.ERROR_MESSAGE, null);
		}

	}

	private void createGUI() {
		String MA_PARAM_Proposition = getParameter("MA_PARAM_Proposition");
		String MA_PARAM_noInstruments = getParameter("MA_PARAM_noInstruments");

		tela = new Tela(messages, MA_PARAM_noInstruments);
		tela.setSize(800, 600);
		// Text starting with "# RISKO" is parsed directly as code; any other text is treated as a
		// URL to load the code from.
		if (MA_PARAM_Proposition != null && !MA_PARAM_Proposition.isEmpty()) {
			if (MA_PARAM_Proposition.startsWith("# RISKO")) {
				tela.lerCodigo(MA_PARAM_Proposition);
			} else {
				// Para abrir a aplicação a partir um link:
				// Le o arquivo de instruções a partir do URL
				try {
					String linha = "";
					URL url = new URL(null, MA_PARAM_Proposition);
					// The reader is closed also when a read fails.
					try (BufferedReader entradaAlta = new BufferedReader(new InputStreamReader(url.openStream()))) {
						MA_PARAM_Proposition = "";
						// Lines are joined with no separator; each one is made to end in "!", which
						// serves as the line terminator.
						while ((linha = entradaAlta.readLine()) != null)
							// correct line ending format by adding a ! at its end
							MA_PARAM_Proposition += (linha.endsWith("!") ? linha : linha + "!");
					}

					tela.lerCodigo(MA_PARAM_Proposition);
				} catch (MalformedURLException e) {
					JOptionPane.showMessageDialog(this,
							messages.getString("applet_url_error") + " (" + e.toString() + ")",
							messages.getString("error_title"), JOptionPane.ERROR_MESSAGE, null);
				} catch (IOException e) {
					JOptionPane.showMessageDialog(this,
							messages.getString("applet_content_error") + " (" + e.toString() + ")",
							messages.getString("error_title"), JOptionPane.ERROR_MESSAGE, null);
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this,
							messages.getString("error_text") + e.getLocalizedMessage() + " (" + e.toString() + ")",
							messages.getString("error_title"), JOptionPane.ERROR_MESSAGE, null);
				}
			}
		}
		this.add(tela);
	}

	// Retorna o código Risko atual do desenho
	public String getAnswer() {
		// The null argument is passed to gerarCodigo unchanged.
		return tela.gerarCodigo(null);
	}

	// Retorna uma avaliação fixa
	public String getEvaluation() {
		return "0";
	}

}
