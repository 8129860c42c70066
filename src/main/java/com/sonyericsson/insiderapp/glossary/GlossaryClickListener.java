/*
 * Callback that receives the key of a glossary entry the user tapped.
 */
package com.sonyericsson.insiderapp.glossary;

public interface GlossaryClickListener {
	void onGlossaryItemClick(String glossarKey);
}
