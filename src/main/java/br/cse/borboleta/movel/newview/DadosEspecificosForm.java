/*
 * Shows three panels of a visit in tabs and saves them together; init builds the panels for a
 * visit and must run before gravaDados, whose panel fields are null until then.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.main.BorboletaNewMain;

import com.sun.lwuit.Form;
import com.sun.lwuit.TabbedPane;
import com.sun.lwuit.layouts.BoxLayout;

/** The visit's specific data: anamnesis, activities of daily living and physical exam, in tabs. */
public class DadosEspecificosForm extends Form {

	private DadosEspecificosAnamneseSubForm anamnese;
	private DadosEspecificosAVDSubForm avd;
	private DadosEspecificosExameFisicoSubForm exameFisico;

	public DadosEspecificosForm() {
		super(BorboletaNewMain.getI18NLabel("form.menuEncontro.dadosEspecificos"));
	}

	/**
	 * Each call creates new panels and adds one more tab pane to the form, laid out top to bottom.
	 */
	public void init(Form anterior, EncontroDomiciliar encontro, boolean novo, boolean readOnly) {
		anamnese = new DadosEspecificosAnamneseSubForm(encontro, novo, readOnly);
		avd = new DadosEspecificosAVDSubForm(encontro, novo, readOnly);
		exameFisico = new DadosEspecificosExameFisicoSubForm(encontro, novo, readOnly);
		TabbedPane abas = new TabbedPane();
		abas.addTab(BorboletaNewMain.getI18NLabel("form.dadosEspecificos.tab.anamnese"), anamnese);
		abas.addTab(BorboletaNewMain.getI18NLabel("form.dadosEspecificos.tab.avd"), avd);
		abas.addTab(BorboletaNewMain.getI18NLabel("form.dadosEspecificos.tab.exameFisico"), exameFisico);
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		addComponent(abas);
	}

	/**
	 * Copies each panel's inputs into the visit in tab order; nothing is written to the store
	 * here.
	 */
	public void gravaDados() {
		anamnese.salvarDados();
		avd.salvarDados();
		exameFisico.salvarDados();
	}
}
