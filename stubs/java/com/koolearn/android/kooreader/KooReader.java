// Stand-in for the KooReader e-book engine's reader screen (com.koolearn.android.kooreader.KooReader); the
// engine is served by no registry. This one is a simple reader: the book's title and the text of its chapters,
// and at a trial's end a button to the app's buy page, which the engine opens by its class name.
package com.koolearn.android.kooreader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.koolearn.kooreader.book.Book;
import com.koolearn.kooreader.bookmodel.TOCTree;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页：上方书名，下方可滚动的正文。从 position 指定的章节读起（-1 从头读），
 * toCatalog 不小于 0 时只能读前 toCatalog 章（试读），其后显示“试读结束”和去购买页的按钮。
 */
public class KooReader extends Activity {

    private static final String EXTRA_PATH = "kooreader.path";
    private static final String EXTRA_TO_CATALOG = "kooreader.toCatalog";
    private static final String EXTRA_POSITION = "kooreader.position";
    private static final String EXTRA_MEDIUM_ID = "kooreader.mediumId";
    private static final String EXTRA_MEDIUM_TYPE = "kooreader.mediumType";
    /** 应用的电子书购买页 */
    private static final String BUY_ACTIVITY = "com.dorderex.phoenix.book.pub.ui.epub.EpubBuyActivity";

    public static void openBookActivity(Activity activity, Book book, long mediumId, int mediumType, int toCatalog,
                                        int position, boolean isLogin, boolean isAllPhoto) {
        Intent intent = new Intent(activity, KooReader.class);
        intent.putExtra(EXTRA_PATH, book.getPath());
        intent.putExtra(EXTRA_TO_CATALOG, toCatalog);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_MEDIUM_ID, mediumId);
        intent.putExtra(EXTRA_MEDIUM_TYPE, mediumType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Book book = new Book(new File(intent.getStringExtra(EXTRA_PATH)));
        int toCatalog = intent.getIntExtra(EXTRA_TO_CATALOG, -1);
        int position = intent.getIntExtra(EXTRA_POSITION, -1);

        StringBuilder text = new StringBuilder();
        boolean trialEnd = false;
        try {
            List<String> chapters = book.readChapters();
            // 目录：每章第一段的段落序号
            List<TOCTree> toc = new ArrayList<>();
            int paragraphs = 0;
            for (String chapter : chapters) {
                toc.add(new TOCTree(paragraphs));
                paragraphs += chapter.split("\n").length;
            }
            TOCTree.setSubtrees(toc);

            int end = toCatalog < 0 ? chapters.size() : Math.min(toCatalog, chapters.size());
            for (int i = Math.max(position, 0); i < end; i++) {
                text.append(chapters.get(i)).append("\n\n");
            }
            if (end < chapters.size()) {
                text.append("试读结束");
                trialEnd = true;
            }
        } catch (IOException e) {
            text.append("无法打开这本书：").append(e.getMessage());
        }

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView titleView = new TextView(this);
        titleView.setText(book.getTitle());
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(padding, padding, padding, padding / 2);

        TextView contentView = new TextView(this);
        contentView.setText(text.toString().trim());
        contentView.setTextSize(17);
        contentView.setLineSpacing(0, 1.4f);
        contentView.setPadding(padding, 0, padding, padding);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(contentView);
        if (trialEnd) {
            Button buyButton = new Button(this);
            buyButton.setText("购买全书");
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent().setClassName(KooReader.this, BUY_ACTIVITY)
                            .putExtra("mediumId", getIntent().getLongExtra(EXTRA_MEDIUM_ID, -1))
                            .putExtra("mediumType", getIntent().getIntExtra(EXTRA_MEDIUM_TYPE, -1)));
                    finish();
                }
            });
            content.addView(buyButton);
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        root.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }
}
