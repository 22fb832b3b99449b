/*
 * Holds a fixed, ordered table that maps slash codes to Greek letters. detectarSimbolos swaps each
 * code in a string for its letter, and tabelaSimbolos renders the same table as an HTML grid under
 * a caption. Both walk the map in insertion order.
 */
package model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Simbolo {
	// Listas de simbolos a serem detectados
    private static final Map<String, String> letrasGregas = new LinkedHashMap<String, String>() {
		// The double-brace initializer makes an anonymous LinkedHashMap subclass, which is
		// Serializable, so it declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;
		{
        // Replacement follows this insertion order, so a code that contains a shorter code must
        // come before it to be replaced whole; for example, /beta comes before /eta.
        put("/alpha",   "α");
        put("/ALPHA",   "Α");
        put("/beta",    "β");
        put("/BETA",    "Β");
        put("/gama",    "γ");
        put("/GAMA",    "Γ");
        put("/delta",   "δ");
        put("/DELTA",   "Δ");
        put("/epsilon", "ε");
        put("/EPSILON", "Ε");
        put("/zeta",    "ζ");
        put("/ZETA",    "Ζ");
        put("/eta",     "η");
        put("/ETA",     "Η");
        put("/theta",   "θ");
        put("/THETA",   "Θ");
        put("/iota",    "ι");
        put("/IOTA",    "Ι");
        put("/kappa",   "κ");
        put("/KAPPA",   "Κ");
        put("/lambda",  "λ");
        put("/LAMBDA",  "Λ");
        put("/mu",      "μ");
        put("/MU",      "Μ");
        put("/nu",      "ν");
        put("/NU",      "Ν");
        put("/xi",      "ξ");
        put("/XI",      "Ξ");
        put("/omicron", "ο");
        put("/OMICRON", "Ο");
        put("/pi",      "π");
        put("/PI",      "Π");
        put("/rho",     "ρ");
        put("/RHO",     "Ρ");
        put("/sigma",   "σ");
        // Keys are case-sensitive, so /Sigma, /sigma and /SIGMA are three separate codes.
        put("/Sigma",   "ς");
        put("/SIGMA",   "Σ");
        put("/tau",     "τ");
        put("/TAU",     "Τ");
        put("/upsilon", "υ");
        put("/UPSILON", "Υ");
        put("/phi",     "φ");
        put("/PHI",     "Φ");
        put("/chi",     "χ");
        put("/CHI",     "Χ"); 
        put("/psi",     "ψ");
        put("/PSI",     "Ψ");
        put("/omega",   "ω");
        put("/OMEGA",   "Ω");
		}
    };
    // Retorna string com simbolos detectados
    public static final String detectarSimbolos(String texto) {
    	// String.replace swaps every occurrence, so "/pi+/pi" becomes "π+π".
    	for (Map.Entry<String, String> entry : letrasGregas.entrySet())
    		texto = texto.replace(entry.getKey(), entry.getValue());
    	return texto;
    }
    // Cria tabela em HTML com as letras e simbolos a serem detectados, recebe titulo
    public final static String tabelaSimbolos(String titulo) {
    	// A row break is added before a cell once five cells are filled, so the 49 entries give
    	// nine full rows and a last row of four.
    	int contColuna = 0, numColunas = 5;
    	StringBuilder builder = new StringBuilder();
    	// The title goes into the HTML as given, and its header cell spans all five columns.
    	builder.append("<html><table border=0><tr><th colspan=" + numColunas + ">" + titulo + "</th></tr><tr>");
    	for (Map.Entry<String, String> entry : letrasGregas.entrySet()) {
    		if (contColuna == numColunas) {builder.append("</tr><tr>"); contColuna = 0;}
    		builder.append("<td width=100>" + entry.getKey() + ": " + entry.getValue() + "</td>");
    		contColuna++;
    	}
    	builder.append("</tr></table></html>");
    	return builder.toString();
    }
}
