package com.skplanet.dodo;

/**
 * Stand-in for the billing SDK's answer: the JSON content of one response.
 */
public class IapResponse {
	private final String content;

	IapResponse(String content) {
		this.content = content;
	}

	public int getContentLength() {
		return content.length();
	}

	public String getContentToString() {
		return content;
	}
}
