/*
 * Lists a patient's visits as buttons labelled with their formatted date and opens the chosen one
 * in MenuEncontroForm; the back command returns to the form that opened this one.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.exception.PacienteQ1InvalidoException;
import br.cse.borboleta.movel.main.BorboletaNewMain;
import br.cse.borboleta.movel.util.Data;

import com.sun.lwuit.Button;
import com.sun.lwuit.Command;
import com.sun.lwuit.Form;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BoxLayout;

/** A patient's home visits, one button each by date, opening the visit read-only. */
public class EncontrosForm extends Form implements ActionListener {

	private final Form anterior;
	private final Paciente paciente;
	private final Command cmdVoltar = new Command(BorboletaNewMain.getI18NLabel("btnVoltar"));

	public EncontrosForm(Form anterior, Paciente paciente) {
		super(BorboletaNewMain.getI18NLabel("listaEncontros"));
		this.anterior = anterior;
		this.paciente = paciente;
		setLayout(new BoxLayout(BoxLayout.Y_AXIS));
		addCommand(cmdVoltar);
		addCommandListener(this);
	}

	/** Lists the visits again, then shows the form. */
	public void show() {
		// Rebuilding on each show lets visits added since the last showing appear without a new
		// form.
		removeAll();
		for (int i = 0; i < paciente.getEncontros().size(); i++) {
			// A final copy per pass, so each button's listener opens its own visit.
			final EncontroDomiciliar encontro = (EncontroDomiciliar) paciente.getEncontros().elementAt(i);
			Button b = new Button(Data.formataData(encontro.getData()));
			b.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					try {
						new MenuEncontroForm(EncontrosForm.this, paciente, encontro, false).show();
					} catch (PacienteQ1InvalidoException ex) {
						ex.printStackTrace();
					}
				}
			});
			addComponent(b);
		}
		super.show();
	}

	public void actionPerformed(ActionEvent evt) {
		// Other commands are ignored.
		if (evt.getCommand() == cmdVoltar) {
			anterior.show();
		}
	}
}
