/*
 * OkHttp interceptor that replaces an uncompressed request body with a gzip-compressed copy held
 * in memory, then passes the request on.
 */
package com.dorderex.phoenix.book.pub.common.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 请求体 gzip 压缩，并带上 Content-Encoding: gzip。
 * 压缩结果先写入内存，请求仍有确定的 Content-Length。
 */
public class GzipRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // Requests with no body, or with an encoding already set, pass through untouched, so no
        // body is compressed twice.
        if (body == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        Request gzipRequest = request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzip(body))
                .build();
        return chain.proceed(gzipRequest);
    }

    private RequestBody gzip(RequestBody body) throws IOException {
        Buffer buffer = new Buffer();
        BufferedSink sink = Okio.buffer(new GzipSink(buffer));
        body.writeTo(sink);
        // Closing writes the gzip trailer; the buffer holds the complete stream only after this.
        sink.close();
        // The original content type is kept, and the length comes from the compressed bytes.
        return RequestBody.create(body.contentType(), buffer.readByteString());
    }
}
