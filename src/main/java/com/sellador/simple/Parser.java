package com.sellador.simple;

import com.sellador.DataException;
import com.sellador.InternalException;
import com.sellador.Map;

import java.io.BufferedReader;
import java.io.IOException;

/** Classes implementing Parser should
  *  fill-in a Map using data in a file,
  *  according to some specific file-format.
  *
  */
 
public interface Parser {
	/**
	 * Reads t until the data ends and returns the Map it filled.
	 */
	public Map parse(BufferedReader t) throws IOException,
				DataException, InternalException;
}
