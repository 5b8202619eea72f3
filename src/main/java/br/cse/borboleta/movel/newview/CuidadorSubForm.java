/*
 * Builds a vertical form of labelled inputs for a patient's caregiver record, pre-filled from that
 * record, and copies the inputs back into it on request. The constructor makes sure the patient
 * has a caregiver record, then creates the labels, then the input widgets and their key map, then
 * lays everything out. createForm adds the widgets that populate creates, so populate must run
 * first. atualizaDados walks the record's field descriptors and asks getFieldValue for each name,
 * which reads the matching widget from the key map.
 */
package br.cse.borboleta.movel.newview;

import br.cse.borboleta.movel.data.CadastroCuidador;
import br.cse.borboleta.movel.data.DescritorDeCampo;
import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.main.BorboletaNewMain;

import com.sun.lwuit.CheckBox;
import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Container;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.layouts.BoxLayout;

import java.util.Hashtable;

public class CuidadorSubForm extends Container {

  /**
   * Set to this in every constructor call, so a later construction replaces it; createForm adds
   * its components through it.
   */
  private static CuidadorSubForm instance;
  private Paciente ident;
  private CadastroCuidador cadastro;
  private boolean novo;
  private Label nomeLabel;
  private Label escolaridadeLabel;
  private Label anosEscolaridadeLabel;
  private Label vinculoLabel;
  private Label ocupacaoLabel;
  private Label periodoLabel;
  private Label rendaLabel;
  private Label dificuldadesLabel;
  private Label apoioLabel;
  private TextField nome;
  private ComboBox escolaridade;
  private TextField anosEscolaridade;
  private TextField vinculo;
  private TextField ocupacao;
  private TextField periodo;
  private TextField renda;
  private TextField dificuldades;
  private TextField apoio;
  /**
   * Maps descriptor names to their widgets; atualizaDados finds values only where a key here
   * matches a descriptor name exactly. "Q1" is the one entry that holds a String rather than a
   * widget.
   */
  private Hashtable fields;

  public CuidadorSubForm(Paciente pac, boolean eNovo) {
    instance = this;
    ident = pac;
    // Asks the patient to create the record when absent, so the getter below can return it.
    if (ident.getCadastroCuidador() == null) {
      ident.criaCadastroCuidador();
    }
    cadastro = ident.getCadastroCuidador();
    novo = eNovo;
    // Order matters: labels, then widgets and the map, then layout; createForm reads fields that
    // the first two calls assign.
    initForm();
    populate();
    createForm();
  }

  private static String getLabel(String chave) {
    return BorboletaNewMain.getI18NLabel(chave);
  }

  private void initForm() {
    nomeLabel = new Label(getLabel("lblNome"));
    escolaridadeLabel = new Label(getLabel("escolaridadeLabel"));
    anosEscolaridadeLabel = new Label(getLabel("lblAnosEscolaridade"));
    vinculoLabel = new Label(getLabel("lblVinculo"));
    ocupacaoLabel = new Label(getLabel("ocupacaoLabel"));
    periodoLabel = new Label(getLabel("lblPeriodoDespendido"));
    rendaLabel = new Label(getLabel("rendaLabel"));
    dificuldadesLabel = new Label(getLabel("lblDificuldade"));
    apoioLabel = new Label(getLabel("lblApoio"));
  }

