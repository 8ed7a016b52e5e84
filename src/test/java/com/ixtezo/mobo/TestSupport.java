package com.ixtezo.mobo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtezo.mobo.server.RestServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** What the tests share: the REST server stand-in, a signed-in state, and waiting for replies. */
final class TestSupport {
    static final int PORT = 8765;

    private TestSupport() {
    }

    static RestServer startServer() throws Exception {
        return RestServer.start(PORT);
    }

    /** Posts a form straight to the server stand-in, as the app would, and returns its reply. */
    static String post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder("app_token=" + RestServer.TOKEN);
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + "/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Registers a user on the server and signs the app in as that user; returns the user id. */
    static String signIn(String username, String email, String names) throws Exception {
        String[] name = names.split(" ");
        String id = new JSONObject(post("authrest/add-mobile-user/", "email", email, "username", username,
                "first_name", name[0], "last_name", name[1], "password", "pw", "photourl", "")).getString("userid");
        Context c = RuntimeEnvironment.getApplication();
        c.getSharedPreferences("AppState0", Context.MODE_PRIVATE).edit().putBoolean("IsLogin", true).putString("UserID", id)
                .putString("PersonEmail", email).putString("PersonUsername", username)
                .putString("PersonNames", names).putString("PersonPhotoURL", "").commit();
        return id;
    }

    /** Runs the main looper until the condition holds (replies from the server come back there). */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The gallery a pick returns from: answers a picture's file path (the DATA column), as MediaStore does. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{uri.getQueryParameter("path")});
            return c;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A JPEG of that size in the gallery; its content Uri, as a picker hands it back. */
    static Uri picture(int width, int height) throws Exception {
        File f = File.createTempFile("pick", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        return Uri.parse("content://media/external/images/media/1?path=" + Uri.encode(f.getPath()));
    }

    /** All visible texts under a view, one per line. */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
