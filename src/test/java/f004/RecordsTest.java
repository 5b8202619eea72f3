/*
 * Runs the home-visit program's four jobs in name order (j1 to j4) on one boot, and each job
 * leaves data the next one reads. Patients made in j1 get visits scheduled in j2. The visit
 * recorded in j3 survives a simulated restart and is read back read-only in j4. The helpers find
 * fields by their label text, pick combo items with keys, move between tabs with arrow keys and
 * close dialogs with OK, so the forms are driven as a user would drive them. Patients are
 * identified by their list text, "name - Q1".
 */
package f004;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.cse.borboleta.movel.data.Paciente;
import br.cse.borboleta.movel.newview.EncontroCaracterizacaoGeralForm;
import br.cse.borboleta.movel.newview.InicialForm;
import br.cse.borboleta.movel.newview.ListaAgendaForm;
import br.cse.borboleta.movel.newview.MenuEncontroForm;
import br.cse.borboleta.movel.persistencia.InfoPacienteDAOFactory;
import br.cse.borboleta.movel.util.Data;

import com.sun.lwuit.Button;
import com.sun.lwuit.ComboBox;
import com.sun.lwuit.Component;
import com.sun.lwuit.Dialog;
import com.sun.lwuit.Display;
import com.sun.lwuit.List;
import com.sun.lwuit.TabbedPane;
import com.sun.lwuit.TextArea;

