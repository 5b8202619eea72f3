/*
 * Pairs one measure with its free-text observation and orders entries by the measure's
 * description.
 */
package br.cse.borboleta.movel.data;

import br.cse.borboleta.movel.util.Comparable;

/** A measure of the physical exam with the observation written for it. */
public class ExameFisico implements Comparable {

	private final Medida medida;
	private String observacao;

	public ExameFisico(Medida medida, String observacao) {
		this.medida = medida;
		this.observacao = observacao;
	}

	public Medida getMedida() {
		return medida;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	/**
	 * Each call looks up both descriptions in TabelaConsulta, so the order follows the measures
	 * table, with the bare code used for an unknown measure.
	 */
	public int compareTo(Object other) {
		return medida.getDescricao().compareTo(((ExameFisico) other).getMedida().getDescricao());
	}
}
