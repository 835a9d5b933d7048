/*
 * Tests the simple taxonomy classes in three ways: building a taxonomy by hand and checking which
 * placements it refuses, giving a resource one heading per facet of its map, and reading
 * taxonomies from delimited text. Each test builds its own objects, so no state is shared between
 * tests.
 */
package com.sellador.simple;

import static org.junit.Assert.*;

import com.sellador.DataException;
import com.sellador.Resource;
import com.sellador.TaxonomicHeading;
import com.sellador.Taxonomy;
import com.sellador.UnknownReferenceException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class SimpleTaxonomyTest {

	/**
	 * Tests that call parse twice pass the same reader, so the second call starts where the first
	 * stopped.
	 */
	static BufferedReader lines(String s) {
		return new BufferedReader(new StringReader(s));
	}

	@Test
	public void taxonomyFindsItsHeadingsAndRefusesBadPlacing() throws Exception {
		SimpleTaxonomy t = new SimpleTaxonomy("t", "Colour", "All colours");
		TaxonomicHeading root = (TaxonomicHeading)t.getRootHeading();
		// The root is registered under the id "0", which the delimited format also uses as a
		// parent.
		assertSame(root, t.getHeading("0"));
		assertEquals("All colours", root.getTitle());
		assertTrue(root.isRoot());
		assertFalse(root.getBackwardHeadings().hasMoreElements());

		TaxonomicHeading red = t.createTaxonomicHeading("red", "Red");
		// A created heading cannot be looked up until it is placed.
		assertNull(t.getTaxonomicHeading("red"));
		t.appendHeadingInto(red, root);
		TaxonomicHeading blue = t.createTaxonomicHeading("blue", "Blue");
		// Index 0 puts blue before red among root's subheadings.
		t.insertHeadingInto(blue, root, 0);
		assertSame(red, t.getHeading("red"));
		assertSame(blue, root.getSubheadings().nextElement());
		assertSame(root, red.getBackwardHeadings().nextElement());
		// The count includes the root.
		assertEquals(3, t.getHeadingCount());
		try {
			t.getHeading("nosuch");
			fail();
		} catch (UnknownReferenceException expected) { }

		Taxonomy other = new SimpleTaxonomy("o", "Other", "All");
		TaxonomicHeading loose = t.createTaxonomicHeading("dark", "Dark");
		TaxonomicHeading[][] refused = {
			{ red, blue },                        // already placed
			{ root, red },                        // the root
			{ loose, (TaxonomicHeading)other.getRootHeading() },  // parent of another taxonomy
			{ t.createTaxonomicHeading("x", "X"), loose },        // parent not placed
		};
		// Each pair is child, then parent, and every placement must throw.
		for (int i = 0; i < refused.length; i++)
			try {
				t.appendHeadingInto(refused[i][0], refused[i][1]);
				fail("case " + i);
			} catch (IllegalArgumentException expected) { }
		// A refused placement leaves the heading unregistered.
		assertFalse(t.containsHeading("dark"));
	}

	@Test
	public void resourceHasOneSlotPerFacetStartingAtItsRoot() throws Exception {
		SimpleMap map = new SimpleMap("m");
		DelimitedTaxonomyReader reader = new DelimitedTaxonomyReader(map.getFacetSpace());
		reader.parse(lines("Colour\n0 red Red\n%t\n"));
		reader.parse(lines("Size\n0 big Big\n"));
		SimpleResource r = new SimpleResource(map, "Shirt");
		assertEquals("Shirt", r.getAttribute(Resource.TITLE));
		assertNull(r.getAttribute(Resource.LOCATION));
		// A new resource holds one heading per facet, each set to that facet's root.
		assertEquals(2, r.getHeadingCount());
		assertTrue(r.getHeading(0).isRoot() && r.getHeading(1).isRoot());

		// Only the slot of the heading's own facet changes, here index 1.
		r.setHeading(map.getFacetSpace().getFacet(1).getHeading("big"));
		assertEquals("big", r.getHeading(1).getId());
		assertTrue(r.getHeading(0).isRoot());
		try {
			r.setHeading(new SimpleTaxonomy("t9", "Elsewhere", "All").getRootHeading());
			fail();
		} catch (DataException expected) { }
	}

	@Test
	public void delimitedTaxonomyReaderReadsOneSectionAtATime() throws Exception {
		SimpleFacetSpace fs = new SimpleFacetSpace();
		DelimitedTaxonomyReader reader = new DelimitedTaxonomyReader(fs);
		// The # line is skipped, the next line is the title, and each later line gives parent id,
		// heading id and title words.
		BufferedReader in = lines("# colours\nColour\n0 red Red\nred dark Dark   Red\n%t\nSize\n0 s Small\n");
		// parse returns the %t separator it stopped at, and null at end of input.
		assertEquals("%t", reader.parse(in));
		assertNull(reader.parse(in));
		Taxonomy colour = fs.getTaxonomy("t1");
		assertEquals("Colour", colour.getTitle());
		TaxonomicHeading dark = colour.getTaxonomicHeading("dark");
		// Title words are joined with single spaces.
		assertEquals("Dark Red", dark.getTitle());
		assertEquals("red", dark.getParentHeading().getId());
		assertEquals("Size", fs.getFacet(1).getTitle());
		assertEquals("t2", fs.getFacet(1).getId());

		// The first line set lacks a heading title, and the second names a parent before defining
		// it.
		String[] bad = { "Colour\n0 red\n", "Colour\nred dark Dark\n0 red Red\n" };
		for (int i = 0; i < bad.length; i++)
			try {
				new DelimitedTaxonomyReader(new SimpleFacetSpace()).parse(lines(bad[i]));
				fail(bad[i]);
			} catch (IOException expected) { }
	}
}
