package alnolio.model;

import org.junit.Test;

public class DriverTest {

	@Test(timeout = 15000)
	public void runHasTheModelReadAnAddress() throws InterruptedException {
		Model model = new Model();
		Thread driver = new Thread(new Driver(model));
		// Being a daemon means a driver that never ends cannot keep the JVM alive after the test.
		driver.setDaemon(true);
		driver.start();
		// the address's line reaches way 0 once the read has fetched it
		while(model.getCurrentAddress()<0 || model.getTag(model.getCurrentIndex(), 0)!=model.getCurrentTag()) {
			Thread.sleep(50);
		}
	}
}
