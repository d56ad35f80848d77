/*
 * Copies objA into a new classB instance by serializing it to JSON with Gson and parsing that JSON
 * back, so fields match by their JSON names. Any exception returns null.
 */
package dw.ebook.util;

import com.google.gson.Gson;

public class EBookChangeModel {
    public static <B> B modelA2B(Object objA, Class<B> classB) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(gson.toJson(objA), classB);
        }catch (Exception e){
            return null;
        }
    }
}
