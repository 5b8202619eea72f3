package br.cse.borboleta.movel.data;

import br.cse.borboleta.movel.util.Comparable;

/** An activity of daily living and how it was found: 0 to 4, the options of the AVD panel. */
public class AtividadeVidaDiaria implements Comparable {

	private final String codigo;
	private final String label;
	private int valor;

	public AtividadeVidaDiaria(String codigo, String label) {
		this.codigo = codigo;
		this.label = label;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getLabel() {
		return label;
	}

	public int getValor() {
		return valor;
	}

	public void setValor(int valor) {
		this.valor = valor;
	}

	public int compareTo(Object other) {
		return label.compareTo(((AtividadeVidaDiaria) other).getLabel());
	}
}
