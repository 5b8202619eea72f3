/*
 * Home screen: show fills the list from the stored patients, and actionPerformed opens a form for
 * a command or, for a button, a form for the selected patient. Rows are added in the order of
 * InfoPacienteDAOFactory.getPacientes and the selected index is used directly on that vector, so
 * the two must stay in step. The constructor publishes itself in instance, which
 * BorboletaNewMain.getMainForm returns.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;
import br.cse.borboleta.movel.persistencia.InfoPacienteDAOFactory;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.List;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.list.DefaultListModel;

import java.util.Vector;

/**
 * The home form: the stored patients, and the buttons that open the selected one for editing, for
 * scheduling a visit or for a new home visit.
 */
public class InicialForm extends Form implements ActionListener {

	/**
	 * Set by the constructor; the last form built is the one kept.
	 */
	public static InicialForm instance;
	private final List pacientes = new List();
	private final Button btnEditar = new Button(getLabel("editarPaciente"));
	private final Button btnAgendar = new Button(getLabel("agenda.agendar"));
	private final Button btnEncontro = new Button(getLabel("novoEncontro"));
	private final Command cmdNovo = new Command(getLabel("novoPaciente"));
	private final Command cmdAgenda = new Command(getLabel("agenda.lista"));
	private final Command cmdSair = new Command(getLabel("sair"));

	public InicialForm() {
		super(getLabel("inicial.titulo"));
		instance = this;
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		addComponent(pacientes);
		addComponent(btnEditar);
		addComponent(btnAgendar);
		addComponent(btnEncontro);
		btnEditar.addActionListener(this);
		btnAgendar.addActionListener(this);
		btnEncontro.addActionListener(this);
		addCommand(cmdNovo);
		addCommand(cmdAgenda);
		addCommand(cmdSair);
		addCommandListener(this);
	}

	private static String getLabel(String key) {
		return BorboletaNewMain.getI18NLabel(key);
	}

	/** Lists the stored patients again, as "nome - Q1", then shows the form. */
	public void show() {
		DefaultListModel model = new DefaultListModel();
		Vector todos = InfoPacienteDAOFactory.getInstance().getPacientes();
		for (int i = 0; i < todos.size(); i++) {
			Paciente p = (Paciente) todos.elementAt(i);
			model.addItem(p.getNome() + " - " + p.getQ1());
		}
		// Read before the model is replaced; a former selection past the first row is restored
		// when the new list still has that row.
		int selecionado = pacientes.getSelectedIndex();
		pacientes.setModel(model);
		if (selecionado > 0 && selecionado < todos.size()) {
			pacientes.setSelectedIndex(selecionado);
		}
		super.show();
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			// Commands are checked first; the buttons act only when a row is selected, and any
			// source other than the edit and agenda buttons opens a new visit.
			if (evt.getCommand() == cmdNovo) {
				PacienteForm f = new PacienteForm();
				f.setParametros(this, null);
				f.show();
			} else if (evt.getCommand() == cmdAgenda) {
				new ListaAgendaForm(this).show();
			} else if (evt.getCommand() == cmdSair) {
				BorboletaNewMain.getInstance().notifyDestroyed();
			} else if (pacientes.getSelectedIndex() >= 0) {
				Paciente p = (Paciente) InfoPacienteDAOFactory.getInstance().getPacientes().elementAt(pacientes.getSelectedIndex());
				SeguintePacienteInterface f;
				if (evt.getSource() == btnEditar) {
					f = new PacienteForm();
				} else if (evt.getSource() == btnAgendar) {
					f = new PacienteAgendarVisitaForm();
				} else {
					f = new MenuEncontroForm();
				}
				// Each target implements SeguintePacienteInterface, so it is built by
				// setParametros before it is shown.
				f.setParametros(this, p);
				((Form) f).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any failure is printed and shown in a dialog as the exception's class name and
			// message.
			Dialog.show(getLabel("alert.title.erro"), ex.getClass().getName() + " - " + ex.getMessage(), getLabel("alert.btnOk"), null);
		}
	}
}
