/*
 * Shows a form for scheduling a visit for one patient. The name and registration fields are
 * read-only, and a date field sets the visit date. setParametros must run before the form is
 * shown, because it builds every component from the patient. Saving checks the date, adds an
 * Agenda to the patient and persists the patient, then opens the agenda list.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.Agenda;
import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;
import br.cse.borboleta.movel.persistencia.InfoPacienteDAOFactory;
import br.cse.borboleta.movel.util.Data;

import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Calendar;
import java.util.Date;

import lwuitdatefield.MobrizDateField;

public class PacienteAgendarVisitaForm extends Form implements ActionListener,
		SeguintePacienteInterface {

	/**
	 * The static instance is the most recently constructed form; initForm and the dialogs use it,
	 * not this.
	 */
	private static PacienteAgendarVisitaForm instance;
	private Form anterior;
	private Paciente ident;
	private TextField nome;
	private Label nomeLabel;
	private TextField matricula;
	private Label matriculaLabel;
	private Label dataLabel;
	private MobrizDateField data;
	private Command cmdVoltar;
	private Command cmdSalvar;
	
	public PacienteAgendarVisitaForm(){
		instance = this;
	}
	
	/**
	 * A null patient fails at ident.getNome() in initForm.
	 */
	private void init(Form anterior, Paciente ident)	{
		this.anterior = anterior;
		this.ident = ident;
		initForm();
	}
	
	private String getLabel(String key){
		return BorboletaNewMain.getI18NLabel(key);
	}

	public void actionPerformed(ActionEvent arg) {
		if(arg.getCommand() == cmdVoltar){
			anterior.show();
		}else if(arg.getCommand() == cmdSalvar){
			try{
				salvar();
				// The success dialog closes by itself after 3000 ms, then a new agenda list opens
				// with the initial form as its previous form.
				Dialog.show(instance.getTitle(),getLabel("agenda.agendar.sucesso"), null,Dialog.TYPE_INFO,null,3000L);
				ListaAgendaForm agendaForm = new ListaAgendaForm(InicialForm.instance);
				agendaForm.show();
			}catch(Exception ex){
				ex.printStackTrace();
				// The exception message is passed through getLabel again before it is displayed;
				// the form stays open so the user can change the date.
				Dialog.show(instance.getTitle(), ex.getClass().getName()+" - "+getLabel(ex.getMessage()),getLabel("btnOk"), null);
			}
		}
	}

	public void setParametros(Form anterior, Paciente ident) {
		init(anterior, ident);
	}
	
	private void initForm(){
		this.nomeLabel = new Label(getLabel("lblNome"));
		this.matriculaLabel = new Label(getLabel("lblMatricula"));
		this.dataLabel = new Label(getLabel("agenda.data"));
		
		nome = new TextField(ident.getNome());
		matricula = new TextField(ident.getQ1());
		
		instance.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		instance.setTitle(getLabel("agenda.agendar"));
		
		matricula.setLabelForComponent(this.matriculaLabel);
		matricula.setEditable(false);
		instance.addComponent(this.matriculaLabel);
		instance.addComponent(this.matricula);
		nome.setLabelForComponent(this.nomeLabel);
		nome.setEditable(false);
		
		instance.addComponent(this.nomeLabel);
		instance.addComponent(this.nome);
		
		instance.addComponent(this.dataLabel);
		this.data = new MobrizDateField("",10,1001,"dmy");
		this.data.setLabelForComponent(this.dataLabel);
		instance.addComponent(this.data);

		cmdVoltar = new Command(getLabel("btnVoltar"));
		cmdSalvar = new Command(getLabel("btnGuardar"));
		
		// Guardar goes in menu slot 0 and Voltar in slot 1.
		instance.addCommand(cmdSalvar,0);
		instance.addCommand(cmdVoltar,1);		
		
		instance.addCommandListener(this);
	}
	
	/**
	 * Rejects an empty date text first, then any date whose millisecond value is earlier than the
	 * current time; only then is the patient changed and persisted.
	 */
	private void salvar() throws Exception{
		if(data.getText().equals("")){
			throw new Exception(getLabel("erro.campo.invalido"));
		}
		Date dataAgenda = new Date(data.getDateValue());
		if(dataAgenda.getTime() < Calendar.getInstance().getTime().getTime()){
			throw new Exception(getLabel("agenda.erro.datainvalida"));
		}
		// The agenda stores the date as the string from Data.formataData and keeps a reference
		// back to the patient.
		ident.addAgenda(new Agenda(Data.formataData(dataAgenda), ident));
		InfoPacienteDAOFactory.getInstance().updateInfoPaciente(ident, false);
	}
}
