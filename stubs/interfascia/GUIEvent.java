/*
 * Stand-in for the InterFascia library (interfascia.GUIEvent), which no
 * registry serves: only the members that ButtonTest calls.
 */
package interfascia;

/**
 * Event handed to a listener's actionPerformed(GUIEvent) when a widget is used.
 */
public class GUIEvent {
	private Object source;

	public GUIEvent(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
