/*
 * Agent book detail screen that reuses SuggestDetailActivity without changes.
 */
package com.dorderex.phoenix.book.pub.ui.book_detail.agent;

import com.dorderex.phoenix.book.pub.ui.book_detail.suggest.SuggestDetailActivity;

public class AgentBookDetailActivity extends SuggestDetailActivity {
}
