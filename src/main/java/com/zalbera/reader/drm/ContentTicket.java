package com.zalbera.reader.drm;

/**
 * A content ticket: the Base64 text of the key that decrypts a book's content.
 */
public class ContentTicket {
	private String decrypeKey;

	public String getDecrypeKey() {
		return decrypeKey;
	}

	public void setDecrypeKey(String decrypeKey) {
		this.decrypeKey = decrypeKey;
	}
}
