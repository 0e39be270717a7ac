/*
 * A BookModel whose text model keeps only the paragraphs before a chosen table-of-contents entry,
 * dropping the rest of the book.
 */
package com.taldano;

import com.koolearn.klibrary.text.model.ZLTextModel;
import com.koolearn.klibrary.text.model.ZLTextPlainModel;
import com.koolearn.kooreader.book.Book;
import com.koolearn.kooreader.bookmodel.BookModel;
import com.koolearn.kooreader.bookmodel.TOCTree;

public class NsBookModel extends BookModel {

	protected NsBookModel(Book book) {
		super(book);
	}

	@Override
	public ZLTextModel createTextModel(String id,String language,int paragraphsNumber,int[] entryIndexes,int[] entryOffsets,int[] paragraphLenghts,int[] textSizes, byte[] paragraphKinds,String imageDirectory, String imageFileNamePattern,int lenghtsSize) {
		
		//the model is cut at the paragraph before a TOC entry picked at about 20% of the entries,
		//clamped to 2..5 and to the last entry
		int subTreeSize = TOCTree.subtrees().size();		
		
		// Example: 30 entries give 6, which is clamped to 5, so entry index 5 is used; 8 entries
		// give 1, which is raised to 2.
		int askIndexRate = (int)(subTreeSize*0.2);
		
		askIndexRate = (askIndexRate>=2)?askIndexRate:2;
		askIndexRate = (askIndexRate<=5)?askIndexRate:5;
		askIndexRate = (askIndexRate<= subTreeSize -1)?askIndexRate:subTreeSize -1;
		
		// That entry's ParagraphIndex minus 1 is passed as the paragraph count in place of
		// paragraphsNumber, so later paragraphs are left out of the model.
		int prologueIndex = ((TOCTree) TOCTree.subtrees().get(askIndexRate)).getReference().ParagraphIndex - 1;
		return new ZLTextPlainModel(id, language, prologueIndex , entryIndexes,entryOffsets, paragraphLenghts, textSizes, paragraphKinds, imageDirectory,imageFileNamePattern, lenghtsSize, myImageMap, FontManager);
	}

}
