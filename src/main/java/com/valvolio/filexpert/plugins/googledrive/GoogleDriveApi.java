/*
 * Static helpers for the Drive v2 REST API: OAuth URL building and token exchange, account info,
 * listing, folder creation, rename, delete and two upload paths. Every endpoint base comes from
 * server(), which a system property can redirect. Most calls go through NetworkUtil with the
 * header from authHeaders, and their JSON replies are accepted only when isKind matches the
 * expected "kind" value. requestToken stores the access and refresh tokens in static fields that
 * all callers share. A resumable upload takes two calls in order: startResumableUpload obtains a
 * session URL, then uploadContent streams the bytes to it with PUT and broadcasts progress for a
 * task id.
 */
package com.valvolio.filexpert.plugins.googledrive;

import multipart.ContentPart;
import multipart.FilePart;
import multipart.MultipartContent;
import multipart.ProgressListener;
import multipart.TextPart;

import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderBase;
import obbetra.filexpertcore.utils.FileUtils;
import obbetra.filexpertcore.utils.NetworkUtil;
import obbetra.filexpertcore.utils.Md5Utils;
import obbetra.filexpertcore.utils.FileHelper;

public class GoogleDriveApi {

    /**
     * Set by every requestToken call that gets a response; it is static, so all callers share it.
     */
    private static String accessToken;
    /**
     * Replaced only when an authorization code is exchanged; a refresh-token grant leaves it
     * unchanged and returns it again.
     */
    private static String refreshToken;

    // 服务器地址：系统属性 googledrive.server 可把它指向别的服务器（默认是谷歌的）
    public static String server(String google) {
        return System.getProperty("googledrive.server", google);
    }

    /**
     * Builds the consent URL with the full-drive scope and the out-of-band redirect, so the code
     * is shown to the user to copy rather than sent to a callback. responseType is appended
     * without escaping, and state is added only when it is non-null.
     */
    public static String buildAuthUrl(String responseType, String state) {
        String urlString = server("https://accounts.google.com") + "/o/oauth2/auth?scope=" + "https://www.googleapis.com/auth/drive"
                + "&redirect_uri="
                + "urn:ietf:wg:oauth:2.0:oob"
                + "&response_type=" + responseType
                + "&client_id=" + "YOUR_CLIENT_ID.apps.googleusercontent.com";
        if (state != null){
            urlString += "&state=" + state;
        }
        return urlString;
    }

    /**
     * Exchanges an authorization code or a refresh token for an access token at the token
     * endpoint. Any grantType other than "authorization_code" is sent as a refresh-token request.
     * On a null response the Bundle comes back empty; otherwise it carries "token" and
     * "refresh_token".
     */
    public static Bundle requestToken(String grantType, String tokenString) {
        Bundle bundle = new Bundle();
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (grantType.equals("authorization_code")){
            pairs.add(new BasicNameValuePair("code", tokenString));
        }else{
            pairs.add(new BasicNameValuePair("refresh_token", tokenString));
        }
        pairs.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID.apps.googleusercontent.com"));
        pairs.add(new BasicNameValuePair("client_secret", "YOUR_CLIENT_SECRET"));
        pairs.add(new BasicNameValuePair("redirect_uri", "urn:ietf:wg:oauth:2.0:oob"));
        pairs.add(new BasicNameValuePair("grant_type", grantType));
        JSONObject object = NetworkUtil.postFormForJson(server("https://accounts.google.com") + "/o/oauth2/token", pairs, true);
        if (object != null){
            accessToken = object.optString("access_token");
            if (grantType.equals("authorization_code")){
                refreshToken = object.optString("refresh_token");
            }
            bundle.putString("token", accessToken);
            // For a refresh grant this is the value kept from an earlier code exchange, which is
            // null if no exchange has happened in this process.
            bundle.putString("refresh_token", refreshToken);
        }
        return bundle;
    }

    /**
     * Returns null unless the about reply arrives with kind drive#about. Quota values default to 0
     * when absent, as optLong does.
     */
    public static DriveAbout fetchAbout(String token) {
        DriveAbout driveAbout = null;
        JSONObject jsonObject = NetworkUtil.getJson(server("https://www.googleapis.com") + "/drive/v2/about", authHeaders(token),true);
        if (jsonObject != null && isKind(jsonObject, "drive#about")){
            driveAbout = new DriveAbout();
            driveAbout.name = jsonObject.optString("name");
            driveAbout.rootFolderId = jsonObject.optString("rootFolderId");
            driveAbout.quotaBytesTotal = jsonObject.optLong("quotaBytesTotal");
            driveAbout.quotaBytesUsed = jsonObject.optLong("quotaBytesUsed");
            JSONObject user = jsonObject.optJSONObject("user");
            driveAbout.userEmail = user.optString("emailAddress");
        }
        return driveAbout;
    }

