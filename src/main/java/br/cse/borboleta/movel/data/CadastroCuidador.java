/*
 * Holds a caregiver's answers as strings keyed by field name; getCampos lists the nine names in
 * CAMPOS order, and the store writes only those fields that have a value.
 */
package br.cse.borboleta.movel.data;

import java.util.Hashtable;
import java.util.Vector;

/** A patient's caregiver record: values by field name, the fields listed by getCampos. */
public class CadastroCuidador {

	/**
	 * Field keys used as they stand, including "PERIDODESPENDIDO"; each getter below reads one of
	 * these exact keys.
	 */
	private static final String[] CAMPOS = { "NOME", "ESCOLARIDADE", "ANOS_ESCOLARIDADE", "VINCULO", "OCUPACAO",
			"PERIDODESPENDIDO", "RENDA", "DIFICULDADES", "APOIO" };
	private final Hashtable valores = new Hashtable();

	/**
	 * Builds a new Vector on each call, one descriptor per CAMPOS entry, in the same order.
	 */
	public Vector getCampos() {
		Vector campos = new Vector();
		for (int i = 0; i < CAMPOS.length; i++) {
			campos.addElement(new DescritorDeCampo(CAMPOS[i]));
		}
		return campos;
	}

	public String getProperty(String campo) {
		return (String) valores.get(campo);
	}

	/** A null value removes the field. */
	public void setProperty(String campo, String valor) {
		if (valor == null) {
			// Hashtable rejects null values, so a null means the field is absent rather than
			// stored as null.
			valores.remove(campo);
		} else {
			valores.put(campo, valor);
		}
	}

	public String getNome() {
		return getProperty("NOME");
	}

	public String getEscolaridade() {
		return getProperty("ESCOLARIDADE");
	}

	public String getAnosEscolaridade() {
		return getProperty("ANOS_ESCOLARIDADE");
	}

	public String getVinculo() {
		return getProperty("VINCULO");
	}

	public String getOcupacao() {
		return getProperty("OCUPACAO");
	}

	public String getPeriodoDespendido() {
		return getProperty("PERIDODESPENDIDO");
	}

	public String getRenda() {
		return getProperty("RENDA");
	}

	public String getDificuldades() {
		return getProperty("DIFICULDADES");
	}

	public String getApoio() {
		return getProperty("APOIO");
	}
}
