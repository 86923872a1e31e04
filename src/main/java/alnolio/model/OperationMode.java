/*
 * The phases of a simulated read, set by the model and read by the view to choose colours and
 * animations.
 */
package alnolio.model;

public enum OperationMode {
	IDLE, SET_CURRENT_ADDRESS, TAG_LOOKUP, FLUSH, INCOMING, REORDER,
	READ, CHECK_INDEX
}
