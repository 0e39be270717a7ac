// Stand-in for the KooReader e-book engine's bookmark type (com.koolearn.kooreader.book.Bookmark);
// the engine is served by no registry. The app only carries it in com.taldano.EditBookMarkEvent.
package com.koolearn.kooreader.book;

/**
 * 书签。
 */
public class Bookmark {
}
