package com.sellador.simple;

import java.io.File;

/** Keeps the folder of the display stylesheets. */

public class TransformerPersister {
// Fields
	protected File dir;
// Constructor
	public TransformerPersister(File dir) {
		// Kept as given; nothing here checks that the folder exists.
		this.dir = dir;
	}
}