    /**
     * Requests built from this header use the "OAuth <token>" scheme, while startResumableUpload
     * sets its own Bearer header instead.
     */
    public static Header authHeader(String token) {
        return new BasicHeader("Authorization", "OAuth " + token);
    }

    public static Header[] authHeaders(String token) {
        return new Header[] { authHeader(token) };
    }

    /**
     * Compares the response's "kind" field exactly with expectedKind; a null object is never a
     * match.
     */
    public static boolean isKind(JSONObject object, String expectedKind) {
        if (object == null) {
            return false;
        }
        String kind = object.optString("kind");
        if (kind != null && kind.equals(expectedKind)) {
            return true;
        } else if (kind == null && expectedKind == null) {
            return true;
        }
        return false;
    }

    /**
     * Works in two phases. It first walks the paged children listing, following nextLink until it
     * is absent, and collects only the ids. fetchFiles then sends one metadata GET per id. If a
     * page fails or has the wrong kind, the loop stops, and the ids gathered so far are still
     * resolved.
     */
    public static List<JSONObject> listChildren(String id, String token) {
        List<String> list = new ArrayList<String>();
        String url=server("https://www.googleapis.com") + "/drive/v2/files/"+id+"/children";
        while(true){
            JSONObject childList =  NetworkUtil.getJson(url,authHeaders(token),true);
            if(childList==null || !isKind(childList, "drive#childList")){
                break;
            }
            JSONArray array=childList.optJSONArray("items");
            if(array!=null){
                for(int i=0;i<array.length();i++) {
                    JSONObject ob =array.optJSONObject(i);
                    if(ob!=null) {
                        list.add(ob.optString("id"));
                    }
                }
            }
            // A null link means the last page has been read.
            url=getNextLink(childList);
            if(url==null){
                break;
            }
        }
        return fetchFiles(list, token);
    }

    /**
     * Giving null as the fallback makes a missing nextLink return null rather than an empty
     * string, and that null is what ends the paging loop.
     */
    public static String getNextLink(JSONObject childList) {
        return childList.optString("nextLink", null);
    }

