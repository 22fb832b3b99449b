// Faz as vezes da pagina web que hospeda o RiskoApplet: passa os parametros name=value dados na
// linha de comando e, ao fechar a janela, mostra getAnswer() e getEvaluation().
// Uso: java -cp target/classes examples/AppletHost.java lang=en MA_PARAM_noInstruments=compass

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Stands in for the web page hosting RiskoApplet: command-line name=value pairs become its
 * parameters.
 */
public class AppletHost {
	public static void main(String[] args) {
		Map<String, String> parametros = new HashMap<String, String>();
		// Each argument is split at its first '='. An argument without '=' makes substring throw,
		// and a repeated name keeps its last value.
		for (String arg : args)
			parametros.put(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));

		RiskoApplet applet = new RiskoApplet();
		applet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			// A parameter not given on the command line comes back as null.
			public String getParameter(String nome) { return parametros.get(nome); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int largura, int altura) { }
		});
		JFrame janela = new JFrame("RiskoApplet");
		janela.setSize(800, 600);
		janela.add(applet);
		janela.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The drawing and its evaluation are printed before the exit, so they reflect the
				// state at closing.
				System.out.println(applet.getAnswer());
				System.out.println(applet.getEvaluation());
				System.exit(0);
			}
		});
		applet.init(); // do thread principal: init usa invokeAndWait
		applet.start();
		janela.setVisible(true);
	}
}
