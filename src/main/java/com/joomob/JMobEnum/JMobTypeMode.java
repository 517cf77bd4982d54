package com.joomob.JMobEnum;

/**
 * The ad kinds, by the name the screens compare (AdEntity.ad_type).
 */
public enum JMobTypeMode {
	JM_TYPE_INTERST("interst");

	private final String type;

	JMobTypeMode(String type) {
		// This string, not the constant's name, is what gets compared with ad_type.
		this.type = type;
	}

	public String getType() {
		return type;
	}
}
