// Stand-in for the KooReader e-book engine's book library client
// (com.koolearn.android.kooreader.libraryService.BookCollectionShadow); the engine is served by no registry.
package com.koolearn.android.kooreader.libraryService;

import android.content.Context;

import com.koolearn.kooreader.book.Book;

import java.io.File;

/**
 * 书库的客户端。本替身的书库就在本进程里，所以绑定立即完成并执行绑定后的动作；
 * 绑定之前和解绑之后取不到书。
 */
public class BookCollectionShadow {

    private boolean mBound;

    public synchronized boolean bindToService(Context context, Runnable onBindAction) {
        mBound = true;
        if (onBindAction != null) {
            onBindAction.run();
        }
        return true;
    }

    public synchronized void unbind() {
        mBound = false;
    }

    /**
     * 书文件存在时返回这本书，否则返回 null。
     */
    public synchronized Book getBookByFile(String path) {
        if (!mBound || path == null) {
            return null;
        }
        File file = new File(path);
        return file.isFile() ? new Book(file) : null;
    }
}
