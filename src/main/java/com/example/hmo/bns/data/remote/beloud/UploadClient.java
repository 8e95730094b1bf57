/*
 * Uploads an image reference as a multipart form with a type field and a file field to a fixed URL
 * via BeloudOkHttpManager.loadUrlWithPost (passing 20 as its last argument), then returns the
 * "url" value from the parsed reply data.
 */
package com.example.hmo.bns.data.remote.beloud;

import okhttp3.MultipartBody;

import org.json.JSONObject;

public class UploadClient {

    /**
     * type is sent as its decimal string, for example 3 becomes "3".
     */
    public static String uploadImage(String path, int type) {
        String result = null;
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("file", path)
                .build();

        String response = null;
        try {
            response = BeloudOkHttpManager.loadUrlWithPost("https://cdn.content.example/mobile_beloud_upload.php", requestBody, 20);
            // Parsing the reply or reading its "url" data can throw, which routes control to the
            // catch block below.
            result = BeloudParser.parseBeLoudResponseData(new JSONObject(response), "url").getData();
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the raw server response (or null) is returned
            result = response;
        }

        return result;
    }
}
