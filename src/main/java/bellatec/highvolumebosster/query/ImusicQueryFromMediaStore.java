/*
 * Turns the MediaStore audio table into a list of SongStruct. It runs one query over external
 * audio, keeps only rows flagged as music, and builds one SongStruct per cursor row in the order
 * the provider returns them. The cursor is closed whether reading finishes or throws.
 */
package bellatec.highvolumebosster.query;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

import bellatec.highvolumebosster.object.SongStruct;

/**
 * Reads the device's music from the MediaStore.
 */
public class ImusicQueryFromMediaStore {

    /** Every music track on external storage; an empty list when the query gives no cursor. */
    public static ArrayList<SongStruct> getAllListSong(Context context) {
        ArrayList<SongStruct> listSong = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION
        };
        // The selection drops audio rows whose IS_MUSIC flag is 0. No sort order is passed, so the
        // list order is whatever the provider gives.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        if (cursor == null) {
            return listSong;
        }
        try {
            // Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws if
            // a projected column is missing, and the finally block still closes the cursor.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int artistColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
            int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            while (cursor.moveToNext()) {
                listSong.add(new SongStruct(cursor.getString(idColumn), cursor.getString(pathColumn),
                        cursor.getString(titleColumn), cursor.getString(artistColumn),
                        cursor.getLong(durationColumn)));
            }
        } finally {
            cursor.close();
        }
        return listSong;
    }
}
