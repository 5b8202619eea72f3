package br.cse.borboleta.movel.data;

/** A measure of the physical exam, by its code; the description comes from the measures table. */
public class Medida {

	private final String codigo;

	public Medida(String codigo) {
		this.codigo = codigo;
	}

	public String getCodigo() {
		return codigo;
	}

	/** The table's description of the code, or the code when the table has none. */
	public String getDescricao() {
		Object descricao = TabelaConsulta.getInstance().getMedidas().get(codigo);
		return descricao == null ? codigo : (String) descricao;
	}
}
