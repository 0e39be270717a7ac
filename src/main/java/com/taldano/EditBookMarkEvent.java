/*
 * Pairs a Bookmark with an int type code in two public fields set by the constructor.
 */
package com.taldano;

import com.koolearn.kooreader.book.Bookmark;

public class EditBookMarkEvent {

	/*type: 编辑*/
	public int type;
	public Bookmark bookmark;
	
	public EditBookMarkEvent(int type,Bookmark bookmark){
		this.type = type;
		this.bookmark = bookmark;
	}
}
