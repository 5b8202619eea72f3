/*
 * Holds one free-text area for a home visit's anamnesis note. The area is filled from the visit
 * when the visit is not new, and its text is written back on save unless the form is read-only.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.newview.encontro.SubFormInterface;

import com.sun.lwuit.TextArea;
import com.sun.lwuit.layouts.BorderLayout;

public class DadosEspecificosAnamneseSubForm extends DadosEspecificosSubForm implements SubFormInterface {

  private EncontroDomiciliar encontro;
  private TextArea anamnese;
  private boolean novoEncontro;
  private boolean readOnly;

  public void setEncontro(EncontroDomiciliar encontro) {
    this.encontro = encontro;
  }

  public DadosEspecificosAnamneseSubForm(EncontroDomiciliar encontro, boolean novoEncontro, boolean readOnly) {
    setEncontro(encontro);
    this.novoEncontro = novoEncontro;
    this.readOnly = readOnly;
    formInit();
    // A new visit skips populate, so the area starts empty.
    if (!novoEncontro) {
      populate();
      if (readOnly) {
        setReadOnly(true);
      }
    }
  }

  private void formInit() {
    this.setLayout(new BorderLayout());
    anamnese = new TextArea(10, 30);
    this.addComponent(BorderLayout.CENTER, anamnese);
  }

  private void setReadOnly(boolean b) {
    anamnese.setEditable(!b);
  }

  public void salvarDados() {
    if (!readOnly) {
      // Writes the text on every save, even when it is unchanged; an empty area stores the empty
      // text.
      encontro.setAnamnese(anamnese.getText());
    }
  }

  public void populate() {
    if (encontro.getAnamnese() != null) {
      anamnese.setText(encontro.getAnamnese());
    }
  }
}
