package br.cse.borboleta.movel.newview;

import com.sun.lwuit.Container;

/** The base of the panels of a visit's specific data. */
public abstract class DadosEspecificosSubForm extends Container {
}
