package com.dorderex.phoenix.book.pub.model.domain;

/**
 * A tag linking to content. The meaning of referId depends on type.
 */
public class Tag {

    /**
     * 标签名字
     * <p>
     * 1-不使用此字段
     */
    public String tagName = "";

    /**
     * 标签跳转URL
     * <p>
     * 跳转类型为1时有效
     */
    public String jumpUrl = "";

    /**
     * 标签类型
     * <p>
     * 1-书籍
     * 2-书评
     * 3-专刊
     * 4-课文
     * 5-章节
     */
    public int type;

    /**
     * 标签icon的URL
     */
    public String pictureUrl = "";

    /**
     * 标签指向的ID
     * <p>
     * 书籍ID：type=1
     * 专刊ID：type=3
     * 课文ID：type=4
     * 章节ID：type=5
     */
    public long referId;

    /**
     * 资源类型
     */
    public int mediumType;
}
