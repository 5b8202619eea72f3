/*
 * Builds a tabbed form to view or edit a patient's record, with personal, socio-economic and
 * caregiver tabs. It also offers a command to list the patient's visits. setParametros supplies
 * the previous form and the patient; a null patient starts a new, empty record. Guardar asks each
 * tab to write its fields into the shared Paciente.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;
import br.cse.borboleta.movel.util.Data;

import com.sun.lwuit.Calendar;
import com.sun.lwuit.Command;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Form;
import com.sun.lwuit.TabbedPane;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

public class PacienteForm extends Form implements ActionListener, SeguintePacienteInterface {

	private static PacienteForm instance;
	private PacienteSubForm dadosPessoais;
	private PacienteSocioEconomicoSubForm socioEcon;
	private CuidadorSubForm cuidador;
	private Form formAnterior;
	private Paciente ident;
	private boolean novo = false;
	private TabbedPane secoes;
	
	
	/**
	 * Labels are resolved when the form is constructed, so the i18n labels must already be loaded
	 * by then.
	 */
	private Command cmdVoltar = new Command(getLabel("btnVoltar"));
	private Command cmdGuardar = new Command(getLabel("btnGuardar"));
	private Command cmdEncontros = new Command(getLabel("listaEncontros"));

	/**
	 * Filled when the class is loaded, so it uses whatever label set is loaded at that moment and
	 * does not follow a later change.
	 */
	public static String[] ESCOLARIDADE = { getLabel("escolaridade.analfabeto"),
		getLabel("escolaridade.fundamental"),
		getLabel("escolaridade.medio"),
		getLabel("escolaridade.superior"),
		getLabel("escolaridade.posgraduado")} ;
	
	private static String getLabel(String key)	{
		return BorboletaNewMain.getI18NLabel(key);
	}

	private void init(Form formAnt, Paciente pac)	{
		instance = this;
		formAnterior = formAnt;
		// With a patient the title is "name - Q1"; without one, a new Paciente is created and the
		// tabs are built in new mode.
		if(pac != null)	{
			ident = pac;
			setTitle(new StringBuffer().append(ident.getNome()).append(" - ").append(ident.getQ1()).toString());
		} else	{
			ident = new Paciente();
			novo = true;
			setTitle(getLabel("novoPaciente"));
		}
		initForm();
	}

	private void initForm() {
		instance.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		secoes = new TabbedPane();
		dadosPessoais = new PacienteSubForm(ident, novo);
		secoes.addTab(getLabel("form.paciente.tab.paciente"), dadosPessoais);
		socioEcon = new PacienteSocioEconomicoSubForm(ident, novo);
		secoes.addTab(getLabel("form.paciente.tab.socioEcon"), socioEcon);
		cuidador = new CuidadorSubForm(ident, novo);
		secoes.addTab(getLabel("form.paciente.tab.cuidador"), cuidador);
		instance.addComponent(secoes);
		// Each insert at an index shifts the later entries, so the menu order becomes Encontros 0,
		// Voltar 1, Guardar 2.
		instance.addCommand(cmdGuardar,0);
		instance.addCommand(cmdEncontros,0);
		instance.addCommand(cmdVoltar,1);		

		instance.addCommandListener(this);
	}

	public void actionPerformed(ActionEvent arg){
		if(arg.getCommand() == cmdVoltar)
			formAnterior.show();
		else if(arg.getCommand() == cmdGuardar)
			try {
				// The tabs are updated in this order; if one throws, the later tabs are not
				// updated and the form stays open with the error dialog.
				socioEcon.atualizaDados();
				cuidador.atualizaDados();
				dadosPessoais.atualizaDados();
				Dialog.show(getLabel("alert.title.confirmacao"), getLabel("alert.msg.pacienteCadastrado"), getLabel("alert.btnOk"), null);
				formAnterior.show();
			}catch(Exception ex) {
				Dialog.show(getLabel("alert.title.erro"), ex.getClass().getName()+" - "+ex.getMessage(), getLabel("alert.btnOk"), null);
				ex.printStackTrace();
			}
		else if(arg.getCommand().equals(this.cmdEncontros)){
			EncontrosForm enc = new EncontrosForm(this,ident);
			enc.show();
		}
	}
	
	/**
	 * Shows a LWUIT Calendar in a dialog and returns the chosen date as a slash-separated string
	 * when OK is pressed, or an empty string when the dialog is cancelled.
	 */
	public static String dataWizardForm(){
		Calendar data = new Calendar();
		Command[] commands = new Command[2];
		commands[0] = new Command(getLabel("btnOk"));
		commands[1] = new Command(getLabel("btnCancelar"));
		if(Dialog.show("Data", data, commands).equals(commands[0])){
			return Data.getFormattedStringFromDate(data.getDate(), 1, "/");
		}
		return "";
	}

	public void setParametros(Form anterior, Paciente ident)	{
		init(anterior, ident);
	}
}
