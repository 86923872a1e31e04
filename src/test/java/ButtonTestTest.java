/*
 * Starts the ButtonTest sketch, waits until it has drawn 30 frames, then sends clicks through its
 * AWT listener: clicks outside both buttons and on One must leave message empty, while a click on
 * Two sets message and lowers counter.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;

import org.junit.Test;

import processing.core.PApplet;

public class ButtonTestTest {

 @Test(timeout = 20000)
 public void onlyAClickOnTwoReachesTheSketch() throws InterruptedException {
  ButtonTest sketch = new ButtonTest();
  PApplet.runSketch(new String[] { "ButtonTest" }, sketch);
  while (sketch.frameCount < 30) Thread.sleep(20);

  click(sketch, 50, 90); // outside both buttons
  click(sketch, 50, 28); // One
  // The pause gives the first two clicks time to be handled before message is checked.
  Thread.sleep(500);
  assertEquals("", sketch.message);

  // Counter is read before the Two click.
  int counter = sketch.counter;
  click(sketch, 50, 68); // Two
  while (sketch.message.isEmpty()) Thread.sleep(20);
  assertEquals("Button two was clicked", sketch.message);
  assertTrue(sketch.counter < counter);
 }

 // through the sketch's own AWT mouse listener, as a real click arrives
 private void click(PApplet sketch, int x, int y) {
  sketch.dispatchEvent(new MouseEvent(sketch, MouseEvent.MOUSE_CLICKED,
    System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1));
 }
}
