package alnolio.model;

/**
 * caches re-order their lines upon accessing to then put the most
 * recently accessed line in way 0.
 */
public class Reordering {
	
	/**
	 * Set and way whose line moves to way 0; the view slides the ways above it down.
	 */
	private int index;
	private int mostRecentWay;

	// a re-ording operation means that every way between way 0 and mostRecentWay
	// are shifted properly, and mostRecentWay content is then put in way 0 
	
	public Reordering(int index, int way) {
		this.index = index;
		this.mostRecentWay = way;
	}

	public int getIndex() {
		return index;
	}

	public int getMostRecentWay() {
		return mostRecentWay;
	}

}
