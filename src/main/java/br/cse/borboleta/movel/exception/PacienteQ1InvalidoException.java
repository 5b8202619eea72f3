package br.cse.borboleta.movel.exception;

/** A patient's Q1 (record number) is empty or already used. */
public class PacienteQ1InvalidoException extends Exception {
	public PacienteQ1InvalidoException(String mensagem) {
		super(mensagem);
	}
}
