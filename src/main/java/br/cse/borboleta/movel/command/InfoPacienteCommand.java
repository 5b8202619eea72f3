package br.cse.borboleta.movel.command;

import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.persistencia.InfoPacienteDAOFactory;

/** Writes a patient from the UI thread or the autosave timer; a failure is only printed. */
public class InfoPacienteCommand {

	public static synchronized void updateInfoPaciente(Paciente paciente, boolean novo) {
		try {
			InfoPacienteDAOFactory.getInstance().updateInfoPaciente(paciente, novo);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
