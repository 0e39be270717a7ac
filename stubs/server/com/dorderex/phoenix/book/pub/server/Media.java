// Stand-in for the app's backend: the files it serves, made here on request — PNG pictures (covers,
// the image code), WAV audio, an H.264 MP4 video, an EPUB built from a book's chapters, plain pages
// and uploaded avatars.
package com.dorderex.phoenix.book.pub.server;

import static com.dorderex.phoenix.book.pub.server.Catalog.num;
import static com.dorderex.phoenix.book.pub.server.Catalog.str;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.IntBinaryOperator;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    /** Length of every generated audio and video file. */
    static final int SECONDS = 5;
    private static final int RATE = 8000, FPS = 5, MB = 4; // video: 4x4 macroblocks (64x64)
    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** {content type, bytes} for a GET path under /api/, or null. */
    static byte[][] serve(String rel, Store store) {
        String name = rel.substring(rel.indexOf('/') + 1);
        String id = name.contains(".") ? name.substring(1, name.lastIndexOf('.')) : "";
        try {
            synchronized (store) {
                if (rel.startsWith("img/")) return of("image/png", png(96, 128, cover(name.hashCode())));
                if (rel.startsWith("upload/")) {
                    Store.U u = store.users.get(name.substring(0, name.indexOf('.')));
                    return u == null || u.avatar == null ? null : of(u.avatar[0] == (byte) 0x89 ? "image/png" : "image/jpeg", u.avatar);
                }
                if (rel.startsWith("page/") || rel.equals("pay/pufa.do")) {
                    String text = store.cat.page(rel.equals("pay/pufa.do") ? "pufa" : name);
                    return text == null ? null : of("text/html; charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>" + xml(text.split("\n")[0])
                            + "</title></head><body><p>" + xml(text).replace("\n", "</p><p>") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                }
                if (rel.startsWith("media/a") && name.endsWith(".wav")) return of("audio/wav", wav(store.cat.chapter(Long.parseLong(id))));
                if (rel.startsWith("media/v") && name.endsWith(".mp4")) return of("video/mp4", mp4(Long.parseLong(id)));
                if (rel.startsWith("media/e") && name.endsWith(".epub")) {
                    JsonObject b = store.cat.book(Long.parseLong(id));
                    return of("application/epub+zip", epub(b, store.cat.chaptersOf(num(b, "mediumId"))));
                }
            }
        } catch (PubServer.Fail | NumberFormatException e) {
            return null;
        }
        return null;
    }

    private static byte[][] of(String type, byte[] data) { return new byte[][]{type.getBytes(StandardCharsets.UTF_8), data}; }

    static String xml(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ---- PNG ----

    private static IntBinaryOperator cover(int hash) {
        int color = 0x404040 | (hash & 0x7f7f7f);
        return (x, y) -> y > 96 && y < 104 && x > 12 && x < 84 ? 0xffffff : color;
    }

    static byte[] png(int w, int h, IntBinaryOperator rgb) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int c = rgb.applyAsInt(x, y);
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 137, 'P', 'N', 'G', '\r', '\n', 26, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put(new byte[3]).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** The picture of an image code: its digits drawn 6 pixels per dot, with a speckled ground. */
    static byte[] codeImage(String code) {
        return png(code.length() * 24 + 6, 42, (x, y) -> {
            int d = (x - 6) / 24, col = ((x - 6) % 24) / 6, row = (y - 6) / 6;
            boolean ink = x >= 6 && d < code.length() && col < 3 && y >= 6 && row < 5
                    && FONT[code.charAt(d) - '0'].charAt(row * 3 + col) == '1';
            return ink ? 0x203060 : ((x * 7 + y * 13) % 11 == 0 ? 0xc0c8d0 : 0xf0f0f0);
        });
    }

    // ---- WAV: a tone whose pitch follows the chapter ----

    static int wavSize() { return 44 + RATE * SECONDS; }

    static byte[] wav(JsonObject chapter) {
        double freq = 220 + 55 * (num(chapter, "catalogNum") % 8);
        ByteBuffer b = ByteBuffer.allocate(wavSize()).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(wavSize() - 8).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(RATE * SECONDS);
        for (int i = 0; i < RATE * SECONDS; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * freq * i / RATE)));
        return b.array();
    }

    // ---- EPUB ----

    static byte[] epub(JsonObject book, List<JsonObject> chapters) {
        String title = xml(str(book, "name")), author = xml(str(book, "author"));
        StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry m = new ZipEntry("mimetype");
            m.setMethod(ZipEntry.STORED);
            m.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            m.setCrc(crc.getValue());
            z.putNextEntry(m);
            z.write(mime);
            put(z, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            for (JsonObject c : chapters) {
                int n = (int) num(c, "catalogNum");
                String name = xml(str(c, "catalogName"));
                put(z, "OEBPS/c" + n + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + name
                        + "</title></head><body><h2>" + name + "</h2><p>" + xml(str(book, "introduction")) + "</p><p>《" + title + "》" + name + "。</p></body></html>");
                manifest.append("<item id=\"c").append(n).append("\" href=\"c").append(n).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                spine.append("<itemref idref=\"c").append(n).append("\"/>");
                nav.append("<navPoint id=\"n").append(n).append("\" playOrder=\"").append(n).append("\"><navLabel><text>").append(name)
                        .append("</text></navLabel><content src=\"c").append(n).append(".xhtml\"/></navPoint>");
            }
            put(z, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>" + author
                    + "</dc:creator><dc:language>zh</dc:language><dc:identifier id=\"id\">book-" + num(book, "mediumId") + "</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(z, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><head/><docTitle><text>"
                    + title + "</text></docTitle><navMap>" + nav + "</navMap></ncx>");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static void put(ZipOutputStream z, String name, String text) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes(StandardCharsets.UTF_8));
    }

    // ---- MP4: H.264 baseline, every frame an IDR picture of I_PCM macroblocks ----

    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;
        Bits u(int bits, long v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | (int) ((v >> i) & 1);
                if (++n == 8) { out.write(cur); cur = 0; n = 0; }
            }
            return this;
        }
        Bits ue(int v) { int len = 32 - Integer.numberOfLeadingZeros(v + 1); return u(len - 1, 0).u(len, v + 1); }
        Bits align() { while (n != 0) u(1, 0); return this; }
        /** The NAL unit: header byte, then the RBSP with its trailing bits and emulation prevention. */
        byte[] nal(int header) {
            u(1, 1).align();
            ByteArrayOutputStream nal = new ByteArrayOutputStream();
            nal.write(header);
            int zeros = 0;
            for (byte b : out.toByteArray()) {
                if (zeros >= 2 && (b & 0xff) <= 3) { nal.write(3); zeros = 0; }
                nal.write(b);
                zeros = b == 0 ? zeros + 1 : 0;
            }
            return nal.toByteArray();
        }
    }

    static byte[] mp4(long seed) {
        int side = MB * 16, frames = FPS * SECONDS;
        byte[] sps = new Bits().u(8, 66).u(8, 0xC0).u(8, 10).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(MB - 1).ue(MB - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).nal(0x67);
        byte[] pps = new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0).ue(0).ue(0).ue(0).u(1, 1).u(1, 0).u(1, 0).nal(0x68);
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        int[] sizes = new int[frames];
        for (int f = 0; f < frames; f++) {
            Bits s = new Bits().ue(0).ue(7).ue(0).u(4, 0).ue(f % 2).u(1, 0).u(1, 0).ue(0).ue(1);
            for (int mb = 0; mb < MB * MB; mb++) {
                s.ue(25).align();
                int luma = 40 + (int) ((seed * 37 + f * 7 + mb * 50) % 180);
                for (int i = 0; i < 256; i++) s.u(8, luma);
                for (int i = 0; i < 128; i++) s.u(8, i < 64 ? 90 + mb * 20 : 160 - mb * 15);
            }
            byte[] nal = s.nal(0x65);
            sizes[f] = nal.length + 4;
            mdat.writeBytes(ByteBuffer.allocate(4).putInt(nal.length).array());
            mdat.writeBytes(nal);
        }
        byte[] ftyp = box("ftyp", "isom".getBytes(), ints(512), "isomiso2avc1mp41".getBytes());
        int ms = SECONDS * 1000;
        byte[] moov = null;
        for (int pass = 0, offset = 0; pass < 2; pass++, offset = ftyp.length + moov.length + 8) {
            byte[] avcC = box("avcC", new byte[]{1, 66, (byte) 0xC0, 10, (byte) 0xFF, (byte) 0xE1}, shorts(sps.length), sps, new byte[]{1}, shorts(pps.length), pps);
            byte[] avc1 = box("avc1", new byte[6], shorts(1), new byte[16], shorts(side, side), ints(0x480000, 0x480000, 0), shorts(1), new byte[32], shorts(0x18, -1), avcC);
            ByteBuffer stsz = ByteBuffer.allocate(12 + 4 * frames).putInt(0).putInt(0).putInt(frames);
            for (int sz : sizes) stsz.putInt(sz);
            byte[] stbl = box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 1, frames, 1000 / FPS)),
                    box("stsc", ints(0, 1, 1, frames, 1)), box("stsz", stsz.array()), box("stco", ints(0, 1, offset)));
            byte[] minf = box("minf", box("vmhd", ints(1, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, ms), shorts(0x55C4, 0)),
                    box("hdlr", ints(0, 0), "vide".getBytes(), new byte[12], "VideoHandler\0".getBytes()), minf);
            byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, ms, 0, 0, 0, 0), matrix(), ints(side << 16, side << 16));
            byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, ms, 0x10000), shorts(0x100, 0), new byte[8], matrix(), new byte[24], ints(2));
            moov = box("moov", mvhd, box("trak", tkhd, mdia));
        }
        return concat(ftyp, moov, box("mdat", mdat.toByteArray()));
    }

    private static byte[] matrix() { return ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000); }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(ints(body.length + 8), type.getBytes(StandardCharsets.US_ASCII), body);
    }

    private static byte[] ints(int... v) {
        ByteBuffer b = ByteBuffer.allocate(4 * v.length);
        for (int i : v) b.putInt(i);
        return b.array();
    }

    private static byte[] shorts(int... v) {
        ByteBuffer b = ByteBuffer.allocate(2 * v.length);
        for (int i : v) b.putShort((short) i);
        return b.array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }
}
