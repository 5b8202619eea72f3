/*
 * Edits a visit's final plan in a text area and copies it into the visit in gravaDados.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;

import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;

/** The visit's final plan, as free text; read-only once the visit is stored (id not 0). */
public class ProgramacaoFinalForm extends Form {

	private final EncontroDomiciliar encontro;
	private final boolean readOnly;
	private final TextArea texto = new TextArea(6, 20);

	public ProgramacaoFinalForm(Form anterior, Paciente paciente, EncontroDomiciliar encontro, boolean novo) {
		super(BorboletaNewMain.getI18NLabel("form.menuEncontro.programacaoFinal"));
		this.encontro = encontro;
		// Depends on the id, not on novo: a visit stays editable until the store gives it an id,
		// then it is read-only whenever reopened.
		this.readOnly = encontro.getId() != 0;
		// A new visit starts empty.
		if (!novo) {
			texto.setText(encontro.getProgramacaoFinal());
		}
		texto.setEditable(!readOnly);
		setLayout(new BorderLayout());
		addComponent(BorderLayout.CENTER, texto);
	}

	public void gravaDados() {
		if (!readOnly) {
			encontro.setProgramacaoFinal(texto.getText());
		}
	}
}
