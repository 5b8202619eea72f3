package br.cse.borboleta.movel.data;

import java.util.Date;
import java.util.Vector;

/**
 * One home visit and its four sections. A new visit has id 0 and the current date; the id is given
 * when it is first stored.
 */
public class EncontroDomiciliar {

	private int id;
	private Date data = new Date();
	private String caracterizacaoGeral;
	private String anamnese;
	private Vector atividades = new Vector();
	private Vector exameFisico = new Vector();
	private String problemasNecessidades;
	private String programacaoFinal;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getCaracterizacaoGeral() {
		return caracterizacaoGeral;
	}

	public void setCaracterizacaoGeral(String caracterizacaoGeral) {
		this.caracterizacaoGeral = caracterizacaoGeral;
	}

	public String getAnamnese() {
		return anamnese;
	}

	public void setAnamnese(String anamnese) {
		this.anamnese = anamnese;
	}

	/** The AtividadeVidaDiaria entries; never null. */
	public Vector getAtividades() {
		return atividades;
	}

	public void setAtividades(Vector atividades) {
		this.atividades = atividades;
	}

	/** The ExameFisico entries; never null. */
	public Vector getExameFisico() {
		return exameFisico;
	}

	public void setExameFisico(Vector exameFisico) {
		this.exameFisico = exameFisico;
	}

	public String getProblemasNecessidades() {
		return problemasNecessidades;
	}

	public void setProblemasNecessidades(String problemasNecessidades) {
		this.problemasNecessidades = problemasNecessidades;
	}

	public String getProgramacaoFinal() {
		return programacaoFinal;
	}

	public void setProgramacaoFinal(String programacaoFinal) {
		this.programacaoFinal = programacaoFinal;
	}
}
