/*
 * Stand-in for the InterFascia library (interfascia.IFButton), which no
 * registry serves: only the members that ButtonTest calls.
 */
package interfascia;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;

/**
 * A labelled rectangle; a click inside it calls actionPerformed(GUIEvent) on
 * each of its listeners, with the button as the event's source.
 */
public class IFButton {
	private String label;
	private int x, y, width, height;
	private List<Object> listeners = new ArrayList<Object>();

	public IFButton(String label, int x, int y, int width, int height) {
		this.label = label;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	// a null listener is not kept: the button's clicks then reach no one
	public void addActionListener(Object listener) {
		if(listener!=null) {
			listeners.add(listener);
		}
	}

	boolean contains(int px, int py) {
		return px>=x && px<x+width && py>=y && py<y+height;
	}

	void draw(PApplet p) {
		p.stroke(0);
		p.fill(255);
		p.rect(x, y, width, height);
		p.fill(0);
		p.textAlign(PApplet.CENTER, PApplet.CENTER);
		p.text(label, x+width/2f, y+height/2f);
	}

	// actionPerformed may be non-public (ButtonTest's is package-private)
	void fireActionPerformed() {
		GUIEvent event = new GUIEvent(this);
		for(Object listener : listeners) {
			for(Class<?> c=listener.getClass(); c!=null; c=c.getSuperclass()) {
				try {
					Method m = c.getDeclaredMethod("actionPerformed", GUIEvent.class);
					m.setAccessible(true);
					m.invoke(listener, event);
					break;
				} catch(NoSuchMethodException e) {
					// look in the superclass
				} catch(ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
