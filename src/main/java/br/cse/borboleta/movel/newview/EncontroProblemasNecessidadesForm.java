package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;

import com.sun.lwuit.Form;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.layouts.BorderLayout;

/**
 * The visit's problems and needs, as free text. The visit menu does not save this form, so each
 * edit goes into the visit at once.
 */
public class EncontroProblemasNecessidadesForm extends Form {

	public EncontroProblemasNecessidadesForm(Form anterior, Paciente paciente, final EncontroDomiciliar encontro, boolean novo, boolean readOnly) {
		super(BorboletaNewMain.getI18NLabel("form.menuEncontro.problemaNecessidades"));
		final TextField texto = new TextField(novo || encontro.getProblemasNecessidades() == null ? "" : encontro.getProblemasNecessidades());
		texto.setEditable(!readOnly);
		if (!readOnly) {
			texto.addDataChangeListener(new DataChangedListener() {
				public void dataChanged(int type, int index) {
					encontro.setProblemasNecessidades(texto.getText());
				}
			});
		}
		setLayout(new BorderLayout());
		addComponent(BorderLayout.CENTER, texto);
	}
}
