/*
 * Callback that EventDispatcher invokes for each log event dispatched for a registered source.
 */
package event;

import java.util.EventListener;

/**
 * Receptor de eventos
 *
 */
public interface LogListener extends EventListener {
	public void logPerformed(LogEvent e);
}