  private void populate() {
    fields = new Hashtable();
    nome = new TextField((cadastro != null && cadastro.getNome() != null) ? cadastro.getNome() : "");
    escolaridade = new ComboBox(PacienteForm.ESCOLARIDADE);
    // Schooling is stored as the option index in decimal text, e.g. "2" selects the third entry of
    // PacienteForm.ESCOLARIDADE; null or "" keeps the combo's default selection.
    if (cadastro != null && cadastro.getEscolaridade() != null
            && !cadastro.getEscolaridade().equals("")) {
      // A non-numeric stored value makes parseInt throw NumberFormatException out of the
      // constructor.
      escolaridade.setSelectedIndex(Integer.parseInt(cadastro.getEscolaridade()));
    }
    anosEscolaridade = new TextField((cadastro != null && cadastro.getAnosEscolaridade() != null) ? cadastro.getAnosEscolaridade() : "");
    vinculo = new TextField((cadastro != null && cadastro.getVinculo() != null) ? cadastro.getVinculo() : "");
    ocupacao = new TextField((cadastro != null && cadastro.getOcupacao() != null) ? cadastro.getOcupacao() : "");
    periodo = new TextField((cadastro != null && cadastro.getPeriodoDespendido() != null) ? cadastro.getPeriodoDespendido() : "");
    renda = new TextField((cadastro != null && cadastro.getRenda() != null) ? cadastro.getRenda() : "");
    dificuldades = new TextField((cadastro != null && cadastro.getDificuldades() != null) ? cadastro.getDificuldades() : "");
    apoio = new TextField((cadastro != null && cadastro.getApoio() != null) ? cadastro.getApoio() : "");
    fields.put("NOME", nome);
    fields.put("ESCOLARIDADE", escolaridade);
    fields.put("ANOS_ESCOLARIDADE", anosEscolaridade);
    fields.put("VINCULO", vinculo);
    fields.put("OCUPACAO", ocupacao);
    // The key is spelled as it stands here and must equal the descriptor name for this value to be
    // written back.
    fields.put("PERIDODESPENDIDO", periodo);
    fields.put("RENDA", renda);
    fields.put("DIFICULDADES", dificuldades);
    fields.put("APOIO", apoio);
    // Stored as a String, so getFieldValue matches none of its widget branches and returns null
    // for "Q1".
    fields.put("Q1", ident.getQ1() != null ? ident.getQ1() : "");
  }

  private void createForm() {
    instance.setLayout(new BoxLayout(BoxLayout.Y_AXIS));
    instance.addComponent(nomeLabel);
    instance.addComponent(nome);
    // Links the label to the widget so LWUIT can treat the pair as one labelled field.
    nome.setLabelForComponent(nomeLabel);
    instance.addComponent(escolaridadeLabel);
    instance.addComponent(escolaridade);
    escolaridade.setLabelForComponent(escolaridadeLabel);
    instance.addComponent(anosEscolaridadeLabel);
    instance.addComponent(anosEscolaridade);
    anosEscolaridade.setLabelForComponent(anosEscolaridadeLabel);
    instance.addComponent(vinculoLabel);
    instance.addComponent(vinculo);
    vinculo.setLabelForComponent(vinculoLabel);
    instance.addComponent(ocupacaoLabel);
    instance.addComponent(ocupacao);
    ocupacao.setLabelForComponent(ocupacaoLabel);
    instance.addComponent(periodoLabel);
    instance.addComponent(periodo);
    periodo.setLabelForComponent(periodoLabel);
    instance.addComponent(rendaLabel);
    instance.addComponent(renda);
    renda.setLabelForComponent(rendaLabel);
    instance.addComponent(dificuldadesLabel);
    instance.addComponent(dificuldades);
    dificuldades.setLabelForComponent(dificuldadesLabel);
    instance.addComponent(apoioLabel);
    instance.addComponent(apoio);
    apoio.setLabelForComponent(apoioLabel);
  }

  /**
   * Copies every descriptor's current widget value into the record by name, skipping "Q1". A
   * descriptor with no entry in fields gets null.
   */
  public void atualizaDados() throws Exception {
    for (int i = 0; i < cadastro.getCampos().size(); i++) {
      DescritorDeCampo campo = (DescritorDeCampo) cadastro.getCampos().elementAt(i);
      if (!campo.getNome().equals("Q1")) {
        cadastro.setProperty(campo.getNome(), getFieldValue(campo.getNome()));
      }
    }
  }

  /**
   * Returns the widget's value as a string: a text field's text, a combo's selected index (index 0
   * gives "0"), or "1" for a checked box and null for an unchecked one. Returns null for a missing
   * key or an entry of any other type.
   */
  private String getFieldValue(String campo) {
    Object o = fields.get(campo);
    if (o != null) {
      if (o instanceof TextField) {
        return ((TextField) o).getText();
      } else if (o instanceof ComboBox) {
        return String.valueOf(((ComboBox) o).getSelectedIndex());
      } else if (o instanceof CheckBox) {
        return ((CheckBox) o).isSelected() ? "1" : null;
      }
    }
    return null;
  }
}