    /**
     * Keeps the order of the ids. Ids whose lookup fails or is not a drive#file are dropped, so
     * the result can be shorter than the input: with 3 ids and one failed lookup, 2 objects come
     * back.
     */
    private static List<JSONObject> fetchFiles(List<String> list, String token) {
        List<JSONObject> files = new ArrayList<JSONObject>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = NetworkUtil.getJson(server("https://www.googleapis.com") + "/drive/v2/files/" + list.get(i), authHeaders(token),true);
            if (object != null && isKind(object, "drive#file")) {
                files.add(object);
            }
        }
        return files;
    }

    /**
     * Same check as fetchFiles, for a single id: returns null unless the reply is a drive#file.
     */
    public static JSONObject getFile(final String id, String token) {
        final JSONObject file = NetworkUtil.getJson(server("https://www.googleapis.com") + "/drive/v2/files/"+id, authHeaders(token),true);
        if (file != null && GoogleDriveApi.isKind(file, "drive#file")){
            return file;
        }
        return null;
    }

    /**
     * A folder is a drive#file with the folder mime type and one parent, folderID. Returns the
     * created resource as JSON, or null if the request body cannot be built.
     */
    public static JSONObject createFolder(String filename, String folderID, String token) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            JSONObject ob=new JSONObject();
            JSONArray array=new JSONArray();
            ob.put("id", folderID);
            array.put(ob);
            obj.put("title", filename);
            obj.put("parents", array);
            obj.put("mimeType", "application/vnd.google-apps.folder");
            obj.put("kind", "drive#file");
        } catch (JSONException e) {
            return null;
        }

        return NetworkUtil.postJson(server("https://www.googleapis.com") + "/drive/v2/files", authHeaders(token), obj, true);
    }

    /**
     * The result is whatever NetworkUtil.deleteRequest reports for the DELETE call.
     */
    public static boolean deleteFile(String id, String token) {
        return NetworkUtil.deleteRequest(server("https://www.googleapis.com") + "/drive/v2/files/" + id, authHeaders(token),true);
    }

    /**
     * Sends a PUT body that holds only kind and title. Success means any JSON body came back.
     */
    public static boolean renameFile(String id, String title, String token) {
        JSONObject ob = buildMetadata("drive#file", new String[]{"title", title});
        Header[] headers = new Header[2];
        headers[0] = authHeader(token);
        headers[1] = new BasicHeader("Content-Type", "application/json");
        JSONObject object = NetworkUtil.putJson(server("https://www.googleapis.com") + "/drive/v2/files/" + id, headers, ob, true);
        return object != null;
    }

    /**
     * properties is a flat key/value array: {"title", "a.txt"} yields {"kind": kind, "title":
     * "a.txt"}. An array that is null, shorter than two or of odd length adds nothing beyond kind.
     */
    public static JSONObject buildMetadata(final String kind, final String[] properties) {
        final JSONObject metadata = new JSONObject();
        try {
            metadata.put("kind", kind);
            if (properties != null && properties.length > 1&& properties.length%2==0) {
                for (int i = 0; i < properties.length-1; i+=2) {
                    metadata.put(properties[i], properties[i+1]);
                }

            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return metadata;
    }

    public static JSONObject insertFile(String name, List<String> parentId, String url,String token) {
        JSONObject metadata=buildFileMetadata(name, parentId);
        if(metadata!=null) {
            return NetworkUtil.postJson(url, authHeaders(token), metadata, true);
        }
        return null;
    }

    /**
     * The mime type is looked up from the title's extension. parents is written only when the list
     * holds at least one id. A JSONException yields null, which the callers treat as failure.
     */
    public static JSONObject buildFileMetadata(String title, List<String> parentId) {
        JSONObject metadata=new JSONObject();
        JSONArray array=new JSONArray();
        try {
            metadata.put("title", title);
            metadata.put("mimeType", FileUtils.getMimeType(FileUtils.getExtension(title)));
            metadata.put("kind", "drive#file");
            if (parentId != null && parentId.size()>0) {
                for (String id:parentId) {
                    JSONObject ob=new JSONObject();
                    ob.put("id", id);
                    array.put(ob);
                }
                metadata.put("parents", array);
            }

        }catch(JSONException e){
            e.printStackTrace();
            metadata=null;
        }
        return metadata;
    }

    /**
     * Returns null for a null or empty array, so both upload paths give up before any network
     * call.
     */
    public static JSONObject buildParentsMetadata(String filename, String[] parents) {
        if (parents != null && parents.length > 0) {
            List<String> list = new ArrayList<String>();
            for (String parent : parents) {
                list.add(parent);
            }
            return buildFileMetadata(filename, list);
        }
        return null;
    }

    /**
     * Builds a two-part multipart body: the JSON metadata first, then the file content read from
     * path. inputStream is read only to compute the checksum; the uploaded bytes come from the
     * File. The callback goes to MultipartContent for progress reports. Returns the reply JSON, or
     * null if the metadata cannot be built or the file is not found.
     */
    public static JSONObject uploadMultipart(String path, String filename, long size, String parentid,  FileInputStream inputStream, ProgressListener callback,String token) {
        final File file = new File(path);
        final JSONObject metaData = buildParentsMetadata(filename, new String[]{parentid});
        if (metaData != null) {
            // only files up to 1 MiB get a checksum
            if(size<=1048576L){
                try {
                    // Example: a 500 KiB file gets an md5Checksum in its metadata, while a 2 MiB
                    // file is sent without one. A JSONException here is logged and the upload goes
                    // on without the checksum.
                    metaData.put("md5Checksum", Md5Utils.digestStream(inputStream, new AtomicBoolean(false)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            final ContentPart contentPart;
            final TextPart metaDataPart = new TextPart("metadata", metaData.toString(), "application/json", "utf-8");
            try {
                contentPart = new FilePart(filename, file, "application/octet-stream", "utf-8");
            } catch (final FileNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            ContentPart[] parts=new ContentPart[]{metaDataPart,contentPart};

            final MultipartContent content = new MultipartContent(parts, callback);
            return NetworkUtil.postEntityForJson(server("https://www.googleapis.com") + "/upload/drive/v2/files", authHeaders(token), content,true);
        }else {
            return null;
        }
    }

    /**
     * First step of a resumable upload. It POSTs the metadata, declares the type and length of the
     * content to come, and returns the session URL from the Location header. Returns null when the
     * metadata is null, on any exception, or when the status is not 200.
     */
    public static String startResumableUpload(String filename, String parentId, long size, String token) {
        SSLContext sslContext = null;
        HttpsURLConnection urlConnection = null;
        OutputStream out = null;
        String location = null;
        try {
            final JSONObject metadata = buildParentsMetadata(filename, new String[]{parentId});
            if (metadata == null) {
                return null;
            }
            sslContext = SSLContext.getInstance("TLS");
            // With null arguments, init uses the platform's default key managers, trust managers
            // and random source.
            sslContext.init(null, null, null);
            urlConnection = (HttpsURLConnection) new URL(server("https://www.googleapis.com") + "/upload/drive/v2/files?uploadType=resumable").openConnection();
            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
            urlConnection.setRequestMethod("POST");
            // Chunked streaming in 10240-byte chunks sends the body without first buffering it to
            // compute a Content-Length.
            urlConnection.setChunkedStreamingMode(10240);
            urlConnection.setRequestProperty("Authorization", "Bearer " + token);
            urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            urlConnection.setRequestProperty("X-Upload-Content-Type", FileHelper.getMimeTypeFromName(filename));
            // Must equal the number of bytes uploadContent later writes, because it checks
            // writeSize against this same size.
            urlConnection.setRequestProperty("X-Upload-Content-Length", String.valueOf(size));
            urlConnection.setDoOutput(true);
            byte[] data = metadata.toString().getBytes("UTF8");
            out = urlConnection.getOutputStream();
            out.write(data);
            out.flush();
            // getResponseCode completes the request, so it has to come after the body is written
            // and flushed.
            final int responseCode = urlConnection.getResponseCode();
            if (responseCode != 200) {
                return null;
            }
            location = urlConnection.getHeaderField("Location");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }finally {
            if(out!=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return location;
    }

    /**
     * Second step of a resumable upload: gets a session URL, then streams inputStream to it with
     * PUT and broadcasts progress for taskId. Returns true only if exactly size bytes were sent
     * and the server answered 200 or 201; an IOException gives false. inputStream is closed in
     * every case, so the caller cannot reuse it.
     */
    public static boolean uploadContent(String filename, final String parentid, InputStream inputStream, final long size, String token, int taskId) {
        long writeSize = 0;
        HttpsURLConnection urlConnection = null;
        OutputStream out = null;
        try {
            final String location = startResumableUpload(filename, parentid, size, token);
            if (location == null) {
                return false;
            }
            urlConnection = (HttpsURLConnection) new URL(location).openConnection();
            urlConnection.setRequestMethod("PUT");
            urlConnection.setDoOutput(true);
            urlConnection.setChunkedStreamingMode(10240);
            urlConnection.setRequestProperty("Content-Type", FileHelper.getMimeTypeFromName(filename));
            long unreported=0;
            // report progress roughly every 1/50 of the file
            long reportInterval=size/50;
            byte[] buffer = new byte[8192];
            out = urlConnection.getOutputStream();
            int bytesRead=-1;
            while ((bytesRead = inputStream.read(buffer,0,8192)) != -1 ) {
                writeSize += bytesRead;
                unreported+=bytesRead;
                if (unreported > reportInterval) {
                    unreported=0;
                    // writeSize is the running total of bytes read, and it is broadcast before
                    // this buffer is written to the connection.
                    NetWorkContentProviderBase.sendUpdateBroadcast(
                            taskId,
                            writeSize
                    );
                }
                out.write(buffer, 0, bytesRead);
                Log.e("copyStream","copyStream="+writeSize+" fileSize="+size);
            }
            // Reading the status ends the body. A stream that ends early still reaches this point
            // but then fails the writeSize check.
            int responseCode=urlConnection.getResponseCode();
            Log.e("response", ""+responseCode);
            return writeSize==size && (responseCode==200 || responseCode==201);
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Cleanup runs whether the copy succeeded or not. An IOException while closing is only
            // logged and does not change the result.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if(urlConnection!=null) {
                    urlConnection.disconnect();
                }
            }catch(IOException e){
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The first argument is handed to NetworkUtil.getStream as the request address, together with
     * the auth header.
     */
    public static InputStream downloadFile(String id, String token) {
        return NetworkUtil.getStream(id, authHeaders(token), true);
    }


}
