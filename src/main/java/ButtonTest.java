import interfascia.GUIController;
import interfascia.GUIEvent;
import interfascia.IFButton;

import processing.core.PApplet;

/**  
 * This is a simple demonstration of the basic InterFascia widgets and their 
 * uses. There are 2 buttons; only the second one is registered with this
 * sketch as action listener, and its clicks print a message.
 *
 */
public class ButtonTest extends PApplet
{
 /**
  * Grows by one line per click and is never cleared, so the bottom text keeps lengthening.
  */
 String message = "";
 GUIController c;
 IFButton b1, b2;

 public void setup()
 {
  c = new GUIController(this);

  b1 = new IFButton("One", 30, 20, 40, 17);
  b2 = new IFButton("Two", 30, 60, 40, 17);

  b1.addActionListener(null);
  b2.addActionListener(this);

  c.add(b1);
  c.add(b2);
 }

 int counter=0;
 public void draw()
 {
  fill(255);
  rect(0,0,width,height);
  fill(0);
  text(counter++ + message,0,height);
 }

 /**
  * Called for buttons that list this sketch as listener; resets counter so draw shows frames since
  * the last click.
  */
 void actionPerformed(GUIEvent e) {
  counter=0;
  if (e.getSource() == b1) {
   println(message+="Button one was clicked");
  } 
  else if (e.getSource() == b2) {
   println(message+="Button two was clicked");
  }
 }

}
