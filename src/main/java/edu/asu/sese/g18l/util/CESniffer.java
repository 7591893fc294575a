package edu.asu.sese.g18l.util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Character encoding sniffer for text files read by JDataFrame.
 */
public class CESniffer {
    /**
     * @param path The file to inspect.
     * @return The charset name from a byte order mark, "UTF-8" when the bytes decode as UTF-8,
     *  "ISO-8859-1" when they do not, or null for an empty file.
     */
    public static String sniff(String path) throws IOException {
        byte[] b = Files.readAllBytes(Paths.get(path));

        if (b.length == 0) {
            return null;
        }
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
            return "UTF-16BE";
        }
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
            return "UTF-16LE";
        }

        try {
            StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .onUnmappableCharacter(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(b));
            return "UTF-8";
        } catch (CharacterCodingException e) {
            return "ISO-8859-1";
        }
    }
}
