/*
 * Builds, once in the constructor, a snapshot of every patient's scheduled visits sorted by date
 * and shown as labels; visits scheduled later need a new form.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.Agenda;
import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;
import br.cse.borboleta.movel.persistencia.InfoPacienteDAOFactory;
import br.cse.borboleta.movel.util.Util;

import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Vector;

/** The scheduled visits of all patients, by date: "data - nome (Q1)". */
public class ListaAgendaForm extends Form implements ActionListener {

	private final Form anterior;
	private final Command cmdVoltar = new Command(BorboletaNewMain.getI18NLabel("btnVoltar"));

	public ListaAgendaForm(Form anterior) {
		super(BorboletaNewMain.getI18NLabel("agenda.lista"));
		this.anterior = anterior;
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		// Gathers the agendas of all patients into one Vector; a patient with none adds nothing.
		Vector todas = new Vector();
		Vector pacientes = InfoPacienteDAOFactory.getInstance().getPacientes();
		for (int i = 0; i < pacientes.size(); i++) {
			Vector agendas = ((Paciente) pacientes.elementAt(i)).getAgendas();
			for (int j = 0; j < agendas.size(); j++) {
				todas.addElement(agendas.elementAt(j));
			}
		}
		// Copied into an array for Util.sortArray, which orders through Agenda.compareTo: a
		// "dd/MM/yyyy" date is compared as yyyyMMdd, so year, then month, then day decide.
		Agenda[] ordem = new Agenda[todas.size()];
		todas.copyInto(ordem);
		Util.sortArray(ordem);
		for (int i = 0; i < ordem.length; i++) {
			// Each agenda keeps its patient, so the name and Q1 come from it.
			Paciente p = ordem[i].getPaciente();
			addComponent(new Label(ordem[i].getData() + " - " + p.getNome() + " (" + p.getQ1() + ")"));
		}
		addCommand(cmdVoltar);
		addCommandListener(this);
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getCommand() == cmdVoltar) {
			anterior.show();
		}
	}
}
