/*
 * Edits a visit's general characterisation in a text area; the text reaches the visit only when
 * gravaDados is called, never on its own.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;

import com.sun.lwuit.Form;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;

/** The visit's general characterisation, as free text. */
public class EncontroCaracterizacaoGeralForm extends Form {

	private final EncontroDomiciliar encontro;
	private final boolean readOnly;
	private final TextArea texto = new TextArea(6, 20);

	public EncontroCaracterizacaoGeralForm(Form anterior, Paciente paciente, EncontroDomiciliar encontro, boolean novo, boolean readOnly) {
		super(BorboletaNewMain.getI18NLabel("form.menuEncontro.caracterizacaoGeral"));
		this.encontro = encontro;
		this.readOnly = readOnly;
		// A new visit starts with an empty area; an existing one shows its current text.
		if (!novo) {
			texto.setText(encontro.getCaracterizacaoGeral());
		}
		texto.setEditable(!readOnly);
		setLayout(new BorderLayout());
		addComponent(BorderLayout.CENTER, texto);
	}

	public void gravaDados() {
		// In read-only mode the visit is left unchanged.
		if (!readOnly) {
			encontro.setCaracterizacaoGeral(texto.getText());
		}
	}
}
