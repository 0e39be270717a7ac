// Stand-in for the KooReader e-book engine's table of contents (com.koolearn.kooreader.bookmodel.TOCTree);
// the engine is served by no registry.
package com.koolearn.kooreader.bookmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 目录项：指向章节第一段的段落序号。subtrees() 是当前打开的书的目录（阅读页打开书时设置）。
 */
public class TOCTree {

    private static List<TOCTree> sSubtrees = new ArrayList<>();

    public static List<TOCTree> subtrees() {
        return sSubtrees;
    }

    public static void setSubtrees(List<TOCTree> subtrees) {
        sSubtrees = Collections.unmodifiableList(new ArrayList<>(subtrees));
    }

    private final Reference mReference;

    public TOCTree(int paragraphIndex) {
        mReference = new Reference(paragraphIndex);
    }

    public Reference getReference() {
        return mReference;
    }

    public static class Reference {
        public final int ParagraphIndex;

        public Reference(int paragraphIndex) {
            ParagraphIndex = paragraphIndex;
        }
    }
}
