/*
 * Extends opencsv's CSVReader without adding anything, so all parsing and quote handling are
 * inherited.
 */
package com.solsavio.divorceplannerfrgoog.utility;

import com.opencsv.CSVReader;
import java.io.Reader;

/**
 * Reads the rows of a CSV list file; opencsv does the parsing.
 */
public class CsvReader extends CSVReader {

	public CsvReader(Reader reader) {
		super(reader);
	}
}
