package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.Paciente;

import com.sun.lwuit.Form;

/** A form opened for a patient: it is built by setParametros, then shown. */
public interface SeguintePacienteInterface {
	void setParametros(Form anterior, Paciente paciente) throws Exception;
}
