/*
 * Shows one labelled five-option combo per daily-living activity of a home visit and writes the
 * chosen values back onto the visit. A new visit builds its rows from the lookup table of
 * difficulties, sorted; a saved visit reuses its stored activity list, falling back to the lookup
 * table when that list is empty. Each combo keeps its own activity object and writes the chosen
 * option's id into it on every selection, setting changed. salvarDados then hands the whole list
 * to the visit, but only when the form is editable and something changed.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.AtividadeVidaDiaria;
import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.data.TabelaConsulta;
import br.cse.borboleta.movel.main.BorboletaNewMain;
import br.cse.borboleta.movel.newview.encontro.SubFormInterface;
import br.cse.borboleta.movel.persistencia.PersistentHashtable;
import br.cse.borboleta.movel.util.Util;

import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.events.FocusListener;
import com.sun.lwuit.layouts.GridLayout;

import java.util.Enumeration;
import java.util.Vector;

public class DadosEspecificosAVDSubForm extends DadosEspecificosSubForm implements SubFormInterface {

  private EncontroDomiciliar encontro;
  private boolean novoEncontro;
  private boolean readOnly;
  private boolean changed;
  /**
   * One combo per row, in display order; each combo owns the activity whose value it edits.
   */
  private ComboAtividade[] combos;

  public DadosEspecificosAVDSubForm(EncontroDomiciliar encontro, boolean novoEncontro, boolean readOnly) {
    this.encontro = encontro;
    this.novoEncontro = novoEncontro;
    this.readOnly = readOnly;
    changed = false;
    if (novoEncontro) {
      formInitNovoEncontro();
    } else {
      formInitEncontroSalvado();
      // Read-only mode is applied only on this branch; a new visit is always built editable.
      if (readOnly) {
        setReadOnly(true);
      }
    }
  }

  public void setEncontro(EncontroDomiciliar encontro) {
    this.encontro = encontro;
  }

  private void formInitNovoEncontro() {
    PersistentHashtable hash = TabelaConsulta.getInstance().getDificuldades();
    // One grid row per activity, with the label in the first column and the combo in the second.
    this.setLayout(new GridLayout(hash.size(), 2));
    AtividadeVidaDiaria[] avds = populaAtividadesArray(hash);
    constroiListaCombos(avds);
  }

  private void formInitEncontroSalvado() {
    Vector avd = encontro.getAtividades();
    if (avd.isEmpty()) {
      formInitNovoEncontro();
      // Marks the freshly built defaults as changed so salvarDados stores them even if the user
      // selects nothing.
      changed = true;
      return;
    }
    AtividadeVidaDiaria[] avds = new AtividadeVidaDiaria[avd.size()];
    this.setLayout(new GridLayout(avd.size(), 2));
    for (int i = 0; i < avd.size(); i++) {
      avds[i] = (AtividadeVidaDiaria) avd.elementAt(i);
    }
    constroiListaCombos(avds);
  }

  private AtividadeVidaDiaria[] populaAtividadesArray(PersistentHashtable hash) {
    Enumeration enume = hash.keys();
    AtividadeVidaDiaria[] atividades = new AtividadeVidaDiaria[hash.size()];
    int index = 0;
    while (enume.hasMoreElements()) {
      String key = (String) enume.nextElement();
      // The table value is turned into a String by concatenation before it is passed to the
      // activity.
      AtividadeVidaDiaria atividade = new AtividadeVidaDiaria(key, hash.get(key) + "");
      atividades[index] = atividade;
      index++;
    }
    // Sorted so the row order does not depend on the hashtable's key order.
    Util.sortArray(atividades);
    return atividades;
  }

  private void constroiListaCombos(AtividadeVidaDiaria[] atividades) {
    combos = new ComboAtividade[atividades.length];
    for (int index = 0; index < atividades.length; index++) {
      Label lbl = new Label(atividades[index].getLabel());
      // Lets a long activity name scroll; the focus listener below starts and stops it.
      lbl.setTickerEnabled(true);
      ComboAtividade combo = new ComboAtividade(this, atividades[index]);
      combo.setLabelForComponent(lbl);
      combos[index] = combo;

      combo.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent e) {
          ComboAtividade combo = (ComboAtividade) e.getSource();
          OpcaoCombo opcao = (OpcaoCombo) combo.getSelectedItem();
          // Option ids equal their positions in opcoes, so the stored value is also the index
          // setAtividade selects when the form is rebuilt.
          combo.getAtividade().setValor(opcao.getId());
          changed = true;
        }
      });

      combo.addFocusListener(new FocusListener() {

        public void focusGained(Component cmpnt) {
          if (cmpnt.getLabelForComponent() != null && cmpnt.getLabelForComponent().shouldTickerStart()) {
            cmpnt.getLabelForComponent().startTicker(100, true);
          }
        }

        public void focusLost(Component cmpnt) {
          if (cmpnt.getLabelForComponent() != null && cmpnt.getLabelForComponent().isTickerRunning()) {
            cmpnt.getLabelForComponent().stopTicker();
          }
        }
      });
      this.addComponent(lbl);
      this.addComponent(combo);
    }
  }

  /**
   * Shared options for every combo: ids 0 to 4 match the array positions, and toString turns each
   * key into its localized text.
   */
  private static final OpcaoCombo[] opcoes = {
    new OpcaoCombo(0, "form.menuEncontro.dadosEspecificos.naoColetado"),
    new OpcaoCombo(1, "form.menuEncontro.dadosEspecificos.nao"),
    new OpcaoCombo(2, "form.menuEncontro.dadosEspecificos.sim"),
    new OpcaoCombo(3, "form.menuEncontro.dadosEspecificos.comApoio"),
    new OpcaoCombo(4, "form.menuEncontro.dadosEspecificos.naoSeAplica")
  };

  /**
   * Nothing to do here; the constructor already fills every combo from its activity.
   */
  public void populate() {
  }

  /**
   * Combo bound to one activity; constructing or re-binding it selects the option at the
   * activity's current value.
   */
  private static class ComboAtividade extends ComboBox {

    private AtividadeVidaDiaria atividade;
    private final DadosEspecificosAVDSubForm form;

    public ComboAtividade(DadosEspecificosAVDSubForm form, AtividadeVidaDiaria atividade) {
      super(opcoes);
      this.form = form;
      setAtividade(atividade);
    }

    public AtividadeVidaDiaria getAtividade() {
      return atividade;
    }

    public void setAtividade(AtividadeVidaDiaria atividade) {
      this.atividade = atividade;
      // The activity's value is used directly as a combo index, so it must lie between 0 and 4.
      this.setSelectedIndex(atividade.getValor());
    }
  }

  /**
   * A combo option pairing a numeric id with an i18n key; two options are equal when their ids are
   * equal.
   */
  private static class OpcaoCombo {

    private int id;
    private String valor;

    public OpcaoCombo(int id, String valor) {
      this.id = id;
      this.valor = valor;
    }

    public int getId() {
      return id;
    }

    public void setId(int id) {
      this.id = id;
    }

    public String getValor() {
      return valor;
    }

    public void setValor(String valor) {
      this.valor = valor;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final OpcaoCombo other = (OpcaoCombo) obj;
      if (this.id != other.id) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int hash = 3;
      // Hashes only the id, in line with equals; for example id 2 gives 97 * 3 + 2 = 293.
      hash = 97 * hash + this.id;
      return hash;
    }

    @Override
    public String toString() {
      return BorboletaNewMain.getI18NLabel(valor);
    }
  }

  /**
   * Nothing is written when the form is read-only or unchanged.
   */
  public void salvarDados() {
    if (readOnly || !changed) {
      return;
    }
    Vector avds = new Vector();
    for (int i = 0; i < combos.length; i++) {
      avds.addElement(combos[i].getAtividade());
    }
    // With no rows, nothing is written and changed stays as it was.
    if (!avds.isEmpty()) {
      encontro.setAtividades(avds);
      changed = false;
    }
  }

  private void setReadOnly(boolean b) {
    // Inverts the flag so it now means "enabled".
    b = !b;
    if (combos != null) {
      for (int i = 0; i < combos.length; i++) {
        combos[i].setEnabled(b);
      }
    }
  }
}
