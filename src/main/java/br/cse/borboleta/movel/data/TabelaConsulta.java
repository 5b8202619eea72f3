package br.cse.borboleta.movel.data;

import br.cse.borboleta.movel.persistencia.PersistentHashtable;
import br.cse.borboleta.movel.util.Util;

/** The lookup tables shipped with the program: activities of daily living and exam measures. */
public class TabelaConsulta {

	private static TabelaConsulta instance;
	private final PersistentHashtable dificuldades = new PersistentHashtable();
	private final PersistentHashtable medidas = new PersistentHashtable();

	private TabelaConsulta() {
		Util.carregaPropriedades("/newview/dificuldades.txt", dificuldades);
		Util.carregaPropriedades("/newview/medidas.txt", medidas);
	}

	public static synchronized TabelaConsulta getInstance() {
		if (instance == null) {
			instance = new TabelaConsulta();
		}
		return instance;
	}

	/** Activity code to label. */
	public PersistentHashtable getDificuldades() {
		return dificuldades;
	}

	/** Measure code to description. */
	public PersistentHashtable getMedidas() {
		return medidas;
	}
}
