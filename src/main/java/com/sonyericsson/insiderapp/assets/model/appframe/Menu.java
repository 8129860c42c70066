/*
 * Stores four texts laid out as two lines, each with a left and a right entry, all starting empty.
 * The getters and setters pass values through unchanged, so a null set here comes back as null.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

/**
 * Class which holds menu items.
 */
public class Menu {

	private String line1Left 		= "";
	private String line1Right 		= "";
	private String line2Left 		= "";
	private String line2Right 		= "";
	
	public void setLine1Left(String line1Left) {
		this.line1Left = line1Left;
	}
	
	public String getLine1Left() {
		return this.line1Left;
	}
	
	public void setLine1Right(String line1Right) {
		this.line1Right = line1Right;
	}
	
	public String getLine1Right() {
		return this.line1Right;
	}
	
	public void setLine2Left(String line2Left) {
		this.line2Left = line2Left;
	}
	
	public String getLine2Left() {
		return this.line2Left;
	}
	
	public void setLine2Right(String line2Right) {
		this.line2Right = line2Right;
	}
	
	public String getLine2Right() {
		return this.line2Right;
	}
}
