package br.cse.borboleta.movel.util;

import java.util.Calendar;
import java.util.Date;

public class Data {

	/** The date as "dd/MM/yyyy". */
	public static String formataData(Date data) {
		return getFormattedStringFromDate(data, 1, "/");
	}

	/** Day, month and four-digit year joined by the separator; every style gives that order. */
	public static String getFormattedStringFromDate(Date data, int estilo, String separador) {
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		int dia = c.get(Calendar.DAY_OF_MONTH);
		int mes = c.get(Calendar.MONTH) + 1;
		return new StringBuffer().append(dia < 10 ? "0" : "").append(dia).append(separador)
				.append(mes < 10 ? "0" : "").append(mes).append(separador).append(c.get(Calendar.YEAR)).toString();
	}
}
