/*
 * Finds glossary tags in a string, replaces each one with its visible text, and records where that
 * text lands. parseGlossaryText calls parseNextGlossaryItem again and again, and each call
 * rewrites the held text. As a result, every search runs on text already cleaned of earlier tags,
 * and each start index is taken from the text as it stood at that step. The result pairs the final
 * cleaned text with the items in the order they were found.
 */
package com.sonyericsson.insiderapp.glossary;

import android.util.Log;

import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlossaryParser {
	/**
	 * Holds the cleaned text and the found items, which default to an empty string and an empty
	 * list.
	 */
	public static class GlossaryParserResult{		
		private String parsedText = "";
		private List<GlossaryItem> glossaryItems = new ArrayList<GlossaryItem>();
		public List<GlossaryItem> getGlossaryItems() {
			return glossaryItems;
		}
		public void setGlossaryItems(List<GlossaryItem> glossaryItems) {
			this.glossaryItems = glossaryItems;
		}
		public String getParsedText() {
			return parsedText;
		}
		public void setParsedText(String parsedText) {
			this.parsedText = parsedText;
		}
		
		
	}
	
	private static final String TAG = LogHelper.createTag(GlossaryParser.class);
	private static final String START_TAG = "##glossarystart:"; 
	private static final String END_TAG = "##glossaryend##"; 
	private static final String TAG_MARKER = "##"; 
	/**
	 * Changed by parseNextGlossaryItem, so after parsing it holds the cleaned text and a second
	 * parse on the same instance finds no tags.
	 */
	private String text;
	
	
	/**
	 * If text is null, the first parse call throws NullPointerException from Pattern.matcher.
	 */
	public GlossaryParser(String text) {
		this.text = text;
	}
	
	public GlossaryParserResult parseGlossaryText(){
		GlossaryItem nextGlossaryItem = null;			
		List<GlossaryItem> glossaryItems = new ArrayList<GlossaryItem>();
		
		// Stops at the first call that finds no tag, so text without tags yields an empty list and
		// unchanged text.
		do{
			nextGlossaryItem = parseNextGlossaryItem();
			if (nextGlossaryItem != null){
				glossaryItems.add(nextGlossaryItem);
			}
		}while(nextGlossaryItem != null);
		
		GlossaryParserResult result = new GlossaryParserResult();
		result.setParsedText(text);
		result.setGlossaryItems(glossaryItems);
		return result; 
				
	}

	private GlossaryItem parseNextGlossaryItem() {
		GlossaryItem item = null;
		// For "a ##glossarystart:k##word##glossaryend## b", group 2 is "k" and group 3 is "word".
		// The lazy groups split at the first "##" after the start tag, so a key cannot contain
		// "##". The dot does not match line breaks, so a tag that spans lines is not found.
		String regex = START_TAG + "((.*?)" + TAG_MARKER + "(.*?))" + END_TAG; //$NON-NLS-1$
    	Pattern pattern = Pattern.compile(regex);
    	Matcher matcher = pattern.matcher(text);
    	
    	if (matcher.find()){  
		    item = new GlossaryItem();
		    String glossaryKey = matcher.group(2);
            String glossaryText = matcher.group(3);
		    item.setGlossaryKey(glossaryKey); 
		    item.setParsedText(glossaryText);
		    // The whole tag is kept as the original text because its length tells the rewrite
		    // below how many characters to cut.
		    item.setOriginalText(text.substring(matcher.start(), matcher.end()));
		    item.setStartIndex(matcher.start());
		    
            // The length is that of the visible text, not of the tag, because it measures the span
            // inside the cleaned text.
            item.setLength(glossaryText.length());
		    
		    // Swaps the tag for its visible text, so the example above becomes "a word b" with
		    // start index 2 and length 4.
		    text = text.substring(0, item.getStartIndex()) + item.getParsedText() + text.substring(item.getStartIndex()+item.getOriginalText().length(), text.length());

		    Log.d(TAG, "glossary    original: " + item.getOriginalText()); //$NON-NLS-1$
		    Log.d(TAG, "glossary parsed  key: " + item.getGlossaryKey()); //$NON-NLS-1$
		    Log.d(TAG, "glossary parsed text: " + item.getParsedText()); //$NON-NLS-1$
		    Log.d(TAG, "glossary -----------"); //$NON-NLS-1$
    	}
    	
		return item;
	}

}
