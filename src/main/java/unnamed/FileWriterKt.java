package unnamed;

import java.io.File;
import java.nio.charset.Charset;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

/** Kotlin's File.writeText with its $default form (UTF-8). */
public final class FileWriterKt {
    public static void writeText(File file, String text, Charset charset, int mask, Object marker) {
        FilesKt.writeText(file, text, charset == null ? Charsets.UTF_8 : charset);
    }
}
