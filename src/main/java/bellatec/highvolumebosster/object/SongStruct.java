/*
 * Holds one track's MediaStore row: id, file path, title, artist and duration. The constructor
 * sets each field once and only getters read them; ImusicQueryFromMediaStore builds one per cursor
 * row.
 */
package bellatec.highvolumebosster.object;

/**
 * One song of the device's music.
 */
public class SongStruct {
    private String idSong;
    private String songpath;
    private String nameSong;
    private String nameArtist;
    /**
     * Boxed Long because the query fills it straight from Cursor.getLong; the value is the track
     * length in milliseconds, as MediaStore reports it.
     */
    private Long durationSong;

    public SongStruct(String idSong, String songpath, String nameSong, String nameArtist, Long durationSong) {
        this.idSong = idSong;
        this.songpath = songpath;
        this.nameSong = nameSong;
        this.nameArtist = nameArtist;
        this.durationSong = durationSong;
    }

    public String getIdSong() {
        return idSong;
    }

    public String getSongpath() {
        return songpath;
    }

    public String getNameSong() {
        return nameSong;
    }

    public String getNameArtist() {
        return nameArtist;
    }

    public Long getDurationSong() {
        return durationSong;
    }
}
