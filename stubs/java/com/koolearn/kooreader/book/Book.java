// Stand-in for the KooReader e-book engine's book record (com.koolearn.kooreader.book.Book); the engine is
// served by no registry. Here it also reads the chapter text that the stand-in reader screen shows.
package com.koolearn.kooreader.book;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 书架上的一本书：书文件和书名。epub（zip）取 opf 里的书名，没有时用文件名。
 */
public class Book {

    private final File mFile;
    private final String mTitle;

    public Book(File file) {
        mFile = file;
        String title = null;
        try (ZipFile zip = new ZipFile(file)) {
            String opfPath = findOpfPath(zip);
            if (opfPath != null) {
                title = group(read(zip, opfPath), "(?is)<dc:title[^>]*>(.*?)</dc:title>");
            }
        } catch (IOException e) {
            // 不是 zip：当作纯文本书
        }
        String name = file.getName();
        mTitle = title != null && !title.trim().isEmpty() ? htmlToText(title) :
                (name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
    }

    public String getPath() {
        return mFile.getPath();
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * 按阅读顺序（opf 的 spine，没有时按 zip 中的顺序）取出各 (x)html 章节去掉标签后的正文；
     * 不是 zip 的文件整个作为一章。
     */
    public List<String> readChapters() throws IOException {
        List<String> chapters = new ArrayList<>();
        ZipFile zip;
        try {
            zip = new ZipFile(mFile);
        } catch (IOException e) {
            chapters.add(new String(Files.readAllBytes(mFile.toPath()), StandardCharsets.UTF_8).trim());
            return chapters;
        }
        try {
            List<String> paths = new ArrayList<>();
            String opfPath = findOpfPath(zip);
            if (opfPath != null) {
                String opf = read(zip, opfPath);
                String base = opfPath.substring(0, opfPath.lastIndexOf('/') + 1);
                Map<String, String> hrefs = new HashMap<>();
                Matcher item = Pattern.compile("(?is)<item\\b[^>]*>").matcher(opf);
                while (item.find()) {
                    hrefs.put(attr(item.group(), "id"), attr(item.group(), "href"));
                }
                Matcher itemRef = Pattern.compile("(?is)<itemref\\b[^>]*>").matcher(opf);
                while (itemRef.find()) {
                    String href = hrefs.get(attr(itemRef.group(), "idref"));
                    if (href != null) {
                        paths.add(base + URLDecoder.decode(href.replace("+", "%2B"), "UTF-8"));
                    }
                }
            }
            if (paths.isEmpty()) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (name.matches("(?i).*\\.(x?html?)$")) {
                        paths.add(name);
                    }
                }
            }
            for (String path : paths) {
                String html = read(zip, path);
                if (html != null) {
                    chapters.add(htmlToText(html));
                }
            }
        } finally {
            zip.close();
        }
        return chapters;
    }

    private static String findOpfPath(ZipFile zip) throws IOException {
        String container = read(zip, "META-INF/container.xml");
        return container == null ? null : group(container, "full-path\\s*=\\s*[\"']([^\"']+)[\"']");
    }

    private static String read(ZipFile zip, String path) throws IOException {
        ZipEntry entry = zip.getEntry(path);
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static String attr(String tag, String name) {
        return group(tag, "(?i)\\b" + name + "\\s*=\\s*[\"']([^\"']*)[\"']");
    }

    private static String group(String text, String regex) {
        if (text == null) {
            return null;
        }
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    /**
     * 去掉 head/script/style 与所有标签，块级结束标签和 br 换行，解出实体，每段一行。
     */
    static String htmlToText(String html) {
        String s = html.replaceAll("(?is)<head\\b.*?</head>|<script\\b.*?</script>|<style\\b.*?</style>|<!--.*?-->", "")
                .replaceAll("(?i)<br\\b[^>]*>|</(p|div|h[1-6]|li|tr|blockquote|title)>", "\n")
                .replaceAll("(?s)<[^>]*>", "");
        Matcher m = Pattern.compile("&(#[xX][0-9a-fA-F]{1,6}|#[0-9]{1,7}|amp|lt|gt|quot|apos|nbsp);").matcher(s);
        StringBuffer decoded = new StringBuffer();
        while (m.find()) {
            String e = m.group(1);
            String c;
            if (e.startsWith("#")) {
                int cp = e.startsWith("#x") || e.startsWith("#X") ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1));
                c = Character.isValidCodePoint(cp) ? new String(Character.toChars(cp)) : "";
            } else {
                c = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\""
                        : e.equals("apos") ? "'" : " ";
            }
            m.appendReplacement(decoded, Matcher.quoteReplacement(c));
        }
        m.appendTail(decoded);
        StringBuilder text = new StringBuilder();
        for (String line : decoded.toString().split("\n")) {
            if (!line.trim().isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(line.trim());
            }
        }
        return text.toString();
    }
}
