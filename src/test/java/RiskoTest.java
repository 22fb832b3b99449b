/*
 * Drives the whole program from JUnit: starts Risko in Portuguese and opens dialogs through key
 * presses, runs it from a freshly built Risko.jar, checks error dialogs and both resource bundles,
 * and hosts RiskoApplet with page parameters. Window lookups poll every 100 ms for up to about ten
 * seconds, because key events are queued with invokeLater and the windows appear later.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import view.Tela;

public class RiskoTest {

	// Espera o dialogo com esse titulo, fecha-o e devolve a sua mensagem
	static String fechaDialogo(String titulo) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window janela : Window.getWindows())
				if (janela instanceof JDialog && janela.isShowing() && titulo.equals(((JDialog) janela).getTitle())) {
					// Assumes the dialog's content pane holds the JOptionPane as its first
					// component; setting the pane's value on the event thread closes a dialog
					// built by JOptionPane.
					JOptionPane painel = (JOptionPane) ((JDialog) janela).getContentPane().getComponent(0);
					SwingUtilities.invokeAndWait(() -> painel.setValue(JOptionPane.OK_OPTION));
					return String.valueOf(painel.getMessage());
				}
			Thread.sleep(100);
		}
		throw new AssertionError("nenhum dialogo " + titulo);
	}

	static Frame janela(String titulo) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Frame janela : Frame.getFrames())
				if (janela.isShowing() && titulo.equals(janela.getTitle()))
					return janela;
			Thread.sleep(100);
		}
		throw new AssertionError("nenhuma janela " + titulo);
	}

	static void tecla(Frame janela, int codigo, int modificadores) {
		// Only the frame's first KeyListener gets the event, and invokeLater returns at once, so
		// the caller must wait for the dialog with fechaDialogo.
		KeyListener teclas = janela.getKeyListeners()[0];
		SwingUtilities.invokeLater(() -> teclas.keyPressed(
				new KeyEvent(janela, KeyEvent.KEY_PRESSED, 0, modificadores, codigo, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	public void comecaEmPortuguesComAjudaETabelaDeLetrasGregas() throws Exception {
		// The default locale is restored in finally, so a locale set during the run does not reach
		// later tests.
		Locale antes = Locale.getDefault();
		try {
			Risko.main(new String[] { "-lang", "pt" });
			Frame janela = janela("Risko v2.1.94");
			assertTrue(janela.getComponent(0) instanceof Tela);
			tecla(janela, KeyEvent.VK_F1, 0);
			assertTrue(fechaDialogo("Ajuda").startsWith("Risko v2.1.94 - desenho geométrico"));
			tecla(janela, KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK);
			assertTrue(fechaDialogo("Letras gregas: digite o código na folha").contains("/alpha: α"));
			janela.dispose();
		} finally {
			Locale.setDefault(antes);
		}
	}

	// A pasta dos dialogos de arquivo e a do Risko.jar quando o programa roda de dentro dele
	@Test
	public void abreDeDentroDoRiskoJar() throws Exception {
		File pasta = Files.createTempDirectory("risko").toFile(), jar = new File(pasta, "Risko.jar");
		pasta.deleteOnExit();
		jar.deleteOnExit();
		Path classes = Path.of("target", "classes");
		try (JarOutputStream saida = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> arquivos = Files.walk(classes)) {
			for (Path arquivo : (Iterable<Path>) arquivos.filter(Files::isRegularFile)::iterator) {
				// Entry names are made relative to target/classes and use '/' separators, as jar
				// entries require.
				saida.putNextEntry(new JarEntry(classes.relativize(arquivo).toString().replace(File.separatorChar, '/')));
				Files.copy(arquivo, saida);
			}
		}
		// With the platform class loader as parent, the application's classes come only from the
		// jar, not from the test class path.
		try (URLClassLoader carregador = new URLClassLoader(new URL[] { jar.toURI().toURL() }, ClassLoader.getPlatformClassLoader())) {
			carregador.loadClass("Risko").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
			Component tela = janela("Risko v2.1.94").getComponent(0);
			// Reflection is needed because this Tela comes from the jar's loader and cannot be
			// cast to the test's view.Tela. The expected folder ends with the separator.
			assertEquals(pasta.getPath() + File.separator, tela.getClass().getField("diretorio").get(tela));
			SwingUtilities.getWindowAncestor(tela).dispose();
		}
	}

	@Test
	public void langSemCodigoMostraOErro() throws Exception {
		Risko.main(new String[] { "-lang" });
		// With no code after -lang, the error dialog has an empty title and names an
		// ArrayIndexOutOfBoundsException.
		assertTrue(fechaDialogo("").contains("ArrayIndexOutOfBoundsException"));
	}

	@Test
	public void osDoisIdiomasTemTodosOsTextosQueOProgramaLe() {
		for (String idioma : new String[] { "en", "pt" }) {
			ResourceBundle textos = ResourceBundle.getBundle("i18n.lang", new Locale(idioma));
			// Every key must be present and non-empty in both languages; getString throws for a
			// missing key.
			for (String chave : new String[] { "error_text", "error_title", "help_about", "help_text", "help_title",
					"math_title", "gui_error", "applet_url_error", "applet_content_error", "image_not_found_error" })
				assertFalse(textos.getString(chave).isEmpty());
		}
		assertEquals("Erro", ResourceBundle.getBundle("i18n.lang", new Locale("pt")).getString("error_title"));
	}

	// O applet como uma pagina o hospeda, com os parametros dados aos pares
	static RiskoApplet applet(String... parametros) {
		// With an odd count, the last name has no value and parametros[i + 1] throws; unknown
		// parameters and both bases come back null.
		Map<String, String> pagina = new HashMap<String, String>();
		for (int i = 0; i < parametros.length; i += 2)
			pagina.put(parametros[i], parametros[i + 1]);
		RiskoApplet applet = new RiskoApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String nome) { return pagina.get(nome); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int largura, int altura) { }
		});
		return applet;
	}

	static void mouse(Tela tela, int tipo, int x, int y) {
		// dispatchEvent hands the event to the panel's listeners on the calling thread before
		// returning.
		tela.dispatchEvent(new MouseEvent(tela, tipo, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void oAppletAbreAProposicaoSemOsInstrumentosDeixadosDeForaEDevolveODesenho() throws Exception {
		String codigo = "# RISKO\nF 1.0 0.0 0.0 0.0 0.0\nR 200.0 100.0 400.0 300.0 CL 255 0 0 TL 0 EL 2.0 STEP 0 !\n";
		File arquivo = File.createTempFile("desenho", ".rsk");
		arquivo.deleteOnExit();
		Files.writeString(arquivo.toPath(), codigo);
		RiskoApplet applet = applet("lang", "en", "MA_PARAM_Proposition", arquivo.toURI().toString(),
				"MA_PARAM_noInstruments", "compass,player");
		applet.init();
		assertEquals(codigo, applet.getAnswer());
		assertEquals("0", applet.getEvaluation());

		Tela tela = (Tela) applet.getContentPane().getComponent(0);
		// The player is left out, so a click where its forward button would be leaves the step at
		// 0.
		mouse(tela, MouseEvent.MOUSE_PRESSED, 488, 527); // o botao de avancar do player
		mouse(tela, MouseEvent.MOUSE_RELEASED, 488, 527);
		assertEquals(0, tela.passo);
		// The compass is left out too, so the press hits no instrument and the 20-pixel drag
		// upward pans the sheet by -20.
		mouse(tela, MouseEvent.MOUSE_PRESSED, 462, 172); // a manopla do compasso: arrasta a mesa
		mouse(tela, MouseEvent.MOUSE_DRAGGED, 462, 152);
		mouse(tela, MouseEvent.MOUSE_RELEASED, 462, 152);
		assertEquals(-20, tela.folha.posPan(0, 0).y, 1e-9);

		// The proposition may also be the code itself instead of an address.
		applet = applet("MA_PARAM_Proposition", codigo);
		applet.init();
		assertEquals(codigo, applet.getAnswer());
	}

	@Test
	public void umEnderecoMalFormadoOuIlegivelMostraOErroEOAppletAbreMesmoAssim() throws Exception {
		RiskoApplet applet = applet("MA_PARAM_Proposition", "nothing-here");
		// init runs on its own thread because the modal error dialog would block it; this thread
		// closes the dialog and then waits up to 5 seconds for init to end.
		Thread inicio = new Thread(applet::init);
		inicio.start();
		assertTrue(fechaDialogo("Erro").startsWith("O endereço da proposição está mal formado"));
		inicio.join(5000);
		// Even after the error, the applet opens with an empty drawing whose code starts with the
		// header.
		assertTrue(applet.getAnswer().startsWith("# RISKO\n"));

		RiskoApplet outro = applet("lang", "en", "MA_PARAM_Proposition", "file:///nao-existe/desenho");
		inicio = new Thread(outro::init);
		inicio.start();
		assertTrue(fechaDialogo("Error").startsWith("The proposition could not be read"));
		inicio.join(5000);
	}
}
