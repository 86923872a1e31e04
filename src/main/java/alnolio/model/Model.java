/*
 * Simulates a 2-way set-associative cache of 10 sets with 10-word lines, slowed down so every
 * phase can be watched. A read runs through a fixed sequence of phases: set the address, check the
 * index, look up the tag, then flush, bring in, reorder and read as needed. Before each phase the
 * code sets mode and then sleeps one step of waitTimeMillis, so another thread can poll getMode
 * and progress to animate it. Way 0 always holds the most recently used line of a set, and the
 * last way is the one evicted. Memory is a sparse map that invents a random byte the first time a
 * word is read.
 */
package alnolio.model;

import java.util.HashMap;
import java.util.Map;

public class Model {
	/**
	 * An address splits into column = address % 10, index = (address / 10) % 10 and tag = address
	 * / 100. For example, 1234 gives tag 12, index 3 and column 4.
	 */
	private int lineWidth = 10;
	private int ways = 2;
	private int indexSize = 10;
	
	// tags[index][way]
	private int[][] tags;
	
	// data[index][way][lineWidth]
	private int[][][] data;
	
	// current address
	private int currentAddress;
	private int currentData;
	
	/**
	 * The current phase of the read in progress, read by the view to choose what to highlight.
	 */
	private OperationMode mode;
	/**
	 * Bounds of the current step, from which progress computes the animation fraction.
	 */
	private long startTime;
	private long endTime;
	/**
	 * The last lines moved out of and into the cache. Both stay set after their phase ends.
	 */
	private FlushingLine flushingLine;
	private FlushingLine incomingLine;
	private Reordering reordering;
	private int hitWay;

	private boolean stepping = true;
	
	private boolean resume = false;
	
	/**
	 * The length of every phase, also used by the driver as its pause between reads.
	 */
	private final int waitTimeMillis = 1000;

	// memory[address]: words written back; a word never read before is random
	private Map<Integer, Integer> memory = new HashMap<Integer, Integer>();
	
	public FlushingLine getFlushingLine() {
		return flushingLine;
	}

	public Model() {
		currentAddress = -1;
		tags = new int[indexSize][ways];
		data = new int[indexSize][ways][lineWidth];
		for(int index=0; index<getIndexSize(); index++) {
			for(int way=0; way<getWays(); way++) {
				// A tag of -1 marks an empty way. It never equals the tag of a non-negative
				// address, and the view shows it as "---".
				tags[index][way] = -1;
				for(int col=0; col<getLineWidth(); col++) {
					data[index][way][col] = -1;
				}
			}
		}
		mode = OperationMode.IDLE;
	}

	public int getLineWidth() {
		return lineWidth;
	}
	
	public int getNumLines() {
		return getWays()*getIndexSize();
	}

	public int getWays() {
		return ways;
	}

	public int getIndexSize() {
		return indexSize;
	}
	
	public int getTag(int idx, int way) {
		return tags[idx][way];
	}
	
	public int getData(int idx, int way, int col) {
		return data[idx][way][col];
	}

	public int getCurrentTag() {
		// Each of these three getters returns -1 while no address has been set, because
		// currentAddress starts at -1.
		return getCurrentAddress()<0?-1:getCurrentAddress()/getLineWidth()/getIndexSize();
	}

	public int getCurrentIndex() {
		return getCurrentAddress()<0?-1:(getCurrentAddress()/getLineWidth())%getIndexSize();
	}

	public int getCurrentColumn() {
		return getCurrentAddress()<0?-1:getCurrentAddress()%getLineWidth();
	}

	/**
	 * Every read takes at least five steps (address, index check, tag lookup, reorder or not,
	 * read). On a miss it also takes an incoming step and possibly a flush step.
	 */
	public int read(int address) {
		setCurrentAddress(address);
		setCurrentData(-1);
		int w = lookup();
		// A hit in way 0 is already the most recent line and skips reordering.
		if(w<0) {
			// miss
			w = transferData(); // also determines in which way data is put
		} else if(w>0) {
			//	hit
			w = markRecent(getCurrentIndex(), w);
		}
		// Every branch leaves the accessed line in way 0, so hitWay ends up 0 after each read.
		hitWay = w;
		mode = OperationMode.READ;
		waitOneStep();
		return getData(getCurrentIndex(),w,getCurrentColumn());
	}

