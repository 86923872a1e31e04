/*
 * Stand-in for the InterFascia library (interfascia.GUIController), which no
 * registry serves: only the members that ButtonTest calls.
 */
package interfascia;

import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Attaches itself to the sketch: draws the added buttons after the sketch's
 * own draw() and hands them the mouse clicks that fall inside them.
 */
public class GUIController {
	private PApplet parent;
	private List<IFButton> buttons = new ArrayList<IFButton>();

	public GUIController(PApplet parent) {
		this.parent = parent;
		parent.registerMethod("draw", this);
		parent.registerMethod("mouseEvent", this);
	}

	public void add(IFButton button) {
		buttons.add(button);
	}

	public void draw() {
		parent.pushStyle();
		for(IFButton b : buttons) {
			b.draw(parent);
		}
		parent.popStyle();
	}

	public void mouseEvent(MouseEvent e) {
		if(e.getAction()==MouseEvent.CLICK) {
			for(IFButton b : buttons) {
				if(b.contains(e.getX(), e.getY())) {
					b.fireActionPerformed();
				}
			}
		}
	}
}
