// Stand-in for the KooReader e-book engine's book model (com.koolearn.kooreader.bookmodel.BookModel);
// the engine is served by no registry. com.taldano.NsBookModel extends it to cut the trial text.
package com.koolearn.kooreader.bookmodel;

import com.koolearn.klibrary.text.model.ZLTextModel;
import com.koolearn.klibrary.text.model.ZLTextPlainModel;
import com.koolearn.kooreader.book.Book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一本书的模型：图片表、字体，以及由解析结果建出的正文模型。
 */
public class BookModel {

    protected final Book myBook;
    // 图片 id -> 书中的路径
    protected final Map<String, String> myImageMap = new HashMap<>();
    // 书中用到的字体名
    public final List<String> FontManager = new ArrayList<>();

    protected BookModel(Book book) {
        myBook = book;
    }

    /**
     * 用解析出的段落数据建正文模型，全部段落都在内。
     */
    public ZLTextModel createTextModel(String id, String language, int paragraphsNumber, int[] entryIndexes, int[] entryOffsets,
                                       int[] paragraphLengths, int[] textSizes, byte[] paragraphKinds, String imageDirectory,
                                       String imageFileNamePattern, int lengthsSize) {
        return new ZLTextPlainModel(id, language, paragraphsNumber, entryIndexes, entryOffsets, paragraphLengths, textSizes,
                paragraphKinds, imageDirectory, imageFileNamePattern, lengthsSize, myImageMap, FontManager);
    }
}
