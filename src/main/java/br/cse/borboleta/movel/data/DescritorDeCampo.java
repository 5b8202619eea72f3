package br.cse.borboleta.movel.data;

/** Names one field of a record. */
public class DescritorDeCampo {

	private final String nome;

	public DescritorDeCampo(String nome) {
		this.nome = nome;
	}

	public String getNome() {
		return nome;
	}
}
