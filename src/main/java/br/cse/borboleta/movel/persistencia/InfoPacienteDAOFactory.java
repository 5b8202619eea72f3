/*
 * Keeps every patient in memory and in one RMS record store. getInstance loads all records once
 * through carrega and le; updateInfoPaciente serialises a patient with grava and adds or
 * overwrites its record, using registros to find which record belongs to which patient. grava and
 * le must handle the same fields in the same order, since the bytes carry no field names.
 */
package br.cse.borboleta.movel.persistencia;

import br.cse.borboleta.movel.data.Agenda;
import br.cse.borboleta.movel.data.AtividadeVidaDiaria;
import br.cse.borboleta.movel.data.CadastroCuidador;
import br.cse.borboleta.movel.data.DescritorDeCampo;
import br.cse.borboleta.movel.data.EncontroDomiciliar;
import br.cse.borboleta.movel.data.ExameFisico;
import br.cse.borboleta.movel.data.Medida;
import br.cse.borboleta.movel.data.Paciente;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * The patients, kept in the RMS store "newview_pacientes", one record per patient with its
 * socio-economic data, caregiver, agenda and visits. They are read once; the same objects are then
 * edited and written back.
 */
public class InfoPacienteDAOFactory {

	private static final String STORE = "newview_pacientes";
	private static InfoPacienteDAOFactory instance;
	/**
	 * Shared with the forms, which index it directly; its order is load order, then the order in
	 * which patients were first stored.
	 */
	private final Vector pacientes = new Vector();
	/** Paciente to its record id (Integer). */
	private final Hashtable registros = new Hashtable();

	public static synchronized InfoPacienteDAOFactory getInstance() {
		if (instance == null) {
			instance = new InfoPacienteDAOFactory();
			instance.carrega();
		}
		return instance;
	}

	public Vector getPacientes() {
		return pacientes;
	}

	/**
	 * Adds the patient's record the first time, else overwrites it. A visit with id 0 gets the
	 * patient's largest visit id + 1. The flag does not change how the record is written.
	 */
	public synchronized void updateInfoPaciente(Paciente paciente, boolean novo) throws Exception {
		// Serialised before the store is opened, so visit ids given by grava stay on the visits
		// even if opening or writing then throws.
		byte[] dados = grava(paciente);
		RecordStore rs = RecordStore.openRecordStore(STORE, true);
		try {
			// Paciente defines no equals or hashCode, so the lookup is by object identity: only
			// objects loaded or stored through this instance are found.
			Integer id = (Integer) registros.get(paciente);
			if (id == null) {
				// addRecord returns the new record id, kept for later overwrites; the patient
				// joins the list only after its record exists.
				registros.put(paciente, new Integer(rs.addRecord(dados, 0, dados.length)));
				pacientes.addElement(paciente);
			} else {
				rs.setRecord(id.intValue(), dados, 0, dados.length);
			}
		} finally {
			rs.closeRecordStore();
		}
	}

