package br.cse.borboleta.movel.newview.encontro;

import br.cse.borboleta.movel.data.EncontroDomiciliar;

/** A panel of a visit's specific data. */
public interface SubFormInterface {
	void setEncontro(EncontroDomiciliar encontro);

	void populate();

	void salvarDados();
}
