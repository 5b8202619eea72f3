/*
 * Holds one patient in memory; the store writes Q1, name, properties, caregiver, agenda dates and
 * visits from these fields and rebuilds them in that order.
 */
package br.cse.borboleta.movel.data;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A patient: Q1 (record number), name, socio-economic properties, the caregiver record (null until
 * created), scheduled visits and home visits.
 */
public class Paciente {

	/**
	 * The store writes this with writeUTF, so it must be non-null before a patient is stored.
	 */
	private String q1;
	private String nome;
	/**
	 * String keys to String values; the socio-economic panel keeps ESCOLARIDADE, OCUPACAO and
	 * RENDA here.
	 */
	private final Hashtable propriedades = new Hashtable();
	private CadastroCuidador cadastroCuidador;
	private final Vector agendas = new Vector();
	private final Vector encontros = new Vector();

	public String getQ1() {
		return q1;
	}

	public void setQ1(String q1) {
		this.q1 = q1;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getProperty(String chave) {
		return (String) propriedades.get(chave);
	}

	/** A null value removes the property. */
	public void setProperty(String chave, String valor) {
		if (valor == null) {
			propriedades.remove(chave);
		} else {
			propriedades.put(chave, valor);
		}
	}

	/**
	 * Returns the live table, which the store enumerates when writing.
	 */
	public Hashtable getPropriedades() {
		return propriedades;
	}

	public CadastroCuidador getCadastroCuidador() {
		return cadastroCuidador;
	}

	/**
	 * Replaces any existing caregiver record with an empty one.
	 */
	public void criaCadastroCuidador() {
		cadastroCuidador = new CadastroCuidador();
	}

	public void addAgenda(Agenda agenda) {
		agendas.addElement(agenda);
	}

	public Vector getAgendas() {
		return agendas;
	}

	public void addEncontroDomiciliar(EncontroDomiciliar encontro) {
		encontros.addElement(encontro);
	}

	public Vector getEncontros() {
		return encontros;
	}
}
