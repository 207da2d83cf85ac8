package com.jaltalia.videoeditor.retrofits;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the parts of a multipart request.
 */
public class RetrofitUtils {

    public static final MediaType MEDIA_TYPE_IMAGE_PNG = MediaType.parse("image/png");

    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain");

    /**
     * Turns each map entry into a plain-text form part under the same key.
     */
    public static Map<String, RequestBody> createMultipartRequest(HashMap<String, String> map) {
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(MEDIA_TYPE_TEXT, entry.getValue()));
        }
        return parts;
    }

    /**
     * Sends the file at filePath as a part named partName, with the file's own name.
     */
    public static MultipartBody.Part createFilePart(String partName, String filePath, MediaType mediaType) {
        File file = new File(filePath);
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(mediaType, file));
    }
}
