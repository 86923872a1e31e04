/*
 * Drives the cache model with an endless stream of reads, forming a synthetic workload of
 * code-like and data-like accesses. The run loop sleeps for the model's step time and then asks
 * the model to read one address. About 40% of addresses come from a program counter that mostly
 * steps by one and sometimes jumps. The rest revisit one of the last ten remembered addresses with
 * a small offset. An interrupt ends the loop after printing the stack trace.
 */
package alnolio.model;

public class Driver implements Runnable {
	private static final int MAX_ADDRESS_MEMORY = 10;
	private static final int MAX_ADDRESS = 2000;
	private Model cache;
	
	/**
	 * Seeds the address history with random addresses in [0, 2000). Field initializers run before
	 * this body, so lastAddresses already exists here.
	 */
	public Driver(Model cache) {
		this.cache=cache;
		for(int i=0; i<MAX_ADDRESS_MEMORY; i++) {
			lastAddresses[i] = (int) (Math.random()*MAX_ADDRESS);
		}
	}

	
	@Override
	public void run() {
		try {
			while(true) {
				// pause before each read
				Thread.sleep(cache.getWaitTimeMillis());
				
				// Each call to cache.read blocks for several model steps, so reads never overlap
				// on this thread.
				int addr = generateAddress();
				cache.read(addr);
			}
		} catch(InterruptedException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Starts at 10 so that counter minus any offset from 0 to 9 stays non-negative for the modulo
	 * below.
	 */
	int counter = MAX_ADDRESS_MEMORY;
	int lastAddresses[] = new int[MAX_ADDRESS_MEMORY];
	
	/**
	 * Program counter for sequential addresses, starting mid-range at 1000.
	 */
	int pc = MAX_ADDRESS/2;
	
	private int generateAddress() {
		double r = Math.random();
		if(r<0.1) {
			int i = (int) (Math.random()*MAX_ADDRESS);
		}
		// For r in [0.37, 0.4), about 3% of draws, pc jumps by an offset in [-20, 20). For the
		// other 37% below 0.4 it advances by one.
		if(r<0.4) {
			if(r>0.37)
				pc += (int)(Math.random()*40-20);
			else
				pc++;
			return pc;
		}
		
		// Picks one of the ten most recent history slots. For example, counter 10 and a draw of 3
		// give ref 7, which selects slot 7.
		int ref = counter - (int) (Math.random()*MAX_ADDRESS_MEMORY);
		int prevAddr = lastAddresses[ref%MAX_ADDRESS_MEMORY];
		// Adds an offset in [-5, 10) and clamps the result to [0, 1999]. For example, prevAddr
		// 1998 plus 4 gives 1999.
		int addr = Math.min(MAX_ADDRESS-1,
				Math.max(0,prevAddr + (int)(Math.random()*15-5)));
		// Overwrites the oldest history slot and advances counter, so the ring always holds the
		// last ten data addresses.
		lastAddresses[(counter++)%MAX_ADDRESS_MEMORY] = addr;
		return addr;
	}

}
