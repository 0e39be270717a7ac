// Stand-in for the KooReader e-book engine's application base class
// (com.koolearn.klibrary.ui.android.library.ZLAndroidApplication); the engine is served by no registry.
package com.koolearn.klibrary.ui.android.library;

import android.app.Application;

/**
 * 阅读引擎的 Application 基类；本替身的阅读页不需要全局初始化，所以只是 Application 本身。
 */
public class ZLAndroidApplication extends Application {
}
