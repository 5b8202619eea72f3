/*
 * Acts as the hub menu for one home visit (encontro) of a patient. It offers four buttons and
 * matching commands that open the general characterization, specific data, problems/needs and
 * final programming subforms. The constructor that takes a previous form runs initForm and then
 * init. init builds the subforms and gives each of them the same navigation commands, with this
 * form as their listener, so every form in the visit routes navigation through actionPerformed
 * here. Unless the visit is read-only, a Timer autosaves all subforms through salvarDadosEncontro.
 * Leaving by Voltar or Sair cancels that timer and saves once more.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.command.InfoPacienteCommand;
import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.exception.PacienteQ1InvalidoException;
import br.cse.borboleta.movel.main.BorboletaNewMain;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Timer;
import java.util.TimerTask;

public class MenuEncontroForm extends Form implements ActionListener, SeguintePacienteInterface	{

	private Button btnDadosEspecificos;
	private Button btnCaracterizacaoGeral;
	private Button btnProblemaNecessidade;
	private Button btnProgramacaoFinal;
	
	private Form anterior;
	private Paciente paciente;
	private MenuEncontroForm instance;
	private boolean novoPaciente;
	private boolean novoEncontro;
	EncontroDomiciliar encontro;
	
	/**
	 * Subforms share the same paciente and encontro objects, so edits made in any of them land on
	 * one visit; they stay null until init runs.
	 */
	EncontroCaracterizacaoGeralForm caracterizacaoGeral;
	DadosEspecificosForm dadosEspecificos;
	EncontroProblemasNecessidadesForm problemasNecessidades;
	ProgramacaoFinalForm programacaoFinalForm;
	
	/**
	 * Runs on its own Timer thread, so salvarDadosEncontro can be called from it and from the UI
	 * thread; null when the visit is read-only.
	 */
	private Timer timerSalvar;	
	
	private Command cmdSair;
	private Command cmdVoltar;
	private boolean readOnly;
	
	private Command cmdDadosEspecificos;
	private Command cmdCaracterizacaoGeral;
	private Command cmdProblemasNecessidades;
	private Command cmdProgramacao;
	
	/**
	 * Only builds a blank visit, the buttons and Voltar/Sair; the subform fields stay null until
	 * setParametros calls init.
	 */
	public MenuEncontroForm() {
		this.encontro = new EncontroDomiciliar();
		novoEncontro = true;
		readOnly = false;
		initForm();
	}
	
	public MenuEncontroForm(Form formAnt, Paciente pac, EncontroDomiciliar encontro, boolean novo) throws PacienteQ1InvalidoException{
		novoEncontro = novo;
		// This overwrites novo, so newness depends only on encontro being null. A null encontro is
		// replaced by a fresh EncontroDomiciliar.
		novoEncontro = encontro == null;		
		if(this.novoEncontro){
			this.encontro = new EncontroDomiciliar();
		}else{
			this.encontro = encontro;
		}				
		// initForm must come before init, because createMenu adds cmdSair to every subform and
		// cmdSair is created in initForm; reversed, a null command would be added.
		initForm();
		init(formAnt, pac);
	}

	private static String getLabel(String key)	{
		return BorboletaNewMain.getI18NLabel(key);
	}
	
	/**
	 * Cancels autosave before the final save, then returns to the application's main form instead
	 * of the previous one.
	 */
	public void sair(){
		if(timerSalvar != null){
			timerSalvar.cancel();
		}
		salvarDadosEncontro();
		BorboletaNewMain.getInstance().getMainForm().show();
	}
	
	private void init(Form formAnt, Paciente pac) throws PacienteQ1InvalidoException	{
		instance = this;
		anterior = formAnt;
		if(pac != null)	{
			paciente = pac;
			setTitle(new StringBuffer().append(paciente.getNome()).append(" - ").append(paciente.getQ1()).toString());
		} else	{
			paciente = new Paciente();
			novoPaciente = true;
			setTitle(getLabel("novoPaciente"));
		}
		
		// Any visit with a nonzero id opens read-only: no autosave timer is started, and the flag
		// is passed to three of the subforms.
		this.readOnly = !(this.encontro.getId() == 0);
		
		// The navigation commands must exist before createMenu runs, since createMenu compares
		// each of them with the omitted command.
		cmdCaracterizacaoGeral = new Command(getLabel("form.menuEncontro.caracterizacaoGeral"));
		cmdProblemasNecessidades = new Command(getLabel("form.menuEncontro.problemaNecessidades"));
		cmdProgramacao = new Command(getLabel("form.menuEncontro.programacaoFinal"));
		cmdDadosEspecificos =  new Command(GuiUtil.getLabel("form.menuEncontro.dadosEspecificos"));
		
		caracterizacaoGeral = new EncontroCaracterizacaoGeralForm(this,paciente, encontro, novoEncontro, readOnly);
		dadosEspecificos = new DadosEspecificosForm();
		dadosEspecificos.init(this, this.encontro, novoEncontro, readOnly);
		
		this.programacaoFinalForm =new ProgramacaoFinalForm(this,paciente, encontro, novoEncontro); 
		this.problemasNecessidades = new EncontroProblemasNecessidadesForm(this,paciente, encontro, novoEncontro, readOnly);
		
		// Each subform gets every section command except its own, so the user can jump between
		// sections without coming back here.
		createMenu(this.caracterizacaoGeral,cmdCaracterizacaoGeral);
		createMenu(this.problemasNecessidades,cmdProblemasNecessidades);
		createMenu(this.dadosEspecificos,cmdDadosEspecificos);
		createMenu(this.programacaoFinalForm,cmdProgramacao);
		
		if(!readOnly){
			timerSalvar = new Timer();
			// The first save runs after 1 ms, then every 60000 ms. The task receives
			// !novoEncontro as encontroAnexado, so a new visit starts as not yet attached.
			timerSalvar.scheduleAtFixedRate(new SalvarDadosTimerTask(this,!novoEncontro), 1, SalvarDadosTimerTask.TIME);	
		}
	}
	
	/**
	 * Sair goes at index 0, and the other sections fill indexes 1 to 3 in a fixed order, skipping
	 * omit. For the dados específicos form: Sair 0, caracterização 1, problemas 2, programação 3.
	 */
	private void createMenu(Form target, Command omit){
		target.addCommand(this.cmdSair,0);
		int i = 1;
		if(!cmdCaracterizacaoGeral.equals(omit)){
			target.addCommand(cmdCaracterizacaoGeral,i++);
		}
		if(!cmdDadosEspecificos.equals(omit)){
			target.addCommand(cmdDadosEspecificos,i++);
		}
		if(!cmdProblemasNecessidades.equals(omit)){
			target.addCommand(cmdProblemasNecessidades,i++);					
		}
		if(!cmdProgramacao.equals(omit)){
			target.addCommand(cmdProgramacao,i);			
		}
		// Makes this form the listener for commands fired on the subform, which is how subform
		// navigation reaches actionPerformed below.
		target.addCommandListener(this);
	}
	
	private void initForm() {
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		btnCaracterizacaoGeral = new Button(getLabel("form.menuEncontro.caracterizacaoGeral"));
		// Buttons call the same abrirForm methods as the commands, so both entry points open the
		// same subform instances.
		btnCaracterizacaoGeral.addActionListener(caracterizacaoGeral());
		addComponent(btnCaracterizacaoGeral);
		btnDadosEspecificos = new Button(getLabel("form.menuEncontro.dadosEspecificos"));
		btnDadosEspecificos.addActionListener(dadosEspecificos());
		addComponent(btnDadosEspecificos);
		btnProblemaNecessidade = new Button(getLabel("form.menuEncontro.problemaNecessidades"));
		btnProblemaNecessidade.addActionListener(problemasNecessidades());
		addComponent(btnProblemaNecessidade);
		btnProgramacaoFinal = new Button(getLabel("form.menuEncontro.programacaoFinal"));
		btnProgramacaoFinal.addActionListener(programacaoFinal());
		addComponent(btnProgramacaoFinal);
		cmdVoltar = new Command(getLabel("btnVoltar"));
		addCommand(cmdVoltar);
		cmdSair = new Command(GuiUtil.getLabel("sair"));
		addCommand(cmdSair);
		addCommandListener(this);
	}

	public void abrirFormCaracterizacaoGeral(){
		caracterizacaoGeral.show();
	}
	
	private ActionListener caracterizacaoGeral(){
		return new ActionListener() {
			public void actionPerformed(ActionEvent arg) {
				abrirFormCaracterizacaoGeral();
			}
		};
	}
	
	public void abrirFormDadosEspecificos(){
		 dadosEspecificos.show();
	}
	
	private ActionListener dadosEspecificos(){
		return new ActionListener() {
			public void actionPerformed(ActionEvent arg) {
				abrirFormDadosEspecificos();
			}
		};
	}
	
	public void abrirFormProblemasNecessidades(){
		 problemasNecessidades.show();
	}
	
	private ActionListener problemasNecessidades(){
		return new ActionListener() {
			public void actionPerformed(ActionEvent arg) {
				abrirFormProblemasNecessidades();
			}
		};
	}
	
	public void abrirFormProgramacaoFinal(){
		programacaoFinalForm.show();
	}
	
	private ActionListener programacaoFinal(){
		return new ActionListener() {
			public void actionPerformed(ActionEvent arg) {
				abrirFormProgramacaoFinal();
			}
		};
	}
	
	/**
	 * Each call runs init again, which rebuilds all four subforms, replaces the commands and,
	 * unless read-only, schedules another save timer.
	 */
	public void setParametros(Form anterior, Paciente ident) throws Exception	{
		init(anterior, ident);
	}

	/**
	 * Handles commands from this form and from every subform registered in createMenu; the command
	 * identities decide the branch.
	 */
	public void actionPerformed(ActionEvent arg)	{
		if(arg.getCommand() == cmdVoltar){
			// Autosave is stopped first so that the save below is the last one started by this
			// form.
			if(timerSalvar != null){
				timerSalvar.cancel();
			}
			salvarDadosEncontro();
			anterior.show();
		} 
		else if(arg.getCommand().equals(cmdSair)){
			sair();
		}
		else if(arg.getCommand() == cmdCaracterizacaoGeral){
			abrirFormCaracterizacaoGeral();
		}
		else if(arg.getCommand() == cmdProblemasNecessidades){
			abrirFormProblemasNecessidades();
		}
		else if(arg.getCommand() == cmdDadosEspecificos){
			abrirFormDadosEspecificos();
		}
		else if(arg.getCommand() == cmdProgramacao){
			abrirFormProgramacaoFinal();
		}
	}	
	
	/**
	 * Persists the subforms' field values into the shared encontro, then writes the patient record
	 * with that encontro; null checks cover a form built by the no-arg constructor before init has
	 * run.
	 */
	public void salvarDadosEncontro(){
		System.out.println("Salvando encontro");
		if(caracterizacaoGeral != null){
			caracterizacaoGeral.gravaDados();
		}
		if(programacaoFinalForm != null){
			programacaoFinalForm.gravaDados();
		}
		if(dadosEspecificos != null){
			dadosEspecificos.gravaDados();
		}
		// Runs after the gravaDados calls so the stored patient includes their latest values.
		InfoPacienteCommand.updateInfoPaciente(paciente, false);
	}
	
	/**
	 * encontroAnexado is true once the visit is attached to the patient. A new visit arrives as
	 * false, so it is added only on the first run.
	 */
	private static class SalvarDadosTimerTask extends TimerTask{
		private final static long TIME = 60000;
		private boolean encontroAnexado;
		private final MenuEncontroForm menuEncontroForm;
		
		public SalvarDadosTimerTask(MenuEncontroForm form){
			this(form,false);
		}
		
		public SalvarDadosTimerTask(MenuEncontroForm form, boolean encontroAnexado){
			super();
			menuEncontroForm = form;
			this.encontroAnexado = encontroAnexado;
		}
		
		public boolean cancel(){
			System.out.println("Cancelando a task de salvamento do encontro");
			return super.cancel();
		}
		
		/**
		 * Saving runs before the visit is attached, so the visit is added to the patient with the
		 * data gathered so far; with the 1 ms first delay, a new visit is attached almost as soon
		 * as the menu opens.
		 */
		public void run() {
			menuEncontroForm.salvarDadosEncontro();
			if(!encontroAnexado){
				System.out.println("Inserindo novo encontro");
				menuEncontroForm.paciente.addEncontroDomiciliar(menuEncontroForm.encontro);
				encontroAnexado = true;
			}
		}
		
	}
}
