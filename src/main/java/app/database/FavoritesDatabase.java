/*
 * Stores favourite channels, saved playlist names and playlist entries in three SQLite tables,
 * turning MediaItem, UrlHolder and VideoSource objects into rows and back. Each method that
 * touches the database opens its own connection and closes it before returning, so callers hold no
 * database state between calls. Favourites are keyed by channel id, kept in the column cover, and
 * the other MediaItem fields land in columns whose names do not match them: logo in subtitle,
 * token in date, category in channel. Playlists and their entries are linked only by the text
 * column lista, which holds the list's id as returned by getListId.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.stream.resolver.UrlHolder;
import app.stream.resolver.VideoSource;

import com.app.lt.scores2.lt_Activities.MediaItem;

import java.util.ArrayList;

/**
 * The app's database: favourite channels (keyed by channel id), saved playlists and their items.
 */
public class FavoritesDatabase extends SQLiteOpenHelper {

    public FavoritesDatabase(Context context) {
        // Database version 1 of favoritos.db; onCreate runs only when the file does not exist yet.
        super(context, "favoritos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // getFavorites reads these columns by position (0 channel id through 4 category), so
        // adding or reordering a column here must be matched there.
        db.execSQL("CREATE TABLE favoritos (cover TEXT PRIMARY KEY, title TEXT, subtitle TEXT, date TEXT, channel TEXT)");
        db.execSQL("CREATE TABLE listas (id INTEGER PRIMARY KEY AUTOINCREMENT, nombre TEXT)");
        // lista holds the owning list's id as text, such as "3"; removeList can match that same
        // string against listas.id because SQLite applies numeric affinity to bound text compared
        // with an INTEGER column.
        db.execSQL("CREATE TABLE items (id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, key TEXT, lista TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Returns -1 when a channel with the same id is already stored. */
    public long addFavorite(MediaItem item) {
        ContentValues values = new ContentValues();
        values.put("cover", item.getChannelId());
        values.put("title", item.getTitle());
        values.put("subtitle", item.getLogo());
        values.put("date", item.getToken());
        values.put("channel", item.getCategory());
        try (SQLiteDatabase db = getWritableDatabase()) {
            return db.insert("favoritos", null, values);
        }
    }

    public void removeFavorite(String channelId) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.delete("favoritos", "cover = ?", new String[]{channelId});
        }
    }

    public ArrayList<String> getFavoriteIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (MediaItem item : getFavorites()) {
            ids.add(item.getChannelId());
        }
        return ids;
    }

    public ArrayList<MediaItem> getFavorites() {
        ArrayList<MediaItem> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorted by rowid, so favourites come back in the order they were stored, and the columns
        // are read by position below.
        Cursor c = db.query("favoritos", null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            MediaItem item = new MediaItem();
            item.setChannelId(c.getString(0));
            item.setTitle(c.getString(1));
            item.setLogo(c.getString(2));
            item.setToken(c.getString(3));
            item.setCategory(c.getString(4));
            items.add(item);
        }
        c.close();
        db.close();
        return items;
    }

    public void addList(UrlHolder list) {
        ContentValues values = new ContentValues();
        values.put("nombre", list.getName());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert("listas", null, values);
        }
    }

    public String getListId(String name) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query("listas", new String[]{"id"}, "nombre = ?", new String[]{name},
                null, null, "id DESC");
        // Several lists may share a name; ordering by id DESC makes moveToFirst land on the newest
        // one, and a name with no list gives null.
        String id = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        db.close();
        return id;
    }

    public void removeList(String id) {
        try (SQLiteDatabase db = getWritableDatabase()) {
            // The list's entries are deleted together with the list, both matched by the same id
            // string.
            db.delete("items", "lista = ?", new String[]{id});
            db.delete("listas", "id = ?", new String[]{id});
        }
    }

    public ArrayList<UrlHolder> getLists() {
        ArrayList<UrlHolder> lists = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Only names are read, so a caller that needs a list's id looks it up again through
        // getListId.
        Cursor c = db.query("listas", new String[]{"nombre"}, null, null, null, null, "id");
        while (c.moveToNext()) {
            UrlHolder list = new UrlHolder();
            list.setName(c.getString(0));
            lists.add(list);
        }
        c.close();
        db.close();
        return lists;
    }

    public void addItem(VideoSource item) {
        ContentValues values = new ContentValues();
        values.put("host", item.getName());
        values.put("key", item.getUrl());
        values.put("lista", item.getListId());
        try (SQLiteDatabase db = getWritableDatabase()) {
            db.insert("items", null, values);
        }
    }

    public ArrayList<VideoSource> getItems(String listId) {
        ArrayList<VideoSource> items = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // The entries of one list, in the order they were added, since id grows with each insert.
        Cursor c = db.query("items", new String[]{"host", "key", "lista"}, "lista = ?",
                new String[]{listId}, null, null, "id");
        while (c.moveToNext()) {
            VideoSource item = new VideoSource();
            item.setName(c.getString(0));
            item.setUrl(c.getString(1));
            item.setListId(c.getString(2));
            items.add(item);
        }
        c.close();
        db.close();
        return items;
    }
}
