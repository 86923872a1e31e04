/*
 * Holds one cache line in transit: its cache index, the way it comes from or goes to, the memory
 * address of its first word, and its words. It has no setters.
 */
package alnolio.model;

/**
 * Cache line moving between memory and cache
 *
 */
public class FlushingLine {
	private int index;
	private int way;
	private int address;
	private int[] data;
	
	public int getIndex() {
		return index;
	}

	public int getWay() {
		return way;
	}

	public int getAddress() {
		return address;
	}

	public int[] getData() {
		return data;
	}

	public FlushingLine(int index, int way, int address, int[] line) {
		this.index = index;
		this.way = way;
		this.address = address;
		// Keeps the caller's array itself, not a copy.
		this.data = line;
	}
}
