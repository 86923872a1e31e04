/*
 * Checks Model.read on index 3 with two ways: the address split, the order of the ways by recency,
 * which line a miss evicts, and that an evicted line reads back unchanged.
 */
package alnolio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

// addresses are tag*100 + index*10 + column: 137, 235 and 331 share index 3
public class ModelTest {

	@Test
	public void readSplitsTheAddressAndKeepsTheLeastRecentlyUsedLineInTheLastWay() {
		Model model = new Model();
		int word = model.read(137);
		assertEquals(1, model.getCurrentTag());
		assertEquals(3, model.getCurrentIndex());
		assertEquals(7, model.getCurrentColumn());
		assertEquals(1, model.getTag(3, 0));
		assertEquals(-1, model.getTag(3, 1));
		assertEquals(model.getData(3, 0, 7), word);

		// 235 misses at index 3, so tag 1 moves to way 1 and tag 2 takes way 0.
		model.read(235);
		assertEquals(2, model.getTag(3, 0));
		assertEquals(1, model.getTag(3, 1));

		assertEquals(word, model.read(137));
		assertNull("a hit evicts nothing", model.getFlushingLine());
		assertEquals(1, model.getTag(3, 0));
		assertEquals(2, model.getTag(3, 1));

		// After the hit on 137, tag 2 is least recently used, so 331 replaces it and tag 1 moves
		// to way 1.
		model.read(331);
		assertEquals(3, model.getTag(3, 0));
		assertEquals(1, model.getTag(3, 1));
	}

	@Test
	public void anEvictedLineComesBackFromMemoryAsItLeft() {
		Model model = new Model();
		model.read(137);
		int[] line = new int[model.getLineWidth()];
		for(int col=0; col<line.length; col++) {
			line[col] = model.getData(3, 0, col);
		}
		model.read(235);
		model.read(331);
		// Tag 1 was least recently used here; its line starts at 137 minus column 7, which is 130.
		assertEquals(130, model.getFlushingLine().getAddress());

		// The line was saved before eviction, so every column must match after the reload.
		assertEquals(line[7], model.read(137));
		for(int col=0; col<line.length; col++) {
			assertEquals(line[col], model.getData(3, 0, col));
		}
	}
}
