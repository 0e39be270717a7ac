// Stand-in for the KooReader e-book engine's text model type (com.koolearn.klibrary.text.model.ZLTextModel);
// the engine is served by no registry.
package com.koolearn.klibrary.text.model;

/**
 * 一本书正文的文本模型。
 */
public interface ZLTextModel {
}
