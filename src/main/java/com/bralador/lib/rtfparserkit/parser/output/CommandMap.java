package com.bralador.lib.rtfparserkit.parser.output;

import com.bralador.lib.rtfparserkit.rtf.Command;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * RTF Command Map
 * 	- RTF Command 중 일대일 매핑하는 Command이다.
 *  - HashMap을 이용해 각각 Command에 매칭한다.
 * 
 *
 */
public class CommandMap extends HashMap {
	/**
	 * Entries live in this field, not in the inherited map, so every override below reads and
	 * writes commandMap.
	 */
	HashMap<String , CommandInfo> commandMap;
	
	public CommandMap(){
		commandMap = new HashMap<String, CommandInfo>();
	}
	
	@Override
	public void clear() {
		commandMap.clear();
	}

	@Override
	public Object clone() {
		// Returns a shallow copy of the inner HashMap, not a CommandMap.
		return commandMap.clone();
	}

	public boolean containsKey(String key) {
		return commandMap.containsKey(key);
	}
	
	public boolean containsValue(Command value) {
		return commandMap.containsValue(value);
	}	

	@Override
	public Set entrySet() {		
		return commandMap.entrySet();
	}

	public CommandInfo get(String key) {
		return commandMap.get(key);
	}

	@Override
	public boolean isEmpty() {
		return commandMap.isEmpty();
	}

	@Override
	public Set keySet() {		
		return commandMap.keySet();
	}
	
	public void put(String key, CommandInfo value) {
		commandMap.put(key, value);
	}

	@Override
	public void putAll(Map map) {
		// Like the other methods this writes into commandMap, so entries added here are
		// seen by get, containsKey and size.
		commandMap.putAll(map);
	}

	public void remove(String key) {
		commandMap.remove(key);
	}

	@Override
	public int size() {
		return commandMap.size();
	}

	@Override
	public Collection values() {
		return commandMap.values();
	}

}