	private void carrega() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			try {
				// RMS record ids start at 1, so this tries every id below the next one to be
				// given.
				for (int id = 1; id < rs.getNextRecordID(); id++) {
					try {
						Paciente p = le(new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))));
						pacientes.addElement(p);
						registros.put(p, new Integer(id));
					} catch (InvalidRecordIDException apagado) {
						// no record under this id
					}
				}
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception ex) {
			// A failure is only printed; patients read before it stay loaded.
			ex.printStackTrace();
		}
	}

	private static byte[] grava(Paciente p) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// writeUTF throws NullPointerException on null, so Q1 must be set; a null name is written
		// as "" and reads back as "".
		out.writeUTF(p.getQ1());
		out.writeUTF(p.getNome() == null ? "" : p.getNome());
		Hashtable propriedades = p.getPropriedades();
		// Count, then key and value pairs; Hashtable order is arbitrary, which le does not rely
		// on.
		out.writeInt(propriedades.size());
		for (Enumeration e = propriedades.keys(); e.hasMoreElements();) {
			String chave = (String) e.nextElement();
			out.writeUTF(chave);
			out.writeUTF((String) propriedades.get(chave));
		}
		CadastroCuidador cuidador = p.getCadastroCuidador();
		// The flag tells le whether to create the caregiver record.
		out.writeBoolean(cuidador != null);
		if (cuidador != null) {
			// Only CAMPOS fields that have a value are written, in CAMPOS order; other keys set on
			// the record are not written.
			Vector campos = new Vector();
			for (int i = 0; i < cuidador.getCampos().size(); i++) {
				String campo = ((DescritorDeCampo) cuidador.getCampos().elementAt(i)).getNome();
				if (cuidador.getProperty(campo) != null) {
					campos.addElement(campo);
				}
			}
			out.writeInt(campos.size());
			for (int i = 0; i < campos.size(); i++) {
				out.writeUTF((String) campos.elementAt(i));
				out.writeUTF(cuidador.getProperty((String) campos.elementAt(i)));
			}
		}
		out.writeInt(p.getAgendas().size());
		for (int i = 0; i < p.getAgendas().size(); i++) {
			// Only the date is written; le rebuilds each agenda with the patient being read.
			out.writeUTF(((Agenda) p.getAgendas().elementAt(i)).getData());
		}
		Vector encontros = p.getEncontros();
		// Visits with id 0 are numbered after the largest id present, in list order: ids 3, 0, 0
		// become 3, 4, 5. The new ids are set on the visit objects themselves.
		int maiorId = 0;
		for (int i = 0; i < encontros.size(); i++) {
			maiorId = Math.max(maiorId, ((EncontroDomiciliar) encontros.elementAt(i)).getId());
		}
		out.writeInt(encontros.size());
		for (int i = 0; i < encontros.size(); i++) {
			EncontroDomiciliar e = (EncontroDomiciliar) encontros.elementAt(i);
			if (e.getId() == 0) {
				e.setId(++maiorId);
			}
			out.writeInt(e.getId());
			out.writeLong(e.getData().getTime());
			// Nullable texts go through gravaTexto so a null reads back as null, not as an empty
			// string.
			gravaTexto(out, e.getCaracterizacaoGeral());
			gravaTexto(out, e.getAnamnese());
			gravaTexto(out, e.getProblemasNecessidades());
			gravaTexto(out, e.getProgramacaoFinal());
			out.writeInt(e.getAtividades().size());
			for (int j = 0; j < e.getAtividades().size(); j++) {
				AtividadeVidaDiaria a = (AtividadeVidaDiaria) e.getAtividades().elementAt(j);
				out.writeUTF(a.getCodigo());
				out.writeUTF(a.getLabel());
				out.writeInt(a.getValor());
			}
			out.writeInt(e.getExameFisico().size());
			for (int j = 0; j < e.getExameFisico().size(); j++) {
				ExameFisico x = (ExameFisico) e.getExameFisico().elementAt(j);
				out.writeUTF(x.getMedida().getCodigo());
				// A null observation is written as "" and reads back as "".
				out.writeUTF(x.getObservacao() == null ? "" : x.getObservacao());
			}
		}
		out.close();
		return bytes.toByteArray();
	}

	private static Paciente le(DataInputStream in) throws IOException {
		Paciente p = new Paciente();
		p.setQ1(in.readUTF());
		p.setNome(in.readUTF());
		for (int n = in.readInt(); n > 0; n--) {
			p.setProperty(in.readUTF(), in.readUTF());
		}
		if (in.readBoolean()) {
			p.criaCadastroCuidador();
			for (int n = in.readInt(); n > 0; n--) {
				p.getCadastroCuidador().setProperty(in.readUTF(), in.readUTF());
			}
		}
		for (int n = in.readInt(); n > 0; n--) {
			p.addAgenda(new Agenda(in.readUTF(), p));
		}
		for (int n = in.readInt(); n > 0; n--) {
			EncontroDomiciliar e = new EncontroDomiciliar();
			e.setId(in.readInt());
			e.setData(new Date(in.readLong()));
			e.setCaracterizacaoGeral(leTexto(in));
			e.setAnamnese(leTexto(in));
			e.setProblemasNecessidades(leTexto(in));
			e.setProgramacaoFinal(leTexto(in));
			for (int m = in.readInt(); m > 0; m--) {
				// Arguments are evaluated left to right, so the code is read before the label, as
				// grava writes them.
				AtividadeVidaDiaria a = new AtividadeVidaDiaria(in.readUTF(), in.readUTF());
				a.setValor(in.readInt());
				e.getAtividades().addElement(a);
			}
			for (int m = in.readInt(); m > 0; m--) {
				e.getExameFisico().addElement(new ExameFisico(new Medida(in.readUTF()), in.readUTF()));
			}
			p.addEncontroDomiciliar(e);
		}
		return p;
	}

	/** A boolean, then the text when there is one. */
	private static void gravaTexto(DataOutputStream out, String texto) throws IOException {
		out.writeBoolean(texto != null);
		if (texto != null) {
			out.writeUTF(texto);
		}
	}

	/**
	 * Reads the flag written by gravaTexto, then the text only when the flag is true.
	 */
	private static String leTexto(DataInputStream in) throws IOException {
		return in.readBoolean() ? in.readUTF() : null;
	}
}
