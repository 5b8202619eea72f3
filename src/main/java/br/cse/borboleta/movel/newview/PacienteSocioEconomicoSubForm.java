/*
 * Shows a patient's schooling, occupation and income for editing and, in atualizaDados, copies
 * them back into the patient's properties without storing them.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;

import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.layouts.BoxLayout;

/**
 * Socio-economic data of a patient: schooling (kept as the index into PacienteForm.ESCOLARIDADE),
 * occupation and income, kept in the patient's properties.
 */
public class PacienteSocioEconomicoSubForm extends Container {

	private final Paciente paciente;
	private final ComboBox escolaridade = new ComboBox(PacienteForm.ESCOLARIDADE);
	private final TextField ocupacao;
	private final TextField renda;

	public PacienteSocioEconomicoSubForm(Paciente paciente, boolean novo) {
		super(new BoxLayout(BoxLayout.Y_AXIS));
		this.paciente = paciente;
		// The stored value is the combo's index as a decimal string; a non-numeric value makes
		// parseInt throw NumberFormatException.
		if (paciente.getProperty("ESCOLARIDADE") != null) {
			escolaridade.setSelectedIndex(Integer.parseInt(paciente.getProperty("ESCOLARIDADE")));
		}
		ocupacao = new TextField(texto("OCUPACAO"));
		renda = new TextField(texto("RENDA"));
		adiciona("escolaridadeLabel", escolaridade);
		adiciona("ocupacaoLabel", ocupacao);
		adiciona("rendaLabel", renda);
	}

	/**
	 * A missing property shows as an empty field.
	 */
	private String texto(String chave) {
		return paciente.getProperty(chave) == null ? "" : paciente.getProperty(chave);
	}

	private void adiciona(String chaveLabel, Component campo) {
		Label label = new Label(BorboletaNewMain.getI18NLabel(chaveLabel));
		// Ties the caption to its input; both are then added in order, label above field.
		campo.setLabelForComponent(label);
		addComponent(label);
		addComponent(campo);
	}

	/** Copies the inputs into the patient; PacienteSubForm stores it. */
	public void atualizaDados() throws Exception {
		// All three keys are set to non-null strings, so after this call they exist even when the
		// inputs are empty, kept as "".
		paciente.setProperty("ESCOLARIDADE", String.valueOf(escolaridade.getSelectedIndex()));
		paciente.setProperty("OCUPACAO", ocupacao.getText());
		paciente.setProperty("RENDA", renda.getText());
	}
}
