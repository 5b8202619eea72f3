package br.cse.borboleta.movel.persistencia;

import java.util.Hashtable;

/** A lookup table read from the program's files. */
public class PersistentHashtable extends Hashtable {
}
