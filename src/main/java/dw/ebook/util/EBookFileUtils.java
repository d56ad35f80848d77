/*
 * Reads an entire InputStream as UTF-8 text, line by line, into one string.
 */
package dw.ebook.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class EBookFileUtils {

    public static String getString(InputStream inStream) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(inStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuilder sb = new StringBuilder("");
        String line;
        try {
            // readLine strips each terminator, and one "\n" is added back per line. As a result,
            // "\r\n" endings become "\n", a last line without a newline gains one, and an empty
            // stream yields "". The caller keeps ownership of inStream because it is not closed
            // here.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
