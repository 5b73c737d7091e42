package bellatec.highvolumebosster.utils;

import java.util.ArrayList;

import bellatec.highvolumebosster.object.SongStruct;

/**
 * State shared by the screens and the player service for the life of the process.
 */
public class Constant {
    public static boolean canClickMenu;
    public static boolean editing;
    public static boolean isPlayingFirst;
    public static int currentPos;
    public static int positionInAlbum;
    public static ArrayList<SongStruct> mListSongPlaylist = new ArrayList<>();
}
