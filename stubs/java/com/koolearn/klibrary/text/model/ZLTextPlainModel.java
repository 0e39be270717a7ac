// Stand-in for the KooReader e-book engine's plain text model
// (com.koolearn.klibrary.text.model.ZLTextPlainModel); the engine is served by no registry.
package com.koolearn.klibrary.text.model;

import java.util.List;
import java.util.Map;

/**
 * 按段落存放的正文模型：段落数、各段在存储中的位置、长度和类型，以及图片与字体。
 */
public class ZLTextPlainModel implements ZLTextModel {

    public final String Id;
    public final String Language;
    public final int ParagraphsNumber;
    public final int[] EntryIndexes;
    public final int[] EntryOffsets;
    public final int[] ParagraphLengths;
    public final int[] TextSizes;
    public final byte[] ParagraphKinds;
    public final String ImageDirectory;
    public final String ImageFileNamePattern;
    public final int LengthsSize;
    public final Map<String, String> ImageMap;
    public final List<String> Fonts;

    public ZLTextPlainModel(String id, String language, int paragraphsNumber, int[] entryIndexes, int[] entryOffsets,
                            int[] paragraphLengths, int[] textSizes, byte[] paragraphKinds, String imageDirectory,
                            String imageFileNamePattern, int lengthsSize, Map<String, String> imageMap, List<String> fonts) {
        Id = id;
        Language = language;
        ParagraphsNumber = paragraphsNumber;
        EntryIndexes = entryIndexes;
        EntryOffsets = entryOffsets;
        ParagraphLengths = paragraphLengths;
        TextSizes = textSizes;
        ParagraphKinds = paragraphKinds;
        ImageDirectory = imageDirectory;
        ImageFileNamePattern = imageFileNamePattern;
        LengthsSize = lengthsSize;
        ImageMap = imageMap;
        Fonts = fonts;
    }
}
