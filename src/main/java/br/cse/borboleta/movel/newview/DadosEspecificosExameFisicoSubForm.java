/*
 * Shows one labelled text field per physical-exam measure of a home visit and stores each field's
 * text as that exam entry's observation. A new visit builds its entries from the keys of the
 * measures lookup table, sorted; a saved visit reuses its stored exam list, falling back to the
 * table when that list is empty. Focus listeners load a field from its entry when focus arrives
 * and store the field back when it leaves, and any text change sets changed. salvarDados copies
 * every field into its entry and hands the list to the visit when the form is editable and
 * changed.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.data.ExameFisico;
import br.cse.borboleta.movel.data.TabelaConsulta;
import br.cse.borboleta.movel.newview.encontro.SubFormInterface;
import br.cse.borboleta.movel.persistencia.PersistentHashtable;
import br.cse.borboleta.movel.util.Util;

import com.sun.lwuit.Component;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.DataChangedListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.GridLayout;

import java.util.Enumeration;
import java.util.Vector;

public class DadosEspecificosExameFisicoSubForm extends DadosEspecificosSubForm implements SubFormInterface {

  private EncontroDomiciliar encontro;
  /**
   * One field per row, in display order; each field owns the exam entry it edits.
   */
  private TextFieldExameFisico[] texts;
  private boolean novoEncontro;
  private boolean readOnly;
  private boolean changed;

  public void setEncontro(EncontroDomiciliar encontro) {
    this.encontro = encontro;
  }

  public DadosEspecificosExameFisicoSubForm(EncontroDomiciliar encontro, boolean novoEncontro, boolean readOnly) {
    this.encontro = encontro;
    this.novoEncontro = novoEncontro;
    this.readOnly = readOnly;
    changed = false;
    if (novoEncontro) {
      formInitNovoEncontro();
    } else {
      formInitEncontroSalvado();
      if (readOnly) {
        setReadOnly(true);
      }
    }
  }

  private void formInitNovoEncontro() {
    PersistentHashtable hash = TabelaConsulta.getInstance().getMedidas();
    this.setLayout(new GridLayout(hash.size(), 2));
    ExameFisico[] exames = populaExamesArray(hash);
    constroiListaTexts(exames);
  }

  private void formInitEncontroSalvado() {
    Vector exams = encontro.getExameFisico();
    if (exams.isEmpty()) {
      formInitNovoEncontro();
      // Marks the table defaults as changed so salvarDados stores them even if nothing is typed.
      changed = true;
      return;
    }
    ExameFisico[] exames = new ExameFisico[exams.size()];
    this.setLayout(new GridLayout(exams.size(), 2));
    for (int i = 0; i < exams.size(); i++) {
      exames[i] = (ExameFisico) exams.elementAt(i);
    }
    constroiListaTexts(exames);
  }

  private ExameFisico[] populaExamesArray(PersistentHashtable hash) {
    Enumeration enume = hash.keys();
    ExameFisico[] exames = new ExameFisico[hash.size()];
    int index = 0;
    while (enume.hasMoreElements()) {
      String key = (String) enume.nextElement();
      // the nested Medida class shadows the data type here
      ExameFisico exame = new ExameFisico(new br.cse.borboleta.movel.data.Medida(key), "");
      exames[index] = exame;
      index++;
    }
    // Sorted so the row order does not depend on the hashtable's key order.
    Util.sortArray(exames);
    return exames;
  }

  private void constroiListaTexts(ExameFisico[] exames) {
    texts = new TextFieldExameFisico[exames.length];
    for (int index = 0; index < exames.length; index++) {
      Label lbl = new Label(exames[index].getMedida().getDescricao());
      lbl.setTickerEnabled(true);
      TextFieldExameFisico txt = new TextFieldExameFisico(this, exames[index], exames[index].getObservacao());
      txt.setLabelForComponent(lbl);
      texts[index] = txt;

      txt.addFocusListener(new FocusListener() {

        public void focusGained(Component e) {
          TextFieldExameFisico txt = (TextFieldExameFisico) e;
          // Reloads the field from its entry, showing "" for a null observation; because focusLost
          // stores the text first, the two normally already match.
          txt.setText(txt.getExameFisico().getObservacao() == null ? "" : txt.getExameFisico().getObservacao());
          if (e.getLabelForComponent() != null && e.getLabelForComponent().shouldTickerStart()) {
            e.getLabelForComponent().startTicker(100, true);
          }
        }

        public void focusLost(Component e) {
          TextFieldExameFisico txt = (TextFieldExameFisico) e;
          // The exam entry is updated here and again by salvarDados. A null text is stored as "".
          txt.getExameFisico().setObservacao(txt.getText() == null ? "" : txt.getText());
          if (e.getLabelForComponent() != null && e.getLabelForComponent().isTickerRunning()) {
            e.getLabelForComponent().stopTicker();
          }
        }
      });
      txt.addDataChangeListener(new DataChangedListener() {

        public void dataChanged(int type, int index) {
          // Any edit marks the form so salvarDados will write the list.
          changed = true;
        }
      });
      this.addComponent(lbl);
      this.addComponent(txt);
    }
  }

  /**
   * Text field bound to one of the nested Medida objects, with the same four constructor shapes as
   * TextFieldExameFisico.
   */
  private static class TextFieldMedida extends TextField {

    private Medida medida;
    private final DadosEspecificosExameFisicoSubForm form;

    public TextFieldMedida(DadosEspecificosExameFisicoSubForm form, Medida medida, String text, int columns) {
      super(text, columns);
      this.form = form;
      this.medida = medida;
    }

    public TextFieldMedida(DadosEspecificosExameFisicoSubForm form, Medida medida, String text) {
      super(text);
      this.form = form;
      this.medida = medida;
    }

    public TextFieldMedida(DadosEspecificosExameFisicoSubForm form, Medida medida, int columns) {
      super(columns);
      this.form = form;
      this.medida = medida;
    }

    public TextFieldMedida(DadosEspecificosExameFisicoSubForm form, Medida medida) {
      this.form = form;
      this.medida = medida;
    }

    public Medida getMedida() {
      return medida;
    }

    public void setMedida(Medida medida) {
      this.medida = medida;
    }
  }

  public void populate() {
  }

  /**
   * Inner measure type: equal by codigo (two null codes are equal), ordered by label, and printed
   * as the label followed by ": ".
   */
  private class Medida implements br.cse.borboleta.movel.util.Comparable {

    private String codigo;
    private String label;
    private String valor;

    public Medida(String codigo, String label) {
      this.codigo = codigo;
      this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final Medida other = (Medida) obj;
      if (this.codigo == null ? other.codigo != null : !this.codigo.equals(other.codigo)) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int hash = 7;
      // For example, a null code gives 79 * 7 + 0 = 553.
      hash = 79 * hash + (this.codigo != null ? this.codigo.hashCode() : 0);
      return hash;
    }

    @Override
    public String toString() {
      return label + ": ";
    }

    public String getCodigo() {
      return codigo;
    }

    public void setCodigo(String codigo) {
      this.codigo = codigo;
    }

    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }

    public String getValor() {
      return valor;
    }

    public void setValor(String valor) {
      this.valor = valor;
    }

    public int compareTo(Object other) {
      return this.label.compareTo(((Medida) other).getLabel());
    }
  }

  /**
   * Copies every field's text, not just those that lost focus, so text in the field that still has
   * focus is saved too.
   */
  public void salvarDados() {
    if (readOnly || !changed) {
      return;
    }
    Vector exames = new Vector();
    for (int i = 0; i < texts.length; i++) {
      texts[i].getExameFisico().setObservacao(texts[i].getText() == null ? "" : texts[i].getText());
      exames.addElement(texts[i].getExameFisico());
    }
    if (!exames.isEmpty()) {
      encontro.setExameFisico(exames);
      changed = false;
    }
  }

  private void setReadOnly(boolean b) {
    // Inverts the flag so it now means "editable".
    b = !b;
    if (texts != null) {
      for (int i = 0; i < texts.length; i++) {
        texts[i].setEditable(b);
      }
    }
  }

  /**
   * Text field bound to one exam entry; the listeners and salvarDados move text between the two.
   */
  private static class TextFieldExameFisico extends TextField {

    private ExameFisico exameFisico;
    private final DadosEspecificosExameFisicoSubForm form;

    public TextFieldExameFisico(DadosEspecificosExameFisicoSubForm form, ExameFisico exameFisico, String text, int columns) {
      // A null text is shown as "" in this constructor and the next one.
      super((text == null ? "" : text), columns);
      this.form = form;
      this.exameFisico = exameFisico;
    }

    public TextFieldExameFisico(DadosEspecificosExameFisicoSubForm form, ExameFisico exameFisico, String text) {
      super(text == null ? "" : text);
      this.form = form;
      this.exameFisico = exameFisico;
    }

    public TextFieldExameFisico(DadosEspecificosExameFisicoSubForm form, ExameFisico exameFisico, int columns) {
      super(columns);
      this.form = form;
      this.exameFisico = exameFisico;
    }

    public TextFieldExameFisico(DadosEspecificosExameFisicoSubForm form, ExameFisico exameFisico) {
      this.form = form;
      this.exameFisico = exameFisico;
    }

    public ExameFisico getExameFisico() {
      return exameFisico;
    }

    public void setExameFisico(ExameFisico exameFisico) {
      this.exameFisico = exameFisico;
    }
  }
}