import java.util.ArrayList;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/**
 * 004_newview, br.cse.borboleta.movel.main.BorboletaNewMain, its four jobs in this order, one program run:
 * patients, scheduled visits, a home visit kept over a restart, the stored visit read-only.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordsTest {
    /**
     * One day in milliseconds. Visit dates are built from the current clock with it, so the
     * future-date check behaves the same whatever day the tests run.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @BeforeClass
    public static void boot() throws Exception {
        Emu.boot("br.cse.borboleta.movel.main.BorboletaNewMain");
    }

    /** The field or combo named by the label with that text. */
    private static Component field(String label) throws Exception {
        // Returns the first component, in Emu.components() order, whose label text matches
        // exactly. The tests select the tab before looking a label up, since "Nome" is used on
        // more than one tab.
        for (Component c : Emu.components()) {
            if (c.getLabelForComponent() != null && label.equals(c.getLabelForComponent().getText())) return c;
        }
        // The message names the form title, so a wrong screen shows up in the failure.
        throw new AssertionError("no field " + label + " on " + Emu.form().getTitle());
    }

    private static void type(String label, String text) throws Exception { Emu.type((TextArea) field(label), text); }

    /** Opens the combo's popup and chooses the item at the index. */
    private static void choose(String label, int index) throws Exception {
        ComboBox combo = (ComboBox) field(label);
        int from = combo.getSelectedIndex();
        Emu.click(combo);
        // Presses DOWN once per step from the current index to the target, so it only moves
        // forward. For example, going from 0 to 2 sends two DOWNs and then FIRE. A target below
        // the current index gets no presses, and the assertion below then fails.
        for (int i = from; i < index; i++) Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        assertEquals(index, combo.getSelectedIndex());
    }

    private static void click(String text) throws Exception { Emu.click(Emu.find(Button.class, text)); }

    /** Focuses the tab row and moves to the tab with that title. */
    private static void tab(String title) throws Exception {
        TabbedPane tabs = null;
        for (Component c : Emu.components()) if (c instanceof TabbedPane) tabs = (TabbedPane) c;
        // Focusing the first tab component puts the arrow keys on the tab row; the last TabbedPane
        // found is the one used.
        Emu.focus(tabs.getComponentAt(0));
        // The titles come from the pane's private "titles" vector. RIGHT or LEFT is pressed until
        // the selected index equals the title's position.
        java.util.List<?> titles = (java.util.List<?>) java.util.Collections.list(((java.util.Vector<?>) Emu.field(tabs, "titles")).elements());
        while (tabs.getSelectedIndex() < titles.indexOf(title)) Emu.key(Emu.RIGHT);
        while (tabs.getSelectedIndex() > titles.indexOf(title)) Emu.key(Emu.LEFT);
    }

    /** The dialog's message; its OK closes it. */
    private static String ok() throws Exception {
        // Waits until a Dialog is current before reading it, since the dialog may appear after the
        // command returns.
        Emu.waitFor(() -> Display.getInstance().getCurrent() instanceof Dialog, "a dialog");
        String text = Emu.find(TextArea.class, "").getText();
        Emu.command("OK");
        return text;
    }

    private static java.util.List<String> patients() throws Exception {
        // The first component of the home form is the patient list; each model item's string form
        // is collected, for example "Ana Souza - 101".
        List list = (List) Emu.components().get(0);
        java.util.List<String> r = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) r.add(String.valueOf(list.getModel().getItemAt(i)));
        return r;
    }

    /** Selects the patient on the home form, then presses the button. */
    private static void open(String patient, String button) throws Exception {
        List list = (List) Emu.components().get(0);
        // The selection is set directly on the list by the item's position, then the button acts
        // on that selection.
        list.setSelectedIndex(patients().indexOf(patient));
        click(button);
    }

    private static boolean editable(Component c) throws Exception { return (Boolean) Emu.invoke(c, "isEditable"); }

    @Test
    public void j1_patientsAreCreatedRefusedAndEdited() throws Exception {
        Emu.command("Novo paciente");
        type("Nome", "Ana Souza");
        Emu.command("Guardar");
        // A name with an empty Q1 is refused and the form stays open, so the typed fields remain
        // for the retry.
        assertTrue(ok().contains("Q1 vazio ou já cadastrado"));
        assertEquals("Novo paciente", Emu.form().getTitle());
        type("Q1", "101");
        tab("Socioeconômico");
        // Escolaridade index 2 on this tab is what j4 reads back after the restart.
        choose("Escolaridade", 2);
        type("Ocupação", "Costureira");
        tab("Cuidador");
        // On the Cuidador tab "Nome" is the caregiver's name; j4 reads it back as "João Souza".
        type("Nome", "João Souza");
        choose("Escolaridade", 3);
        type("Vínculo", "Filho");
        type("Período despendido", "Noites");
        Emu.command("Guardar");
        assertEquals("Paciente cadastrado", ok());
        assertEquals("[Ana Souza - 101]", patients().toString());

        Emu.command("Novo paciente");
        type("Q1", "101");
        type("Nome", "Bruno Lima");
        Emu.command("Guardar");
        // Q1 101 is already used, so the second patient is refused until Q1 is changed to 102.
        assertTrue(ok().contains("Q1 vazio ou já cadastrado"));
        type("Q1", "102");
        Emu.command("Guardar");
        ok();
        assertEquals("[Ana Souza - 101, Bruno Lima - 102]", patients().toString());

        open("Ana Souza - 101", "Editar paciente");
        // Q1 cannot be edited while the name can, and the list text follows the new name.
        assertFalse(editable(field("Q1")));
        type("Nome", "Ana Costa");
        Emu.command("Guardar");
        ok();
        assertEquals("[Ana Costa - 101, Bruno Lima - 102]", patients().toString());
    }

    @Test
    public void j2_visitsAreScheduledAndListedByDate() throws Exception {
        open("Bruno Lima - 102", "Agendar visita");
        Emu.command("Guardar");
        // An empty date gives "Campo inválido"; the past date below gives "A data deve ser
        // futura".
        assertTrue(ok().endsWith("Campo inválido"));
        type("Data da visita (dd/mm/aaaa)", "01/01/2020");
        Emu.command("Guardar");
        assertTrue(ok().endsWith("A data deve ser futura"));
        // Dates go through Data.formataData so they match the text the agenda prints; Bruno's
        // visit is ten days out, Ana's three.
        String later = Data.formataData(new Date(System.currentTimeMillis() + 10 * DAY));
        type("Data da visita (dd/mm/aaaa)", later);
        Emu.command("Guardar");
        Emu.waitFor(() -> Display.getInstance().getCurrent() instanceof ListaAgendaForm, "the agenda");
        Emu.command("Voltar");

        open("Ana Costa - 101", "Agendar visita");
        String sooner = Data.formataData(new Date(System.currentTimeMillis() + 3 * DAY));
        // Ana's date is typed with the slashes removed and must still be accepted and listed in
        // the formatted form.
        type("Data da visita (dd/mm/aaaa)", sooner.replace("/", ""));
        Emu.command("Guardar");
        Emu.waitFor(() -> Display.getInstance().getCurrent() instanceof ListaAgendaForm, "the agenda");
        // Ana's visit was scheduled second but is listed first, so the agenda sorts by date rather
        // than entry order.
        assertEquals("Agenda\n" + sooner + " - Ana Costa (101)\n" + later + " - Bruno Lima (102)", Emu.texts());
        Emu.command("Voltar");
    }

    @Test
    public void j3_aHomeVisitIsRecordedAndKeptOverARestart() throws Exception {
        open("Ana Costa - 101", "Novo encontro");
        MenuEncontroForm menu = (MenuEncontroForm) Emu.form();
        // The visit may not yet be attached when the menu form appears, so the test polls the
        // private paciente until its encontros list is non-empty.
        Emu.waitFor(() -> !((Paciente) Emu.field(menu, "paciente")).getEncontros().isEmpty(), "the visit attached");
        click("Caracterização geral");
        Emu.type(Emu.find(TextArea.class, ""), "Casa térrea, acesso fácil");
        Emu.command("Dados específicos");
        Emu.type(Emu.find(TextArea.class, ""), "Dor lombar há 2 semanas");
        tab("AVD");
        // Alimentar-se index 2 and Vestir-se index 3 are checked in j4, where index 2 shows as
        // "Sim".
        choose("Alimentar-se", 2);
        choose("Vestir-se", 3);
        tab("Exame físico");
        type("Pressão arterial", "120x80");
        Emu.command("Problemas e necessidades");
        Emu.type(Emu.find(TextArea.class, ""), "Risco de queda");
        Emu.command("Programação final");
        Emu.type(Emu.find(TextArea.class, ""), "Voltar em 15 dias");
        Emu.command("Sair");
        assertTrue(Emu.form() instanceof InicialForm);

        // Exit and start again as from the launcher; a new process would read the store afresh.
        Emu.command("Sair");
        Emu.waitFor(Emu::ended, "the program to end");
        // The DAO factory's static instance is cleared by reflection, so the restarted program
        // builds a new one rather than reusing cached objects.
        java.lang.reflect.Field dao = InfoPacienteDAOFactory.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        // The running MIDlet is kept so the wait below can tell the new instance from the old one.
        Object first = org.microemu.MIDletBridge.getCurrentMIDlet();
        ((org.microemu.app.Common) org.microemu.MIDletBridge.getMicroEmulator()).initMIDlet(true);
        Emu.waitFor(() -> org.microemu.MIDletBridge.getCurrentMIDlet() != first
                && Display.getInstance().getCurrent() instanceof InicialForm, "the program to start again");
        // Both patients and Ana's agenda entry must come back after the restart.
        assertEquals("[Ana Costa - 101, Bruno Lima - 102]", patients().toString());
        Emu.command("Agenda");
        assertTrue(Emu.texts().contains(" - Ana Costa (101)\n"));
        Emu.command("Voltar");
    }

    @Test
    public void j4_theStoredVisitIsReviewedReadOnly() throws Exception {
        open("Ana Costa - 101", "Editar paciente");
        tab("Socioeconômico");
        // Values entered in j1 must read back unchanged after the restart.
        assertEquals(2, ((ComboBox) field("Escolaridade")).getSelectedIndex());
        tab("Cuidador");
        assertEquals("João Souza", Emu.text(field("Nome")));
        assertEquals("Noites", Emu.text(field("Período despendido")));
        Emu.command("Encontros");
        // The stored visit's button is labelled with the date j3 ran, today's date within one
        // session.
        click(Data.formataData(new Date()));
        MenuEncontroForm menu = (MenuEncontroForm) Emu.form();
        // The visit menu opened from the stored list must have no timerSalvar.
        assertNull(Emu.field(menu, "timerSalvar"));
        click("Caracterização geral");
        assertTrue(Emu.form() instanceof EncontroCaracterizacaoGeralForm);
        TextArea text = Emu.find(TextArea.class, "");
        assertEquals("Casa térrea, acesso fácil", text.getText());
        // Each section of the stored visit is shown but locked: text areas are not editable and
        // combos are disabled.
        assertFalse(editable(text));
        Emu.command("Dados específicos");
        assertEquals("Dor lombar há 2 semanas", Emu.find(TextArea.class, "").getText());
        tab("AVD");
        ComboBox eating = (ComboBox) field("Alimentar-se");
        // The combo set to index 2 in j3 shows "Sim".
        assertEquals("Sim", eating.getSelectedItem().toString());
        assertEquals(3, ((ComboBox) field("Vestir-se")).getSelectedIndex());
        assertFalse(eating.isEnabled());
        tab("Exame físico");
        assertEquals("120x80", Emu.text(field("Pressão arterial")));
        assertFalse(editable(field("Pressão arterial")));
        Emu.command("Problemas e necessidades");
        assertEquals("Risco de queda", Emu.find(TextArea.class, "").getText());
        Emu.command("Programação final");
        assertEquals("Voltar em 15 dias", Emu.find(TextArea.class, "").getText());
    }
}
