package util;

/**
 * An action handed to an object that runs it when something happens, e.g. a fit that reports its
 * state.
 */
public interface Command {

	void execute(Object o);
}