	private int transferData() {
		// Rounds down to the start of the line. For example, 1234 gives 1230.
		int blockStart = getCurrentAddress()/getLineWidth()*getLineWidth();
		int[] readData = readMemoryBlock(blockStart, getLineWidth());
		int flushWay;
		// Way 0 is filled only while it is empty. Otherwise the last way is evicted, which
		// markRecent then promotes to way 0. The old way 0 line slides into way 1, giving LRU
		// order for the two ways.
		if(getTag(getCurrentIndex(),0)<0) {
			flushWay = 0;
			setLine(getCurrentIndex(),flushWay,blockStart, readData);
		} else {
			flushWay = getWays()-1;
			flushLine(getCurrentIndex(), flushWay);
			setLine(getCurrentIndex(), flushWay, blockStart, readData);
		}
		// markRecent runs its reorder step even when flushWay is 0, in which case nothing moves.
		return markRecent(getCurrentIndex(), flushWay);
	}

	// put the just flush way as most recently accessed, and put the refering way in way 0.
	private int markRecent(int index, int flushWay) {
		reordering = new Reordering(index, flushWay);
		mode = OperationMode.REORDER;
		waitOneStep();
		mode = OperationMode.IDLE;
		int[] accessLine = data[index][flushWay];
		int accessTag = tags[index][flushWay];
		int destWay = 0;
		// Shifts ways 0 to flushWay-1 down by one. With flushWay 1, way 1 receives way 0's line
		// and the saved line goes to way 0. Array references move, not their contents.
		for(int w=flushWay; w>0; w--) {
			data[index][w] = data[index][w-1];
			tags[index][w] = tags[index][w-1];
		}
		data[index][destWay] = accessLine;
		tags[index][destWay] = accessTag;
		return destWay;
	}

	public Reordering getReordering() {
		return reordering;
	}

	private void setLine(int index, int way, int address, int[] newLine) {
		incomingLine = new FlushingLine(index, way, address, newLine);
		mode = OperationMode.INCOMING;
		waitOneStep();
		data[index][way] = newLine;
		// The tag comes from the current address, so this must run while currentAddress is the
		// address being loaded.
		tags[index][way] = getCurrentTag();
	}

	private void flushLine(int index, int way) {
		if(getTag(index, way)>=0){
			mode = OperationMode.FLUSH;
			// Rebuilds the line's first address from tag and index. For example, tag 12 at index 3
			// gives (12 * 10 + 3) * 10 = 1230.
			int blockStart = (getTag(index, way)*getIndexSize()+index)*getLineWidth();
			int[] line = getLine(index, way);
			flushingLine = new FlushingLine(index, way, blockStart, line);
			writeMemoryBlock(blockStart, getLineWidth(), line);
			// The tag is cleared before the flush step sleeps, so during the animation the cache
			// row already shows as empty.
			tags[index][way] = -1;
			waitOneStep();
		}
	}

	private void writeMemoryBlock(int blockStart, int lineWidth, int[] line) {
		for(int i=0; i<lineWidth; i++) {
			memory.put(blockStart+i, line[i]);
		}
	}

	private int[] getLine(int index, int way) {
		return data[index][way];
	}

	private int[] readMemoryBlock(int blockStart, int lineWidth) {
		int[] data = new int[lineWidth];
		for(int i=0; i<lineWidth; i++) {
			// The first read of a word stores a random value in [0, 255]. Later reads return that
			// value until a flush overwrites it.
			data[i]=memory.computeIfAbsent(blockStart+i, a -> (int)(Math.random()*256));
		}
		return data;
	}

	// returns -1 for miss, way number otherwise
	private int lookup() {
		mode = OperationMode.CHECK_INDEX;
		waitOneStep();
		mode = OperationMode.TAG_LOOKUP;
		waitOneStep();
		int w=0;
		// Scans the ways of the current set in order and stops at the first tag match.
		while (w<getWays() && (getTag(getCurrentIndex(),w)!=getCurrentTag())) {
			w++;
		}
		return w<getWays()?w:-1;
	}

	public int getCurrentData() {
		return currentData;
	}

	public void setCurrentData(int currentData) {
		this.currentData = currentData;
	}

	public int getCurrentAddress() {
		return currentAddress;
	}

	public void setCurrentAddress(int currentAddress) {
		mode = OperationMode.SET_CURRENT_ADDRESS;
		this.currentAddress = currentAddress;
		waitOneStep();
	}

	private void waitOneStep() {
		// Records the step bounds before sleeping, so progress can be measured from the start of
		// this phase.
		startTime = System.currentTimeMillis();
		endTime = startTime+waitTimeMillis;
		try {
			Thread.sleep(waitTimeMillis);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	int getWaitTimeMillis() {
		return waitTimeMillis;
	}

	public OperationMode getMode() {
		return mode;
	}
	
	/**
	 * Returns the fraction of the current step that has elapsed. For example, t 250 ms after
	 * startTime gives 0.25. Past endTime the value exceeds 1.
	 */
	public double progress(long t) {
		return (t-startTime)*1.0/(endTime-startTime);
	}
	
	public FlushingLine getIncomingLine() {
		return incomingLine;
	}

	public int getHitWay() {
		return hitWay;
	}

}
