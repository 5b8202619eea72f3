/*
 * Edits a patient's Q1 and name and, in atualizaDados, checks Q1 and hands the whole patient to
 * InfoPacienteDAOFactory, which also adds a first-time patient to its list.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.exception.PacienteQ1InvalidoException;
import br.cse.borboleta.movel.main.BorboletaNewMain;
import br.cse.borboleta.movel.persistencia.InfoPacienteDAOFactory;

import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Vector;

/**
 * Personal data of a patient: Q1 (record number, fixed once stored) and name. atualizaDados checks
 * Q1 and stores the whole patient.
 */
public class PacienteSubForm extends Container {

	private final Paciente paciente;
	private final boolean novo;
	private final TextField matricula;
	private final TextField nome;

	public PacienteSubForm(Paciente paciente, boolean novo) {
		super(new BoxLayout(BoxLayout.Y_AXIS));
		this.paciente = paciente;
		this.novo = novo;
		Label matriculaLabel = new Label(getLabel("lblMatricula"));
		matricula = new TextField(paciente.getQ1() == null ? "" : paciente.getQ1());
		matricula.setLabelForComponent(matriculaLabel);
		// Q1 can be typed only for a new patient.
		matricula.setEditable(novo);
		Label nomeLabel = new Label(getLabel("lblNome"));
		nome = new TextField(paciente.getNome() == null ? "" : paciente.getNome());
		nome.setLabelForComponent(nomeLabel);
		addComponent(matriculaLabel);
		addComponent(matricula);
		addComponent(nomeLabel);
		addComponent(nome);
	}

	private static String getLabel(String key) {
		return BorboletaNewMain.getI18NLabel(key);
	}

	/** Refuses an empty Q1, or for a new patient one already stored; otherwise stores the patient. */
	public void atualizaDados() throws Exception {
		// Trimmed, so a Q1 of only spaces becomes empty and is refused; the name is stored
		// untrimmed.
		String q1 = matricula.getText().trim();
		// && binds tighter than ||: an empty Q1 is always refused, a repeated one only for a new
		// patient, since an existing patient's own Q1 is already in the list.
		if (q1.length() == 0 || novo && usado(q1)) {
			throw new PacienteQ1InvalidoException(getLabel("erro.q1.invalido"));
		}
		paciente.setQ1(q1);
		paciente.setNome(nome.getText());
		InfoPacienteDAOFactory.getInstance().updateInfoPaciente(paciente, novo);
	}

	/**
	 * Exact, case-sensitive comparison against each stored patient's Q1, in list order.
	 */
	private static boolean usado(String q1) {
		Vector pacientes = InfoPacienteDAOFactory.getInstance().getPacientes();
		for (int i = 0; i < pacientes.size(); i++) {
			if (q1.equals(((Paciente) pacientes.elementAt(i)).getQ1())) {
				return true;
			}
		}
		return false;
	}
}
