/*
 * Holds one shared, ordered table of emoji keys that all map to the same value. The table is built
 * once, when the class is initialized, so getInstance needs no locking. Callers get the live map
 * itself.
 */
package com.dravebex.ctb.paintpanel.plug;

import java.util.LinkedHashMap;
import java.util.Map;

public class EmojiMap {
	/**
	 * LinkedHashMap keeps insertion order, so iterating gives the emoji in the same order they are
	 * put in the constructor.
	 */
	private Map<String, String> emoji = new LinkedHashMap<String, String>();
	
	/**
	 * Created eagerly, while the class is being initialized. The JVM runs that only once, so every
	 * caller gets this same object.
	 */
	private static EmojiMap instance = new EmojiMap();
	
	//私有构造方法
	private EmojiMap(){
		emoji.put("😄", " ");
		emoji.put("😊", " ");
		emoji.put("😃", " ");
		emoji.put("😉", " ");
		emoji.put("😍", " ");
		emoji.put("😘", " ");
		emoji.put("😚", " ");
		emoji.put("😳", " ");
		emoji.put("😌", " ");
		emoji.put("😁", " ");
		emoji.put("😜", " ");
		emoji.put("😝", " ");
		emoji.put("😒", " ");
		emoji.put("😏", " ");
		emoji.put("😓", " ");
		emoji.put("😔", " ");
		emoji.put("😞", " ");
		emoji.put("😖", " ");
		emoji.put("😥", " ");
		emoji.put("😰", " ");
		emoji.put("😨", " ");
		emoji.put("😣", " ");
		emoji.put("😢", " ");
		emoji.put("😭", " ");
		emoji.put("😂", " ");
		emoji.put("😲", " ");
		emoji.put("😱", " ");
		emoji.put("😠", " ");
		emoji.put("😡", " ");
		emoji.put("😪", " ");
		emoji.put("😷", " ");
		emoji.put("👿", " ");
		emoji.put("👽", " ");
		emoji.put("💔", " ");
		emoji.put("💓", " ");
		emoji.put("👍", " ");
		emoji.put("👎", " ");
		emoji.put("♈", " ");
		emoji.put("♉", " ");
		emoji.put("♊", " ");
		emoji.put("♋", " ");
		emoji.put("♌", " ");
		emoji.put("♍", " ");
		emoji.put("♎", " ");
		emoji.put("♏", " ");
		emoji.put("♐", " ");
		emoji.put("♑", " ");
		emoji.put("♒", " ");
		emoji.put("♓", " ");
	}
	//公有的工厂方法
	public static EmojiMap getInstance() {
		return instance;
	}

	/**
	 * Returns the map field itself and not a copy, so anything a caller puts in or removes is seen
	 * by every other user of the singleton.
	 */
	public Map<String, String> getMap() {
		return emoji;
	}
	
}
