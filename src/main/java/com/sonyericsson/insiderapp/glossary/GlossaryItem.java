package com.sonyericsson.insiderapp.glossary;

/**
 * One glossary link found by {@link GlossaryParser}. startIndex and length locate the visible text
 * in the parsed text, so they can be used directly as a span range.
 */
public class GlossaryItem {

	/**
	 * The key of the glossary entry the link opens.
	 */
	private String glossaryKey;
	/**
	 * The visible text of the link, without the glossary tags.
	 */
	private String parsedText;
	/**
	 * The whole tag as it appeared in the source text, start and end markers included.
	 */
	private String originalText;
	private int startIndex;
	private int length;

	public String getGlossaryKey() {
		return glossaryKey;
	}

	public void setGlossaryKey(String glossaryKey) {
		this.glossaryKey = glossaryKey;
	}

	public String getParsedText() {
		return parsedText;
	}

	public void setParsedText(String parsedText) {
		this.parsedText = parsedText;
	}

	public String getOriginalText() {
		return originalText;
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
