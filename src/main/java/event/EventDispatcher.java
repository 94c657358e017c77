package event;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Esta clase es un singleton que recibe eventos y los despacha a los listener que correspondan
 *
 */
public class EventDispatcher {
	private static EventDispatcher instance=null;
	private Map<Object, Set<LogListener>> listeners;
	
	/**
	 * Created on first call. Every caller then shares the same listener map.
	 */
	public static EventDispatcher getInstance(){
		if (instance==null){
			instance=new EventDispatcher();
			return instance;
		}
		else	
			return instance;
	}
	
	private EventDispatcher(){
		listeners=new HashMap<Object, Set<LogListener>>();
	}

	/**
	 * Registra una instancia en la estructura de eventos
	 * @param key
	 */
	public void registerInstance(Object key){
		// Registering a key again replaces its set and drops the listeners already added.
		Set<LogListener> value=new HashSet<LogListener>();
		listeners.put(key, value);
	}

	/**
	 * Adiciona un listener para el objeto
	 * @param key
	 * @param l
	 */
	public void addListener(Object key, LogListener l){
		// The key must be registered first, or a RuntimeException is thrown.
		if (listeners.containsKey(key)){
			Set<LogListener> keyListeners=listeners.get(key);
			keyListeners.add(l);
		}
		else throw new RuntimeException();
	}
	
	/**
	 * Despacha el evento al objeto
	 * @param key
	 * @param event
	 */
	public void dispatchEvent(Object key, LogEvent event){
		// Unregistered keys throw. Listeners run in HashSet order, which is unspecified.
		if (listeners.containsKey(key)){
			Set<LogListener> keyListeners=listeners.get(key);
			Iterator<LogListener> it=keyListeners.iterator();
			while(it.hasNext())
				it.next().logPerformed(event);
		}
		else throw new RuntimeException();
	}
	
}
