package event;

import java.util.Date;
import java.util.EventObject;

/**
 * Evento de log: un mensaje y el momento en que se produjo
 *
 */
public class LogEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	private String logMessage;
	private Date timestamp;

	public LogEvent(Object source, String logMessage, Date timestamp) {
		super(source);
		this.logMessage = logMessage;
		this.timestamp = timestamp;
	}

	public String getLogMessage() {
		return logMessage;
	}

	public Date getTimestamp() {
		return timestamp;
	}
}
