/*
 * Launches Main, searches the open frames' content panes until the sketch component appears, then
 * checks that frameCount rises in each of nine one-second windows.
 */
package alnolio.view;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JFrame;

import org.junit.Test;

public class MainTest {

	@Test(timeout = 20000)
	public void drawKeepsRunningThroughEveryPhaseOfARead() throws InterruptedException {
		Main.main(new String[0]);
		Main sketch = null;
		while(sketch==null) {
			Thread.sleep(100);
			for(Frame frame : Frame.getFrames()) {
				for(Component c : ((JFrame) frame).getContentPane().getComponents()) {
					if(c instanceof Main) {
						sketch = (Main) c;
					}
				}
			}
		}
		// the first read is a miss: 1s pause, then six one-second phases
		for(int second=0; second<9; second++) {
			// Nine windows cover the 1s pause plus six phases, 7s in all, with two seconds to
			// spare.
			int frames = sketch.frameCount;
			Thread.sleep(1000);
			assertTrue("draw() stopped after " + second + "s", sketch.frameCount>frames);
		}
	}
}
