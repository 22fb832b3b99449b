package model;

/**
 * Interface com definicoes de constantes utilizadas pelas classes.
 */
public interface Constantes {
	/**
	 * ALTPAPEL and LARGPAPEL are the height and width of the sheet in cm, and POLEGADA is the
	 * number of cm per inch.
	 */
	double UNIDADE = 29.4;
	double ALTPAPEL = 29.7;
	double LARGPAPEL = 21.0;
	double POLEGADA = 2.54;

	String FONTE = "SansSerif";
	int CORFUNDO = 113; // cor padrao da folha (cinza)
	int NINST = 7;
	int TAMFONTE = 14;
	/**
	 * VAZIO is used as the "no value" marker, for example for an unassigned serialUID.
	 */
	int VAZIO = -1;
	int TOLERANCIA = 2; // tolerancia em [mm]
	int ANGTOL = 20; // tolerancia em [graus]
	int PERTO = 200;
	/**
	 * INFINITO and PRECISAO act as a sentinel for a very large value and as a tolerance for
	 * comparing doubles.
	 */
	double INFINITO = 1.0e9;
	double PRECISAO = 1.0e-6; // precisao padrao
	// constantes possiveis para status de objetos
	int NORMAL = 0;
	int DESTACADO = 1;
	int VINCULADO = 2;
	// Tipos linhas
	int LIVRE = 0;
	int SIMPLES = 1;
	int DUPLO = 2;
	// Os valores a partir desse ponto dependem de
	// UNIDADE: reber LARGURA * UNIDADE
	int LARGURA = 14;// LARGURA=14UNIDADES
	int BRACOPONTASECA = 1;
	int BRACOGRAFITE = 2;
	int ALTURAESQ = 200;
	int TAMCOMPASSO = 120;
	int TAMLAPIS = 120;
	int LARGLAPIS = 12;
	// Indica linha de simbolo do compasso
	int PONTASECA = 0;
	int GRAFITE = 1;
	/**
	 * BRACOGRAF and CORPO share the value 2, so code that switches on these indices cannot tell
	 * them apart.
	 */
	int BRACOGRAF = 2;
	int CORPO = 2;
	int TOPO = 3;
	int ANEL = 4;
	int TROCA_LINHA = 5;
	// Indica simbolo de lapis na caixa
	int CAIXA = 0;
	int CABO = 1;
	int LENTE = 2;
	/**
	 * This array lives in an interface, so it is static, but its elements can still be changed by
	 * any class.
	 */
	int CAIXALAPIS[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };

	// Indices de simbolos, bitmaps e textos dos botoes
	// Index default do array de imagens, se nenhuma imagem cadastrada corresponda ao botao
	int PLAYER = 0;
	// Botao 'Voltar ao Inicio'
	int BACK = 1;
	// Botao 'Volta um passo'
	int BACKWARD = 2;
	// Botao 'Avanca um passo'
	int FORWARD = 3;
	// Botao 'Passo Completo'
	int NEXT = 4;
}
