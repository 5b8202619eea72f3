package br.cse.borboleta.movel.data;

import br.cse.borboleta.movel.util.Comparable;

/** A visit scheduled for a patient on a date "dd/MM/yyyy"; ordered by that date. */
public class Agenda implements Comparable {

	private final String data;
	private final Paciente paciente;

	public Agenda(String data, Paciente paciente) {
		this.data = data;
		this.paciente = paciente;
	}

	public String getData() {
		return data;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	/** "yyyyMMdd", which sorts as the dates do. */
	private String chave() {
		return data.substring(6) + data.substring(3, 5) + data.substring(0, 2);
	}

	public int compareTo(Object other) {
		return chave().compareTo(((Agenda) other).chave());
	}
}
